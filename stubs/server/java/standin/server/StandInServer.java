// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in server on 127.0.0.1 and a free port. Tests and the start command call {@link #start()},
 * point the app at {@link #url()} and call {@link #stop()}.
 */
public final class StandInServer {

    /** Each area's gateway paths; an area adds its route class here. */
    private static final Gateway.Area[] AREAS = {
            new StartRoutes(),
            new CaptchaRoutes(),
            new LoginRoutes(),
            new RegisterRoutes(),
            new WebRoutes(),
            new GameRoutes(),
            new CustomerInfoRoutes(),
            new FundRoutes(),
            new DepositRoutes(),
            new HomeRoutes(),
            new UserRoutes(),
            new SecurityRoutes(),
    };

    private static final String CATALOGUE = "/externals/C66FM/img/_wms/_l/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private static StandInServer current;

    private final HttpServer http;
    private final String url;
    private final State state;
    private final Gateway gateway = new Gateway();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state = new State(url);
        for (Gateway.Area area : AREAS) {
            area.register(gateway);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a new server and makes it the {@link #current()} one. */
    public static synchronized StandInServer start() {
        try {
            current = new StandInServer();
            return current;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The server last started, or null. */
    public static synchronized StandInServer current() {
        return current;
    }

    public void stop() {
        http.stop(0);
        synchronized (StandInServer.class) {
            if (current == this) current = null;
        }
    }

    /** Base URL, "http://127.0.0.1:port/". */
    public String url() {
        return url;
    }

    public State state() {
        return state;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String gatewayPath = Gateway.pathOf(path);
            if (gatewayPath != null) {
                send(exchange, 200, JSON, gateway.answer(gatewayPath, exchange, state));
            } else if (path.equals("/appHealth")) {
                send(exchange, 200, JSON, Gateway.envelope(Gateway.OK, "", 0, new JsonPrimitive("UP")));
            } else if (path.startsWith(CATALOGUE)) {
                String file = Catalogue.file(path.substring(CATALOGUE.length()), state, url);
                if (file == null) {
                    send(exchange, 404, TEXT, "no such file: " + path);
                } else {
                    send(exchange, 200, JSON, file);
                }
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(exchange, 200, "image/png", WebPages.image(path));
            } else if (exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, "text/html; charset=utf-8", WebPages.page(path, exchange.getRequestURI().getRawQuery(), state));
            } else {
                send(exchange, 404, TEXT, "no such path: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, TEXT, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
