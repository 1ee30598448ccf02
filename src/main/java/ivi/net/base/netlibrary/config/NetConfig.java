/*
 * Abstract source of the settings the network layer reads: gateway groups, app and channel
 * identity, user identity, environment flags, version and a health path.
 */
package ivi.net.base.netlibrary.config;

import java.util.List;

/**
 * What the network layer needs from the app: where the gateways are and who is asking.
 */
public abstract class NetConfig {

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getDefaultConfig() {
        return "";
    }

    public abstract List<GatewaysModel> getGateways();

    public abstract String getAppCode();

    public abstract String getChannel();

    public abstract String getCustomId();

    public abstract String getAppPrefix();

    public abstract boolean isDebugMode();

    public abstract String getLoginName();

    public abstract String getProductId();

    public abstract String getHealthPath();

    public abstract boolean isProductionEnv();

    public abstract String getAppVersion();
}
