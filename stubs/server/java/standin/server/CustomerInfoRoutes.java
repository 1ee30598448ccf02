// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The logged-in customer's record. */
final class CustomerInfoRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.on("customer/getByLoginName", this::userInfo);
    }

    /** GetUserInfoByLoginNameRsp: withdrewPwd tells whether a wallet password is set. */
    private Object userInfo(Call call) {
        State.Customer customer = call.customer();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("loginName", customer.loginName);
        info.put("customerId", customer.customerId);
        info.put("token", call.token);
        info.put("mobileNo", customer.phone == null ? "" : customer.phone);
        info.put("firstName", customer.firstName);
        info.put("middleName", customer.middleName);
        info.put("lastName", customer.lastName);
        info.put("firstIdStatus", customer.firstIdStatus);
        info.put("isGlife", customer.glife);
        info.put("withdrewPwd", customer.walletPassword != null);
        return info;
    }
}
