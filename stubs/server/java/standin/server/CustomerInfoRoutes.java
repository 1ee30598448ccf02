// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

/** The logged-in customer's record. */
final class CustomerInfoRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.on("customer/getByLoginName", this::userInfo);
    }

    /**
     * GetUserInfoByLoginNameRsp: the customer's fields with the session token; withdrewPwd tells
     * whether a wallet password is set. No passwords, accounts or records.
     */
    private Object userInfo(Call call) {
        State.Customer customer = call.customer();
        JsonObject info = Catalogue.GSON.toJsonTree(customer).getAsJsonObject();
        for (String hidden : new String[]{"password", "walletPassword", "phone", "glife", "accounts", "deposits", "bills", "bets"}) {
            info.remove(hidden);
        }
        info.addProperty("token", call.token);
        info.addProperty("mobileNo", customer.phone == null ? "" : customer.phone);
        info.addProperty("isGlife", customer.glife);
        info.addProperty("withdrewPwd", customer.walletPassword != null);
        return info;
    }
}
