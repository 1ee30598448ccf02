// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import com.google.gson.JsonObject;

/** One gateway request as a route sees it. */
public final class Call {

    /** The JSON body: loginName, productId and the path's own keys. */
    public final JsonObject params;
    /** The "token" header. */
    public final String token;
    public final State state;

    Call(JsonObject params, String token, State state) {
        this.params = params;
        this.token = token;
        this.state = state;
    }

    /** The customer the token is bound to; refused with {@link Gateway#RELOGIN} before login. */
    public State.Customer customer() {
        String loginName = token == null ? null : state.tokens.get(token);
        State.Customer customer = loginName == null ? null : state.customers.get(loginName);
        if (customer == null) throw new Refusal(Gateway.RELOGIN, "Please log in first");
        return customer;
    }
}
