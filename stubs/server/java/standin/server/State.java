// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** The date each KYC switch took effect (KYC_LOGIN, KYC_GAME, KYC_WITHDRAW), from data/kycswitch.json. */
    public final Map<String, String> kycSwitch = new ConcurrentHashMap<>();

    /** SMS and e-mail codes sent, oldest first. */
    public final List<Code> codes = new CopyOnWriteArrayList<>();

    /** The ids the face check gave. */
    public final Set<String> faces = ConcurrentHashMap.newKeySet();

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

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
            for (Bill bill : customer.bills) {
                if (bill.time == null) bill.time = LocalDateTime.now().minusDays(bill.daysAgo).format(TIME);
            }
            for (Bet bet : customer.bets) {
                if (bet.betTime == null) bet.betTime = LocalDateTime.now().minusDays(bet.daysAgo).format(TIME);
            }
        }
        Catalogue.read("kycswitch.json", base).getAsJsonObject().entrySet()
                .forEach(entry -> kycSwitch.put(entry.getKey(), entry.getValue().getAsString()));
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
        public String email = "";
        public String nickName;
        public String bio;
        /** An address, or Base64 as registration sends it. */
        public String headShot;
        public String registDate;
        /** Pesos, two decimals. */
        public String balance = "0.00";
        public boolean isMarginSwitch;
        /** The security deposit: activated, its reward and whether the reward was collected. */
        public boolean marginActive;
        public String marginReward = "0.00";
        public boolean marginCollected;
        public String firstIdType = "";
        public String firstNoType;
        /** Key of the uploaded ID photo. */
        public String firstIdScan;
        public String secondIdType = "";
        public String secondNoType = "";
        public String secondIdScan = "";
        public String gender = "";
        /** yyyy-MM-dd */
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String occupation = "";
        public String sourceOfIncome = "";
        public String postalCode = "";
        public String address = "";
        public List<Bill> bills = new ArrayList<>();
        public List<Bet> bets = new ArrayList<>();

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

    /** A line of the fund records. */
    public static final class Bill {
        public String businessId;
        /** 0 deposit, 1 withdrawal, 2 promotion, 3 game win-loss. */
        public int billType;
        /** Signed pesos: what the bill did to the balance. */
        public String amount;
        /** 0 completed, 1 failed, 2 pending, 3 waiting. */
        public int status;
        public String businessType;
        public String charged = "0.00";
        /** "yyyy-MM-dd HH:mm:ss"; in the data file, daysAgo sets it. */
        public String time;
        public int daysAgo;
    }

    /** A bet of the game records. */
    public static final class Bet {
        public String platformId;
        public String platform;
        public String gameType;
        public String gameName;
        public String betAmount;
        /** Signed pesos; null while the bet is open. */
        public String winOrLose;
        /** "1" settled, "0" open: the balance is not final while a bet is open. */
        public String status;
        public String betTime;
        public String payoutTime;
        public int daysAgo;
    }

    /** A code sent by SMS or e-mail for one use: 0 e-mail, 1 forgotten password, 2 set and 4 change wallet password, 3 change password, 5 phone. */
    public static final class Code {
        public final String messageId;
        public final String loginName;
        /** The phone number or e-mail address it went to. */
        public final String target;
        public final int use;
        public final String code;
        /** Given once the code is verified. */
        public volatile String validateId;

        Code(String messageId, String loginName, String target, int use, String code) {
            this.messageId = messageId;
            this.loginName = loginName;
            this.target = target;
            this.use = use;
            this.code = code;
        }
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
