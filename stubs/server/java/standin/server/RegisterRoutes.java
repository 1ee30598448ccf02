// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import static standin.server.Gateway.string;

/**
 * Registration: login name and phone checks, the registration SMS code, the ID photo upload and
 * the complete register; Google and Facebook accounts: the bind check and registering one.
 */
final class RegisterRoutes implements Gateway.Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Gateway gateway) {
        gateway.on("customer/checkLoginName",
                call -> Collections.singletonMap("flag", call.state.customers.containsKey(string(call.params, "loginName")) ? 1 : 0));
        gateway.on("customer/validateCustomer", this::validateCustomer);
        gateway.on("customer/registerSendSmsCode", this::sendCode);
        gateway.on("customer/uploadImgFile", this::upload);
        gateway.on("customer/registerC68", this::register);
        gateway.on("auth/checkBindV2", this::checkBind);
        gateway.on("userAuth/registerV2", this::registerUnion);
    }

    private Object validateCustomer(Call call) {
        phoneFree(call, string(call.params, "phone"));
        return new JsonObject();
    }

    private Object sendCode(Call call) {
        CaptchaRoutes.checkTicket(call);
        String phone = string(call.params, "mobileNo");
        phoneFree(call, phone);
        LoginRoutes.sendSms(call, phone);
        return true;
    }

    private Object upload(Call call) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(string(call.params, "image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) throw new Refusal(Gateway.REFUSED, "The image is empty");
        String key = call.state.base + "upload/" + UUID.randomUUID() + ".png";
        call.state.images.put(key, image);
        return Collections.singletonMap("imageKey", key);
    }

    /** CompleteRegisterParam: names, birthday (21 or older), account, phone and its code, ID. */
    private Object register(Call call) {
        String loginName = string(call.params, "customerName");
        String phone = string(call.params, "phone");
        if (call.state.customers.containsKey(loginName)) throw new Refusal(Gateway.REFUSED, "Login name has exists");
        phoneFree(call, phone);
        try {
            if (LocalDate.parse(string(call.params, "birthday")).isAfter(LocalDate.now().minusYears(21))) {
                throw new Refusal(Gateway.REFUSED, "You must be 21 years old or above");
            }
        } catch (DateTimeParseException e) {
            throw new Refusal(Gateway.REFUSED, "Please enter your birthday");
        }
        String scan = string(call.params, "firstIdScan");
        if (!call.state.images.containsKey(scan)) throw new Refusal(Gateway.REFUSED, "Please upload your ID photo");
        LoginRoutes.checkSms(call, phone, string(call.params, "smsCode"));

        State.Customer customer = LoginRoutes.newCustomer(call.state, loginName, string(call.params, "password"));
        customer.phone = phone;
        customer.firstName = string(call.params, "firstName");
        customer.middleName = string(call.params, "middleName");
        customer.lastName = string(call.params, "lastName");
        customer.birthday = string(call.params, "birthday");
        customer.firstIdType = string(call.params, "firstIdType");
        customer.firstNoType = string(call.params, "firstIdNo");
        customer.firstIdScan = scan;
        customer.headShot = string(call.params, "headShot");
        customer.firstIdStatus = "0";
        Map<String, Object> session = LoginRoutes.session(call, customer);
        session.put("register", true);
        return session;
    }

    /** type 1: a Google account id, 0: a Facebook one; bound: logged in, else bindFlag false. */
    private Object checkBind(Call call) {
        CaptchaRoutes.checkTicket(call);
        State.Customer customer = bound(call.state, "1".equals(string(call.params, "type")), string(call.params, "unionId"));
        return customer == null ? Collections.singletonMap("bindFlag", false) : LoginRoutes.session(call, customer);
    }

    /** A new customer for the Google or Facebook account, with a login name and password made up. */
    private Object registerUnion(Call call) {
        CaptchaRoutes.checkTicket(call);
        String google = string(call.params, "googleToken");
        String facebook = string(call.params, "faceBookToken");
        if (google.isEmpty() == facebook.isEmpty()) throw new Refusal(Gateway.REFUSED, "Nothing to register");
        boolean isGoogle = !google.isEmpty();
        if (bound(call.state, isGoogle, isGoogle ? google : facebook) != null) {
            throw new Refusal(Gateway.REFUSED, "This account is already registered");
        }
        String password = "Pw" + String.format("%06d", RANDOM.nextInt(1_000_000));
        State.Customer customer = LoginRoutes.newCustomer(call.state,
                (isGoogle ? "g" : "f") + String.format("%07d", RANDOM.nextInt(10_000_000)), password);
        if (isGoogle) customer.googleId = google; else customer.facebookId = facebook;
        Map<String, Object> session = LoginRoutes.session(call, customer);
        session.put("login", false);
        session.put("register", true);
        session.put("password", password);
        return session;
    }

    private static State.Customer bound(State state, boolean google, String unionId) {
        for (State.Customer customer : state.customers.values()) {
            if (!unionId.isEmpty() && unionId.equals(google ? customer.googleId : customer.facebookId)) return customer;
        }
        return null;
    }

    private static void phoneFree(Call call, String phone) {
        if (State.Customer.byPhone(call.state, phone) != null) {
            throw new Refusal(Gateway.REFUSED, "This phone number is already registered");
        }
    }
}
