// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's in-memory state; each area adds the maps its routes need. */
public final class State {

    /** When on, every gateway request is answered with {@link Gateway#AREA_LIMIT}. */
    public volatile boolean areaLimited;

    /** Site info (SiteInfoV2Rsp) from data/siteinfo.json; tests may change its fields. */
    public final JsonObject siteInfo;

    /** Tokens this server issued, each to the login name it is bound to ("" before login). */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Customers by login name, first from data/customers.json. */
    public final Map<String, Customer> customers = new ConcurrentHashMap<>();

    /** Slider captchas handed out, by their token. */
    public final Map<String, Captcha> captchas = new ConcurrentHashMap<>();

    /** The last SMS code sent to each phone number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** Uploaded images (PNG/JPEG bytes) by the key the upload answered. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    State(String base) {
        siteInfo = Catalogue.read("siteinfo.json", base).getAsJsonObject();
        for (Customer customer : Catalogue.GSON.fromJson(Catalogue.read("customers.json", base), Customer[].class)) {
            customers.put(customer.loginName, customer);
        }
    }

    public static final class Customer {
        public String loginName;
        public String password;
        public String phone;
        public String customerId;
        public String firstName;
        public String middleName;
        public String lastName;
        /** KYC: "-1" not submitted, "0" in review, "1" passed, "2" or "3" not approved. */
        public String firstIdStatus;
        /** yyyy-MM-dd */
        public String birthday;
        public int firstIdType;
        public String firstIdNo;
        /** Key of the uploaded ID photo. */
        public String firstIdScan;
        /** The headshot, Base64 (registration sends it as it is). */
        public String headShot;
        /** The Google and Facebook account ids bound to the customer. */
        public String googleId;
        public String facebookId;

        /** The customer by phone number, or null. */
        static Customer byPhone(State state, String phone) {
            for (Customer customer : state.customers.values()) {
                if (phone.equals(customer.phone)) return customer;
            }
            return null;
        }
    }

    /** A slider captcha: the key the point comes encrypted with and the x where the piece was cut. */
    public static final class Captcha {
        public final String secretKey;
        public final int cutX;
        public final int width;
        /** Set once the point was checked right; a ticket of this captcha then passes. */
        public volatile boolean passed;
        public volatile String point;

        Captcha(String secretKey, int cutX, int width) {
            this.secretKey = secretKey;
            this.cutX = cutX;
            this.width = width;
        }
    }
}
