// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The customer's fund accounts (bank cards, GCash, PayMaya) and the banks a card can be from. */
final class FundRoutes implements Gateway.Area {

    private static final Map<String, Integer> ACCOUNT_TYPES = Map.of("BANK_CARD", 0, "GCASH", 11, "PAYMAYA", 12);

    @Override
    public void register(Gateway gateway) {
        gateway.on("withdraw/bank", this::banks);
        gateway.on("account/query", this::accounts);
        gateway.on("account/createBankAccount", this::createAccount);
        gateway.on("account/deleteBankAccount", this::deleteAccount);
    }

    private Object banks(Call call) {
        List<Map<String, String>> banks = new ArrayList<>();
        for (String bank : call.state.banks) {
            banks.add(Map.of("bankName", bank));
        }
        return Map.of("bankList", banks);
    }

    private Object accounts(Call call) {
        int type = call.params.get("accountType").getAsInt();
        List<Map<String, String>> accounts = new ArrayList<>();
        for (State.Account account : call.customer().accounts) {
            if (account.accountType == type) {
                accounts.add(Map.of("accountId", account.accountId, "accountNo", account.accountNo));
            }
        }
        return Map.of("accounts", accounts, "reqType", type);
    }

    /** Bank cards: a listed bank and 8-20 digits; e-wallets: an 11-digit mobile number from 09. */
    private Object createAccount(Call call) {
        State.Customer customer = call.customer();
        checkWalletPassword(customer, text(call, "withdrawPassWord"));
        Integer type = ACCOUNT_TYPES.get(text(call, "cardType"));
        String cardNo = text(call, "cardNo");
        String bankName = text(call, "bankName");
        if (type == null) throw new Refusal(Gateway.REFUSED, "Unknown account type");
        if (type == 0 && !call.state.banks.contains(bankName)) throw new Refusal(Gateway.REFUSED, "Please select a bank");
        if (!cardNo.matches(type == 0 ? "\\d{8,20}" : "09\\d{9}")) throw new Refusal(Gateway.REFUSED, "Invalid account number");
        String holder = text(call, "firstName").trim();
        if (holder.isEmpty()) throw new Refusal(Gateway.REFUSED, "Account holder name is required");
        for (State.Account account : customer.accounts) {
            if (account.accountType == type && account.accountNo.equals(cardNo)) {
                throw new Refusal(Gateway.REFUSED, "This account is already linked");
            }
        }
        State.Account account = new State.Account();
        account.accountId = String.valueOf(call.state.accountIds.incrementAndGet());
        account.accountType = type;
        account.bankName = bankName;
        account.accountNo = cardNo;
        account.holderName = holder;
        customer.accounts.add(account);
        return true;
    }

    private Object deleteAccount(Call call) {
        String id = text(call, "bankAccountId");
        if (!call.customer().accounts.removeIf(account -> account.accountId.equals(id))) {
            throw new Refusal(Gateway.REFUSED, "No such account");
        }
        return 1;
    }

    private static void checkWalletPassword(State.Customer customer, String password) {
        if (customer.walletPassword == null) throw new Refusal(Gateway.REFUSED, "Please set your wallet password first");
        if (!customer.walletPassword.equals(password)) throw new Refusal(Gateway.REFUSED, "Wallet password is incorrect");
    }

    static String text(Call call, String key) {
        return Gateway.string(call.params, key);
    }
}
