// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static standin.server.Gateway.string;

/**
 * Login by phone and SMS code or by login name and password (after the slider captcha), the login
 * SMS codes, and logout. The "SMS" is written to the server's log; tests read it from the state.
 */
final class LoginRoutes implements Gateway.Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Gateway gateway) {
        gateway.on("userAuth/chekPhoneOrEmail", call -> State.Customer.byPhone(call.state, string(call.params, "mobileNo")) != null);
        gateway.on("userAuth/loginAndRegisterSendSmsCode", this::sendCode);
        gateway.on("userAuth/loginSendSmsCode", this::sendCode);
        gateway.on("userAuth/loginAndRegisterV2", this::loginOrRegister);
        gateway.on("userAuth/loginByPhoneV2", this::login);
        gateway.on("customer/logoutV2", this::logout);
    }

    private Object sendCode(Call call) {
        CaptchaRoutes.checkTicket(call);
        sendSms(call, string(call.params, "mobileNo"));
        return true;
    }

    /** Login type "1": phone and SMS code; "0": login name (or phone) and password. */
    private Object login(Call call) {
        if ("1".equals(string(call.params, "loginType"))) {
            String phone = string(call.params, "mobileNo");
            checkSms(call, phone, string(call.params, "smsCode"));
            State.Customer customer = State.Customer.byPhone(call.state, phone);
            if (customer == null) throw new Refusal(Gateway.REFUSED, "This phone number is not registered");
            return session(call, customer);
        }
        CaptchaRoutes.checkTicket(call);
        return passwordLogin(call, string(call.params, "loginName"), string(call.params, "password"));
    }

    /** By phone and SMS code, registering a new customer for an unknown phone; else by password. */
    private Object loginOrRegister(Call call) {
        String phone = string(call.params, "mobileNo");
        if (phone.isEmpty()) {
            CaptchaRoutes.checkTicket(call);
            return passwordLogin(call, string(call.params, "loginName"), string(call.params, "pwd"));
        }
        checkSms(call, phone, string(call.params, "smsCode"));
        State.Customer customer = State.Customer.byPhone(call.state, phone);
        if (customer != null) return session(call, customer);
        customer = newCustomer(call.state, "p" + phone, "");
        customer.phone = phone;
        Map<String, Object> session = session(call, customer);
        session.put("login", false);
        session.put("register", true);
        return session;
    }

    private Object logout(Call call) {
        call.customer();
        call.state.tokens.remove(call.token);
        return new JsonObject();
    }

    private static Object passwordLogin(Call call, String name, String password) {
        State.Customer customer = call.state.customers.get(name);
        if (customer == null) customer = State.Customer.byPhone(call.state, name);
        if (customer == null || !password.equals(customer.password)) {
            throw new Refusal(Gateway.REFUSED, "Incorrect login name or password");
        }
        return session(call, customer);
    }

    /** Sends a new 6-digit code to the phone. */
    static void sendSms(Call call, String phone) {
        if (phone.isEmpty()) throw new Refusal(Gateway.REFUSED, "Please enter the phone number");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        call.state.smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": " + code);
    }

    /** Refuses a code other than the last one sent to the phone; a right code is used up. */
    static void checkSms(Call call, String phone, String code) {
        if (code.isEmpty() || !code.equals(call.state.smsCodes.get(phone))) {
            throw new Refusal(Gateway.WRONG_CODE, "Incorrect verification code");
        }
        call.state.smsCodes.remove(phone);
    }

    /** A new customer, not yet KYC verified. */
    static State.Customer newCustomer(State state, String loginName, String password) {
        State.Customer customer = new State.Customer();
        customer.loginName = loginName;
        customer.password = password;
        customer.customerId = String.valueOf(880001 + state.customers.size());
        customer.firstIdStatus = "-1";
        state.customers.put(loginName, customer);
        return customer;
    }

    /** Binds a new token to the customer: the login answer (LoginByPhoneRsp). */
    static Map<String, Object> session(Call call, State.Customer customer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        call.state.tokens.put(token, customer.loginName);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("loginName", customer.loginName);
        session.put("customerId", customer.customerId);
        session.put("mobileNo", customer.phone == null ? "" : customer.phone);
        session.put("token", token);
        session.put("login", true);
        session.put("register", false);
        session.put("bindFlag", true);
        return session;
    }
}
