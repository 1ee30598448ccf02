// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.Gateway.string;

/** The user centre: balance, the security deposit and the fund and game records. */
final class UserRoutes implements Gateway.Area {

    static final int PAGE_SIZE = 10;
    static final String MIN_WITHDRAW = "100.00";
    static final String MAX_WITHDRAW = "50000.00";

    @Override
    public void register(Gateway gateway) {
        gateway.on("customer/queryBalance", this::balance);
        gateway.on("activity/queryRewardCollectionInfo", this::marginStatus);
        gateway.on("activity/activeReward", this::activateMargin);
        gateway.on("activity/collectReward", this::collectReward);
        gateway.on("transactionRecord/queryCustBill", this::bills);
        gateway.on("transactionRecord/billDetail", this::billDetail);
        gateway.on("transactionRecord/queryBetList", this::bets);
        gateway.on("game/queryPlatforms", this::platforms);
    }

    /** balanceFlag 0 while a bet is still open: the balance is not final yet. */
    private Object balance(Call call) {
        State.Customer customer = call.customer();
        boolean open = customer.bets.stream().anyMatch(bet -> "0".equals(bet.status));
        return Map.of("balance", customer.balance, "balanceFlag", open ? 0 : 1,
                "minWithdrawAmount", MIN_WITHDRAW, "maxWithdrawAmount", MAX_WITHDRAW);
    }

    private Object marginStatus(Call call) {
        State.Customer customer = call.customer();
        JsonObject status = new JsonObject();
        if (customer.marginActive) {
            JsonObject info = new JsonObject();
            info.addProperty("rewardAmount", customer.marginReward);
            info.addProperty("collected", customer.marginCollected);
            status.add("collectionInfo", info);
        } else {
            status.add("collectionInfo", null);
        }
        return status;
    }

    private Object activateMargin(Call call) {
        State.Customer customer = call.customer();
        if (!customer.isMarginSwitch) throw new Refusal(Gateway.REFUSED, "Security deposit is not open for your account");
        if (customer.marginActive) throw new Refusal(Gateway.REFUSED, "Security deposit is already active");
        customer.marginActive = true;
        return true;
    }

    /** The reward goes to the balance once. */
    private Object collectReward(Call call) {
        State.Customer customer = call.customer();
        if (!customer.marginActive) throw new Refusal(Gateway.REFUSED, "Please activate your security deposit first");
        if (customer.marginCollected) throw new Refusal(Gateway.REFUSED, "The reward has already been collected");
        customer.balance = new BigDecimal(customer.balance).add(new BigDecimal(customer.marginReward)).toPlainString();
        customer.marginCollected = true;
        return true;
    }

    /**
     * Bills from startDate to endDate (days, inclusive), of one status or all (""), newest first, a page
     * at a time. The bank-transfer deposits count as bills of today.
     */
    private Object bills(Call call) {
        String status = string(call.params, "status");
        Predicate<State.Bill> matches = bill -> status.isEmpty() || status.equals(String.valueOf(bill.status));
        List<State.Bill> bills = all(call.customer()).stream()
                .filter(matches.and(bill -> inRange(call.params, bill.time)))
                .sorted(Comparator.comparing((State.Bill bill) -> bill.time).reversed())
                .collect(Collectors.toList());
        return page(call.params, bills);
    }

    private static List<State.Bill> all(State.Customer customer) {
        List<State.Bill> bills = new ArrayList<>(customer.bills);
        for (State.Deposit deposit : customer.deposits) {
            State.Bill bill = new State.Bill();
            bill.businessId = deposit.depositRequestId;
            bill.amount = deposit.amount;
            bill.status = deposit.status;
            bill.businessType = deposit.bankName;
            bill.time = LocalDateTime.now().format(State.TIME);
            bills.add(bill);
        }
        return bills;
    }

    private Object billDetail(Call call) {
        String orderId = string(call.params, "orderId");
        State.Bill bill = all(call.customer()).stream().filter(b -> b.businessId.equals(orderId)).findFirst()
                .orElseThrow(() -> new Refusal(Gateway.REFUSED, "No such record: " + orderId));
        BigDecimal amount = new BigDecimal(bill.amount);
        return Map.of("businessId", bill.businessId, "status", bill.status, "businessType", bill.businessType,
                "time", bill.time, "charged", bill.charged, "amount", amount.abs().toPlainString(),
                "preAmount", amount.abs().add(new BigDecimal(bill.charged)).toPlainString());
    }

    /** Bets from startDate to endDate on the given platforms (none or "" for all), newest first. */
    private Object bets(Call call) {
        List<String> platforms = new ArrayList<>();
        JsonElement codes = call.params.get("platformCodes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                if (!code.getAsString().isEmpty()) platforms.add(code.getAsString());
            }
        }
        List<State.Bet> bets = call.customer().bets.stream()
                .filter(bet -> platforms.isEmpty() || platforms.contains(bet.platformId))
                .filter(bet -> inRange(call.params, bet.betTime))
                .sorted(Comparator.comparing((State.Bet bet) -> bet.betTime).reversed())
                .collect(Collectors.toList());
        return page(call.params, bets);
    }

    /** FilterRsp[]: the platforms of the game catalogue, as the game records filter them. */
    private Object platforms(Call call) {
        Map<String, JsonObject> platforms = new LinkedHashMap<>();
        for (JsonElement game : call.state.games) {
            String code = game.getAsJsonObject().get("platformCode").getAsString();
            JsonObject platform = new JsonObject();
            platform.addProperty("platformId", code);
            platform.add("platformName", game.getAsJsonObject().get("platformName"));
            platforms.putIfAbsent(code, platform);
        }
        return platforms.values();
    }

    private static Object page(JsonObject params, List<?> items) {
        int pageNo = params.has("pageNo") ? params.get("pageNo").getAsInt() : 1;
        int from = Math.min(items.size(), (pageNo - 1) * PAGE_SIZE);
        JsonArray data = Catalogue.GSON.toJsonTree(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))).getAsJsonArray();
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.add("data", data);
        return page;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time within the startDate and endDate days. */
    private static boolean inRange(JsonObject params, String time) {
        String day = time.substring(0, 10);
        return day.compareTo(string(params, "startDate")) >= 0 && day.compareTo(string(params, "endDate")) <= 0;
    }
}
