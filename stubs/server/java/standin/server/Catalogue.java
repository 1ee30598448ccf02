// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The data files (server/ on the class path) and the static catalogue files the site info names. */
final class Catalogue {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final Pattern GAME = Pattern.compile("game/game_app_(\\d+)_1_20(?:_(.*))?\\.js");

    /** A data file, "${base}" replaced by the server's base URL. */
    static String text(String name, String base) {
        try (InputStream in = Catalogue.class.getClassLoader().getResourceAsStream("server/" + name)) {
            if (in == null) throw new IllegalStateException("no data file server/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonElement read(String name, String base) {
        return JsonParser.parseString(text(name, base));
    }

    /** The file at name (the path after ".../_wms/_l/"), or null when the site info names no such file. */
    static String file(String name, State state, String base) {
        if (name.equals("banner/banner_s_app_2_" + siteValue(state, "BANNER_JSON") + ".js")) return text("banners.json", base);
        if (name.equals("brandNews/" + siteValue(state, "NEWS_JSON"))) return text("news.json", base);
        if (name.equals("promotion/" + siteValue(state, "PROMO_JSON"))) return text("promos.json", base);
        Matcher game = GAME.matcher(name);
        if (!game.matches() || !Objects.equals(game.group(2), siteValue(state, "GAME_JSON"))) return null;
        JsonArray games = new JsonArray();
        for (JsonElement item : read("games.json", base).getAsJsonArray()) {
            if (item.getAsJsonObject().get("gameKind").getAsString().equals(game.group(1))) games.add(item);
        }
        JsonObject file = new JsonObject();
        file.add("data", games);
        return GSON.toJson(file);
    }

    private static String siteValue(State state, String key) {
        JsonElement value = state.siteInfo.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
