// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * KYC and security: the KYC switches, face check, image upload, profile and ID submission, the codes
 * sent by SMS or e-mail, phone and e-mail binding, login and wallet passwords.
 */
final class SecurityRoutes implements Gateway.Area {

    private static final int EMAIL = 0;
    private static final int FORGET = 1;
    private static final int PHONE = 5;

    private final Random random = new Random();

    @Override
    public void register(Gateway gateway) {
        gateway.on("constant/query", call -> call.state.kycSwitch);
        gateway.on("customer/faceRecognition", this::faceCheck);
        gateway.on("userAuth/improveUserProfile", this::improveProfile);
        gateway.on("phone/sendCodeByLoginName", this::sendToOwnPhone);
        gateway.on("phone/sendCode", this::sendToNewPhone);
        gateway.on("customer/sendCodeByForgetPwd", this::sendForForgottenPassword);
        gateway.on("email/sendCode", this::sendToEmail);
        gateway.on("phone/verifySmsCode", this::verify);
        gateway.on("phone/updateBind", this::bindPhone);
        gateway.on("email/updateBind", this::bindEmail);
        gateway.on("customer/validatePwd", this::checkPassword);
        gateway.on("customer/modifyPwd", this::modifyPassword);
    }

    /** Answers a face id for a picture (a PNG or JPEG, Base64); anything else has no face. */
    private Object faceCheck(Call call) {
        call.customer();
        image(call.params, "No face found in the picture");
        String faceId = "face-" + UUID.randomUUID();
        call.state.faces.add(faceId);
        return faceId;
    }

    private static void image(JsonObject params, String refusal) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(Gateway.string(params, "image"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(Gateway.REFUSED, refusal);
        }
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8;
        if (!png && !jpeg) throw new Refusal(Gateway.REFUSED, refusal);
    }

    /**
     * Stores the fields given (empty ones are left as they are). An ID (type, number and uploaded
     * picture) puts KYC under review; a face id must be one the face check gave. An ID already under
     * review or passed cannot be sent again.
     */
    private Object improveProfile(Call call) {
        State.Customer customer = call.customer();
        JsonObject p = call.params;
        String idNo = Gateway.string(p, "firstIdNo");
        if (!idNo.isEmpty()) {
            if ("0".equals(customer.firstIdStatus) || "1".equals(customer.firstIdStatus)) {
                throw new Refusal(Gateway.REFUSED, "Your ID has already been submitted");
            }
            if (!call.state.images.containsKey(Gateway.string(p, "firstIdScan"))) {
                throw new Refusal(Gateway.REFUSED, "Please upload a picture of your ID");
            }
        }
        String faceId = Gateway.string(p, "faceId");
        if (!faceId.isEmpty() && !call.state.faces.contains(faceId)) {
            throw new Refusal(Gateway.REFUSED, "The face check has expired, please try again");
        }
        customer.firstName = given(p, "firstName", customer.firstName);
        customer.middleName = given(p, "middleName", customer.middleName);
        customer.lastName = given(p, "lastName", customer.lastName);
        customer.email = given(p, "email", customer.email);
        customer.gender = given(p, "gender", customer.gender);
        customer.birthday = given(p, "birthDay", customer.birthday);
        customer.province = given(p, "province", customer.province);
        customer.city = given(p, "city", customer.city);
        customer.postalCode = given(p, "postalCode", customer.postalCode);
        customer.address = given(p, "address", customer.address);
        customer.occupation = given(p, "occupation", customer.occupation);
        customer.sourceOfIncome = given(p, "sourceOfIncome", customer.sourceOfIncome);
        customer.secondIdType = given(p, "secondIdType", customer.secondIdType);
        customer.secondNoType = given(p, "secondIdNo", customer.secondNoType);
        customer.secondIdScan = given(p, "secondIdScan", customer.secondIdScan);
        if (!idNo.isEmpty()) {
            customer.firstIdType = given(p, "firstIdType", customer.firstIdType);
            customer.firstNoType = idNo;
            customer.firstIdScan = Gateway.string(p, "firstIdScan");
            customer.firstIdStatus = "0";
        }
        return true;
    }

    private static String given(JsonObject params, String key, String current) {
        String value = Gateway.string(params, key);
        return value.isEmpty() ? current : value;
    }

    /** To the customer's own phone, for the use "type"; answers the messageId. */
    private Object sendToOwnPhone(Call call) {
        State.Customer customer = call.customer();
        if (customer.phone == null || customer.phone.isEmpty()) {
            throw new Refusal(Gateway.REFUSED, "Please set your phone number first");
        }
        return Map.of("messageId", send(call, customer.loginName, customer.phone, call.params.get("type").getAsInt()));
    }

    /** To a phone that is not bound yet, for binding it. */
    private Object sendToNewPhone(Call call) {
        State.Customer customer = call.customer();
        String phone = Gateway.string(call.params, "mobileNo");
        boolean taken = call.state.customers.values().stream().anyMatch(c -> phone.equals(c.phone));
        if (taken) throw new Refusal(Gateway.REFUSED, "This phone number is already bound to an account");
        return Map.of("messageId", send(call, customer.loginName, phone, call.params.get("type").getAsInt()));
    }

    /** Needs no login: finds the account by its phone and answers its login name. */
    private Object sendForForgottenPassword(Call call) {
        String phone = Gateway.string(call.params, "mobileNo");
        State.Customer customer = call.state.customers.values().stream().filter(c -> phone.equals(c.phone))
                .findFirst().orElseThrow(() -> new Refusal(Gateway.REFUSED, "This phone number is not registered"));
        send(call, customer.loginName, phone, FORGET);
        return Map.of("loginName", customer.loginName);
    }

    private Object sendToEmail(Call call) {
        State.Customer customer = call.customer();
        send(call, customer.loginName, Gateway.string(call.params, "email"), EMAIL);
        return true;
    }

    /** The stand-in SMS: the code is kept in the state and written to the log. */
    private String send(Call call, String loginName, String target, int use) {
        String messageId = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        call.state.codes.add(new State.Code(messageId, loginName, target, use, code));
        System.out.println("stand-in SMS to " + target + ": " + code);
        return messageId;
    }

    /**
     * With a messageId, checks that message's code and answers {messageId, validateId}; without, the
     * last code of the use sent for loginName, answering true.
     */
    private Object verify(Call call) {
        String messageId = Gateway.string(call.params, "messageId");
        String smsCode = Gateway.string(call.params, "smsCode");
        int use = call.params.get("use").getAsInt();
        State.Code code = messageId.isEmpty()
                ? last(call.state, Gateway.string(call.params, "loginName"), use)
                : call.state.codes.stream().filter(c -> c.messageId.equals(messageId) && c.use == use).findFirst().orElse(null);
        if (code == null || !code.code.equals(smsCode)) throw new Refusal(Gateway.WRONG_CODE, "Incorrect verification code");
        code.validateId = UUID.randomUUID().toString().replace("-", "");
        if (messageId.isEmpty()) return true;
        return Map.of("messageId", code.messageId, "validateId", code.validateId);
    }

    private static State.Code last(State state, String loginName, int use) {
        State.Code last = null;
        for (State.Code code : state.codes) {
            if (code.loginName.equals(loginName) && code.use == use) last = code;
        }
        return last;
    }

    /** A phone already bound changes only after a code sent to it was verified. */
    private Object bindPhone(Call call) {
        State.Customer customer = call.customer();
        String messageId = Gateway.string(call.params, "messageId");
        State.Code code = call.state.codes.stream().filter(c -> c.messageId.equals(messageId)).findFirst().orElse(null);
        if (code == null || code.use != PHONE || !code.loginName.equals(customer.loginName)
                || !code.code.equals(Gateway.string(call.params, "smsCode"))
                || !Gateway.string(call.params, "validateId").equals(code.validateId)) {
            throw new Refusal(Gateway.WRONG_CODE, "Incorrect verification code");
        }
        boolean oldVerified = customer.phone == null || customer.phone.isEmpty() || call.state.codes.stream().anyMatch(c ->
                c.loginName.equals(customer.loginName) && c.use == PHONE && c.target.equals(customer.phone) && c.validateId != null);
        if (!oldVerified) throw new Refusal(Gateway.REFUSED, "Please verify your current phone number first");
        customer.phone = code.target;
        return new JsonObject();
    }

    private Object bindEmail(Call call) {
        State.Customer customer = call.customer();
        String email = Gateway.string(call.params, "email");
        State.Code code = last(call.state, customer.loginName, EMAIL);
        if (code == null || !code.target.equals(email) || !code.code.equals(Gateway.string(call.params, "smsCode"))) {
            throw new Refusal(Gateway.WRONG_CODE, "Incorrect verification code");
        }
        customer.email = email;
        return new JsonObject();
    }

    /** use 2 or 4: the wallet password, else the login password. A match is remembered for modifyPwd. */
    private Object checkPassword(Call call) {
        State.Customer customer = call.customer();
        int use = call.params.get("use").getAsInt();
        String password = wallet(use) ? customer.walletPassword : customer.password;
        boolean match = Gateway.string(call.params, "password").equals(password);
        if (match) {
            State.Code checked = new State.Code("", customer.loginName, "password", use, "");
            checked.validateId = "password";
            call.state.codes.add(checked);
        }
        return match;
    }

    /**
     * Sets the login (use 1, 3) or wallet (use 2, 4) password of customerName: needs the last code of
     * that use verified and sent back, or, with no code, the current password checked just before.
     * Setting a wallet password that exists is refused (use 2).
     */
    private Object modifyPassword(Call call) {
        String loginName = Gateway.string(call.params, "customerName");
        State.Customer customer = call.state.customers.get(loginName);
        if (customer == null) throw new Refusal(Gateway.REFUSED, "No such account");
        int use = call.params.get("use").getAsInt();
        State.Code code = last(call.state, loginName, use);
        String smsCode = Gateway.string(call.params, "smsCode");
        if (code == null || code.validateId == null || !code.code.equals(smsCode)) {
            throw new Refusal(Gateway.WRONG_CODE, "Incorrect verification code");
        }
        call.state.codes.remove(code);
        String pwd = Gateway.string(call.params, "pwd");
        if (wallet(use)) {
            if (use == 2 && customer.walletPassword != null) throw new Refusal(Gateway.REFUSED, "Your wallet password is already set");
            if (!pwd.matches("\\d{6}")) throw new Refusal(Gateway.REFUSED, "The wallet password must be 6 digits");
            customer.walletPassword = pwd;
        } else {
            if (!pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,16}")) {
                throw new Refusal(Gateway.REFUSED, "The password must be 6-16 characters with letters and digits");
            }
            customer.password = pwd;
        }
        return new JsonObject();
    }

    private static boolean wallet(int use) {
        return use == 2 || use == 4;
    }
}
