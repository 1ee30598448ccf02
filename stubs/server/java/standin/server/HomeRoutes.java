// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Home paths: the winners marquee, the live bingo tables, the home game ranks, hot sports and the game list. */
final class HomeRoutes implements Gateway.Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    private static final int RANK_SIZE = 10;

    @Override
    public void register(Gateway gateway) {
        gateway.on("getMarquee", this::marquee);
        gateway.on("h5game/getBingoInfoV2", call -> Collections.singletonMap("tableList", call.state.bingoTables));
        gateway.on("overall/first/getHomeGameData", this::gameRanks);
        gateway.on("sports/queryHotSportContent", call -> call.state.hotSports);
        gateway.on("h5game/queryGameList", this::gameList);
    }

    /** HomeRunLightRsp: the latest wins of every game, newest first. */
    private Object marquee(Call call) {
        return Collections.singletonMap("data", latest(call.state, payout -> true));
    }

    /** HomeGameRankDataRsp: per bingo room the largest and the latest wins; slot and poker latest wins and players online. */
    private Object gameRanks(Call call) {
        Map<String, Object> ranks = new LinkedHashMap<>();
        ranks.put("bingoMegaTopWinnerRank", top(call.state, "TBGO"));
        ranks.put("bingoRushTopWinnerRank", top(call.state, "FBGO"));
        ranks.put("bingoMegaLatestWinnerRank", latest(call.state, payout -> "TBGO".equals(payout.roomType)));
        ranks.put("bingoRushLatestWinnerRank", latest(call.state, payout -> "FBGO".equals(payout.roomType)));
        ranks.put("slotLatestWinnerRank", Collections.singletonMap("data", latest(call.state, payout -> "3".equals(payout.gameKind))));
        ranks.put("pokerLatestWinnerRank", Collections.singletonMap("data", latest(call.state, payout -> "5".equals(payout.gameKind))));
        ranks.put("slotTotalPlayers", onlineNum(call.state, 3));
        ranks.put("pokerTotalPlayers", onlineNum(call.state, 5));
        return ranks;
    }

    /** GameDataRsp: one page of the games of that kind, name part and platforms. */
    private Object gameList(Call call) {
        int pageNo;
        int pageSize;
        try {
            pageNo = call.params.has("pageNo") ? call.params.get("pageNo").getAsInt() : 1;
            pageSize = call.params.has("pageSize") ? call.params.get("pageSize").getAsInt() : 30;
        } catch (RuntimeException e) {
            throw new Refusal(Gateway.REFUSED, "pageNo and pageSize must be numbers");
        }
        if (pageNo < 1 || pageSize < 1) throw new Refusal(Gateway.REFUSED, "pageNo and pageSize must be positive");
        String kind = call.params.has("ppcGameKind") ? call.params.get("ppcGameKind").getAsString() : null;
        String name = call.params.has("gameName") ? call.params.get("gameName").getAsString().toLowerCase(Locale.ROOT) : "";
        Set<String> platforms = new HashSet<>();
        if (call.params.has("platformCodes")) {
            call.params.getAsJsonArray("platformCodes").forEach(code -> platforms.add(code.getAsString()));
        }
        List<JsonElement> games = new ArrayList<>();
        for (JsonElement element : call.state.games) {
            JsonObject game = element.getAsJsonObject();
            if (kind != null && !kind.equals(game.get("gameKind").getAsString())) continue;
            if (!game.get("gameName").getAsString().toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!platforms.isEmpty() && !platforms.contains(game.get("platformCode").getAsString())) continue;
            games.add(game);
        }
        int from = Math.min((pageNo - 1) * pageSize, games.size());
        return Collections.singletonMap("data", games.subList(from, Math.min(from + pageSize, games.size())));
    }

    private static List<State.Payout> latest(State state, Predicate<State.Payout> filter) {
        return rank(state, filter, Comparator.comparing((State.Payout payout) -> LocalDateTime.parse(payout.payoutTime, TIME)).reversed());
    }

    private static List<State.Payout> top(State state, String roomType) {
        return rank(state, payout -> roomType.equals(payout.roomType),
                Comparator.comparing((State.Payout payout) -> Double.parseDouble(payout.payoutAmount)).reversed());
    }

    private static List<State.Payout> rank(State state, Predicate<State.Payout> filter, Comparator<State.Payout> order) {
        List<State.Payout> payouts = new ArrayList<>();
        for (State.Payout payout : state.payouts) {
            if (filter.test(payout)) payouts.add(payout);
        }
        payouts.sort(order);
        return payouts.subList(0, Math.min(RANK_SIZE, payouts.size()));
    }

    /** The site info's players online of that game kind, 0 when it names none. */
    private static int onlineNum(State state, int gameKind) {
        for (JsonElement user : state.siteInfo.getAsJsonArray("gameOnlineUsers")) {
            JsonObject kind = user.getAsJsonObject();
            if (kind.get("gameKindId").getAsInt() == gameKind) return Integer.parseInt(kind.get("onlineNum").getAsString());
        }
        return 0;
    }
}
