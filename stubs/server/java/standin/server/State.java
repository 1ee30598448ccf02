// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** Games from data/games.json (h5game/queryGameList). */
    public final JsonArray games;

    /** Payouts from data/home.json; the winners marquee and the home game ranks are computed from them. */
    public final List<Payout> payouts = new CopyOnWriteArrayList<>();

    /** Live bingo tables (h5game/getBingoInfoV2's Table) from data/home.json; tests may change their fields. */
    public final JsonArray bingoTables;

    /** Hot sports (SportsThemeRsp) from data/home.json. */
    public final JsonObject hotSports;

    State(String base) {
        siteInfo = Catalogue.read("siteinfo.json", base).getAsJsonObject();
        games = Catalogue.read("games.json", base).getAsJsonArray();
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
