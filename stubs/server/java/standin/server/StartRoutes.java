// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.util.Collections;
import java.util.UUID;

/** Start-up paths: the initial token and the site info. */
final class StartRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.open("webToken", this::webToken);
        gateway.on("front/siteinfo", this::siteInfo);
        gateway.on("customer/siteInfo", this::siteInfo);
    }

    private Object webToken(Call call) {
        String token = UUID.randomUUID().toString().replace("-", "");
        call.state.tokens.put(token, "");
        return Collections.singletonMap("token", token);
    }

    private Object siteInfo(Call call) {
        return call.state.siteInfo;
    }
}
