// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static standin.server.Gateway.string;

/** Game launch: the game page of a catalogue game (and bingo room and table), on this server, for a logged-in customer. */
final class GameRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.on("game/v2/inGame", this::inGame);
    }

    private Object inGame(Call call) {
        State.Customer customer = call.customer();
        String platformCode = string(call.params, "platformCode");
        String gameId = string(call.params, "gameId");
        if (!string(call.params, "gameCode").equals("C66" + platformCode)) {
            throw new Refusal(Gateway.REFUSED, "Wrong game code");
        }
        JsonObject game = null;
        for (JsonElement item : call.state.games) {
            JsonObject candidate = item.getAsJsonObject();
            if (string(candidate, "platformCode").equals(platformCode)
                    && (gameId.isEmpty() || string(candidate, "gameId").equals(gameId))) {
                game = candidate;
                break;
            }
        }
        if (game == null) throw new Refusal(Gateway.REFUSED, "No such game");
        if (game.get("maintenanceFlag").getAsInt() == 1) {
            throw new Refusal(Gateway.REFUSED, "The game is in maintenance");
        }
        String roomType = string(call.params, "roomType");
        String videoId = string(call.params, "videoId");
        String url = call.state.base + "play/" + platformCode + "?gameId=" + string(game, "gameId")
                + (roomType.isEmpty() ? "" : "&roomType=" + roomType)
                + (videoId.isEmpty() ? "" : "&videoId=" + videoId)
                + "&loginName=" + customer.loginName
                + "&callbackPath=" + URLEncoder.encode(string(call.params, "callbackPath"), StandardCharsets.UTF_8);
        return Collections.singletonMap("url", url);
    }
}
