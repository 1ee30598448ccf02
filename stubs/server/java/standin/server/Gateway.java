// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The gateway: routes the HttpApi paths to the areas' routes and wraps each answer in the envelope
 * {"head":{"errCode","errMsg","cost"},"body":payload}.
 */
public final class Gateway {

    public static final String OK = "0000";
    /** Token unknown or not bound to a customer: the app asks to log in again. */
    public static final String RELOGIN = "GW_910024";
    /** Wrong OTP, SMS code or captcha. */
    public static final String WRONG_CODE = "GW_910036";
    /** Any other refused request (unknown path, bad body, bad parameter...). */
    public static final String REFUSED = "GW_890402";
    public static final String AREA_LIMIT = "1020";

    private static final String[] PREFIXES = {"_glaxy_c66_/", "_gateway_/"};

    /** One area's gateway paths: registers its routes. */
    public interface Area {
        void register(Gateway gateway);
    }

    /** Answers one path: returns the body payload (serialised with Gson) or throws a {@link Refusal}. */
    public interface Route {
        Object answer(Call call);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    /** A path that needs a token this server issued. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A path that needs no token. */
    public void open(String path, Route route) {
        routes.put(path, route);
        open.add(path);
    }

    /** The gateway path after the prefix, trimmed ("" for the gateway root), or null. */
    static String pathOf(String path) {
        for (String prefix : PREFIXES) {
            int at = path.indexOf(prefix);
            if (at >= 0) return path.substring(at + prefix.length()).trim();
        }
        return null;
    }

    static String envelope(String code, String message, long cost, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("errCode", code);
        head.addProperty("errMsg", message);
        head.addProperty("cost", cost / 1000);
        JsonObject envelope = new JsonObject();
        envelope.add("head", head);
        envelope.add("body", body);
        return Catalogue.GSON.toJson(envelope);
    }

    String answer(String path, HttpExchange exchange, State state) throws IOException {
        long start = System.currentTimeMillis();
        try {
            if (state.areaLimited) throw new Refusal(AREA_LIMIT, "Service is not available in your area");
            JsonElement payload;
            if (path.isEmpty()) {
                JsonObject info = new JsonObject();
                info.addProperty("serverTime", start);
                JsonObject probe = new JsonObject();
                probe.add("systeminfo", info);
                payload = probe;
            } else {
                Route route = routes.get(path);
                if (route == null) throw new Refusal(REFUSED, "No such path: " + path);
                String token = exchange.getRequestHeaders().getFirst("token");
                if (!open.contains(path) && (token == null || !state.tokens.containsKey(token))) {
                    throw new Refusal(RELOGIN, "Your session has expired, please log in again");
                }
                payload = Catalogue.GSON.toJsonTree(route.answer(new Call(params(exchange), token, state)));
            }
            return envelope(OK, "", System.currentTimeMillis() - start, payload);
        } catch (Refusal refusal) {
            return envelope(refusal.code, refusal.getMessage(), System.currentTimeMillis() - start, JsonNull.INSTANCE);
        }
    }

    private static JsonObject params(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (body.isBlank()) return new JsonObject();
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refusal(REFUSED, "The request body is not a JSON object");
        }
    }

    /** A parameter as text; "" when it is missing or null. */
    static String string(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
