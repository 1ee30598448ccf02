// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** What a web view or an image loader gets: plain pages and solid-colour images. */
final class WebPages {

    private static final int WIDTH = 320;
    private static final int HEIGHT = 180;

    /** A PNG in one colour taken from the path, so different images look different. */
    static byte[] image(String path) {
        int[] pixels = new int[WIDTH * HEIGHT];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f));
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, WIDTH, HEIGHT, pixels, 0, WIDTH);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * An HTML page that names the page (its path) and lists its parameters. A page opened with a
     * ticket spends it; a ticket not issued, already spent or issued to another loginName gives a
     * page titled "Error 401".
     */
    static String page(String path, String rawQuery, State state) {
        String name = escape(path.equals("/") ? "home" : path.substring(1));
        StringBuilder items = new StringBuilder();
        String ticket = null;
        String loginName = "";
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (key.equals("ticket")) ticket = value;
                if (key.equals("loginName")) loginName = value;
                items.append("<li>").append(escape(key)).append(" = ").append(escape(value)).append("</li>");
            }
        }
        if (ticket != null && !loginName.equals(state.tickets.remove(ticket))) {
            name = "Error 401: the ticket was refused";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><ul>" + items + "</ul></body></html>";
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
