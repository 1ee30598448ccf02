// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

/** A refused gateway request: answered with this head code and message and a null body. */
public final class Refusal extends RuntimeException {

    public final String code;

    public Refusal(String code, String message) {
        super(message);
        this.code = code;
    }
}
