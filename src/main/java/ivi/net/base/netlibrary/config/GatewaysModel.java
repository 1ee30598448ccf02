/*
 * A group of gateway URLs kept in a fixed-size list from Arrays.asList, so add or remove throws.
 */
package ivi.net.base.netlibrary.config;

import java.util.Arrays;
import java.util.List;

/**
 * One group of gateway URLs, each ending with "/".
 */
public class GatewaysModel {

    public List<String> gateways;

    public GatewaysModel(String... gateways) {
        this.gateways = Arrays.asList(gateways);
    }
}
