// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

/** A customer's pending bank-transfer deposit: the check, the receipt, the reference number, the cancel. */
final class DepositRoutes implements Gateway.Area {

    private static final int FAILED = 1;
    private static final int PENDING = 2;
    private static final int WAITING = 3;

    @Override
    public void register(Gateway gateway) {
        gateway.on("deposit/checkDepositRequest", this::check);
        gateway.on("deposit/uploadDepositReceipt", this::receipt);
        gateway.on("deposit/uploadDepositReferenceNo", this::referenceNo);
        gateway.on("deposit/cancelDeposit", this::cancel);
    }

    /** DepositCheckRsp: the bill, with processFlag once it no longer waits for the transfer. */
    private Object check(Call call) {
        State.Deposit deposit = deposit(call, "orderId");
        JsonObject check = Catalogue.GSON.toJsonTree(deposit).getAsJsonObject();
        check.addProperty("processFlag", deposit.status != PENDING);
        return check;
    }

    private Object receipt(Call call) {
        pending(call, "depositRequestId").depositReceiptPic = FundRoutes.text(call, "depositReceiptPic");
        return true;
    }

    /** The reference number hands the bill to review; the receipt sent with it is kept. */
    private Object referenceNo(Call call) {
        State.Deposit deposit = pending(call, "depositRequestId");
        String referenceNo = FundRoutes.text(call, "referenceNo").trim();
        if (referenceNo.isEmpty()) throw new Refusal(Gateway.REFUSED, "Please enter the reference number");
        String receipt = FundRoutes.text(call, "receptId");
        if (!receipt.isEmpty()) deposit.depositReceiptPic = receipt;
        deposit.referenceNo = referenceNo;
        deposit.status = WAITING;
        return true;
    }

    private Object cancel(Call call) {
        pending(call, "requestId").status = FAILED;
        return true;
    }

    private static State.Deposit deposit(Call call, String key) {
        String id = FundRoutes.text(call, key);
        for (State.Deposit deposit : call.customer().deposits) {
            if (deposit.depositRequestId.equals(id)) return deposit;
        }
        throw new Refusal(Gateway.REFUSED, "No such deposit");
    }

    private static State.Deposit pending(Call call, String key) {
        State.Deposit deposit = deposit(call, key);
        if (deposit.status != PENDING) throw new Refusal(Gateway.REFUSED, "This deposit is no longer pending");
        return deposit;
    }
}
