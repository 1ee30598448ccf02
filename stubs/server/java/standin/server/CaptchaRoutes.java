// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static standin.server.Gateway.string;

/**
 * The slider captcha: a background with a gap and the piece cut from it; the app sends back, AES
 * encrypted with the key handed out, where it dragged the piece's left edge (a fraction of the
 * width), and later a ticket AES("token---point") that the login and SMS paths check.
 */
final class CaptchaRoutes implements Gateway.Area {

    static final int WIDTH = 310;
    static final int HEIGHT = 155;
    static final int PIECE = 47;
    /** How far, in pixels of the background, the dropped piece may be off the gap. */
    static final int TOLERANCE = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Gateway gateway) {
        gateway.on("hCaptcha/hGenerateCaptcha", this::generate);
        gateway.on("hCaptcha/validateHCaptcha", this::validate);
    }

    private Object generate(Call call) {
        int cutX = PIECE + RANDOM.nextInt(WIDTH - 3 * PIECE);
        int cutY = RANDOM.nextInt(HEIGHT - PIECE);
        String token = UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        call.state.captchas.put(token, new State.Captcha(secretKey, cutX, WIDTH));

        BufferedImage background = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        BufferedImage piece = new BufferedImage(PIECE, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int rgb = Color.HSBtoRGB((x + y) / (float) (WIDTH + HEIGHT), 0.45f, 0.9f);
                boolean inGap = x >= cutX && x < cutX + PIECE && y >= cutY && y < cutY + PIECE;
                if (inGap) piece.setRGB(x - cutX, y, rgb);
                background.setRGB(x, y, inGap ? new Color(rgb).darker().darker().getRGB() : rgb);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("originalImageBase64", png(background));
        data.put("jigsawImageBase64", png(piece));
        data.put("secretKey", secretKey);
        data.put("token", token);
        data.put("result", false);
        return answer("0000", "", true, data);
    }

    private Object validate(Call call) {
        String token = string(call.params, "hToken");
        State.Captcha captcha = call.state.captchas.get(token);
        if (captcha == null || captcha.passed) throw new Refusal(Gateway.WRONG_CODE, "The verification has expired, please try again");
        String point = decrypt(string(call.params, "pointJson"), captcha.secretKey);
        double x;
        try {
            x = JsonParser.parseString(point).getAsJsonObject().get("x").getAsDouble();
        } catch (RuntimeException e) {
            throw new Refusal(Gateway.REFUSED, "The point is not readable");
        }
        if (Math.abs(x * captcha.width - captcha.cutX) > TOLERANCE) {
            call.state.captchas.remove(token);
            return answer("6111", "Verification failed", false, null);
        }
        captcha.point = point;
        captcha.passed = true;
        return answer("0000", "", true, null);
    }

    /** Refuses the request unless its "ticket" is AES("token---point") of a passed captcha. */
    static void checkTicket(Call call) {
        String ticket = string(call.params, "ticket");
        for (Map.Entry<String, State.Captcha> entry : call.state.captchas.entrySet()) {
            State.Captcha captcha = entry.getValue();
            if (captcha.passed && (entry.getKey() + "---" + captcha.point).equals(decrypt(ticket, captcha.secretKey))) return;
        }
        throw new Refusal(Gateway.WRONG_CODE, "Please complete the slider verification");
    }

    /** AES/ECB (PKCS#7 padding) of Base64 text under the key; null when it does not decrypt. */
    static String decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, Object> answer(String code, String message, boolean success, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("repCode", code);
        answer.put("repMsg", message);
        answer.put("success", success);
        answer.put("repData", data);
        return answer;
    }

    private static String png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
