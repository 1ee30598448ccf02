// Part of the stand-in for the app's backend (gateway, static catalogue files, web pages).
package standin.server;

import java.util.Map;
import java.util.UUID;

/** The one-time ticket the app adds to a site page's address for the logged-in customer. */
final class TicketRoutes implements Gateway.Area {

    @Override
    public void register(Gateway gateway) {
        gateway.on("open/api/customer/getTicket", this::ticket);
    }

    private Object ticket(Call call) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        call.state.tickets.put(ticket, call.customer().loginName);
        return Map.of("ticket", ticket);
    }
}
