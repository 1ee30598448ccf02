// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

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

    /** One-time web page tickets, each to the login name it was issued to; a page spends its ticket. */
    public final Map<String, String> tickets = new ConcurrentHashMap<>();

    /** The game catalogue (GameDataItem) from data/games.json. */
    public final JsonArray games;

    /** The server's base URL, "http://127.0.0.1:port/". */
    public final String base;

    /** The banks a card can be linked from (withdraw/bank), from data/banks.json. */
    public final List<String> banks;

    /** Ids of the fund accounts, shared by all customers. */
    public final AtomicLong accountIds = new AtomicLong(100);

    /** Payouts from data/home.json; the winners marquee and the home game ranks are computed from them. */
    public final List<Payout> payouts = new CopyOnWriteArrayList<>();

    /** Live bingo tables (h5game/getBingoInfoV2's Table) from data/home.json; tests may change their fields. */
    public final JsonArray bingoTables;

    /** Hot sports (SportsThemeRsp) from data/home.json. */
    public final JsonObject hotSports;

    State(String base) {
        this.base = base;
        siteInfo = Catalogue.read("siteinfo.json", base).getAsJsonObject();
        games = Catalogue.read("games.json", base).getAsJsonArray();
        banks = List.of(Catalogue.GSON.fromJson(Catalogue.read("banks.json", base), String[].class));
        JsonObject home = Catalogue.read("home.json", base).getAsJsonObject();
        for (Payout payout : Catalogue.GSON.fromJson(home.get("payouts"), Payout[].class)) {
            payouts.add(payout);
        }
        bingoTables = home.getAsJsonArray("tables");
        hotSports = home.getAsJsonObject("hotSports");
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

        /** A GCash mini-app (Glife) customer, who deposits and withdraws there. */
        public boolean glife;
        /** The 6-digit wallet (withdrawal) password; null until set. */
        public String walletPassword;
        /** Linked bank cards and e-wallets. */
        public List<Account> accounts = new ArrayList<>();
        /** Bank-transfer deposits, the newest last. */
        public List<Deposit> deposits = new ArrayList<>();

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

    /**
     * A bank-transfer deposit to a company account. status as the fund records give it: 0 completed,
     * 1 failed or cancelled, 2 pending (waiting for the transfer), 3 waiting for review.
     */
    public static final class Deposit {
        public String depositRequestId;
        public String amount;
        public String bankName;
        public String bankAccountName;
        public String bankAccountNumber;
        public String orderValidTime;
        public int status;
        public String depositReceiptPic;
        public String referenceNo;
    }

    /** A fund account; accountType 0 bank card, 11 GCash, 12 PayMaya (as account/query asks). */
    public static final class Account {
        public String accountId;
        public int accountType;
        public String bankName;
        public String accountNo;
        public String holderName;
    }

    /** One win: payoutTime "MM/dd/yyyy HH:mm:ss"; bingo wins name their room, "TBGO" (mega) or "FBGO" (rush). */
    public static final class Payout {
        public String gameKind;
        public String roomType;
        public String loginName;
        public String nickName;
        public String payoutAmount;
        public String payoutTime;
        public String gameName;
        public String platform;
        /** A winner story page, or null. */
        public String link;
    }
}
