// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.util.Collections;
import java.util.UUID;

/** Web pages: the one-time ticket a site page is opened with (spent by {@link WebPages#page}). */
final class WebRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.on("open/api/customer/getTicket", this::getTicket);
    }

    private Object getTicket(Call call) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        call.state.tickets.put(ticket, call.customer().loginName);
        return Collections.singletonMap("ticket", ticket);
    }
}
