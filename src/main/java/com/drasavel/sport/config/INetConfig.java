/*
 * Feeds the network library's NetConfig with this app's settings. These are the gateway list from
 * BaseEnv with a fixed fallback host, the app code with a prefix and product id built from it, a
 * channel read from shared preferences, customer id and login name from the SDK managers, and the
 * environment and version values. Building the gateway list also records the first gateway's
 * origin in BizConstant as a side effect.
 */
package com.drasavel.sport.config;

import com.tortador.sdklib.BizConstant;
import com.tortador.sdklib.CustomManager;
import com.tortador.sdklib.UserManage;

import ivi.net.base.netlibrary.config.GatewaysModel;
import ivi.net.base.netlibrary.config.NetConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.hl.libary.manager.ActivityManager;
import org.hl.libary.utils.SPUtils;

public class INetConfig extends NetConfig {

    /**
     * 当前应用APPCode
     */
    public static final String APP_CODE = "C66";

    @Override
    public String getDefaultConfig() {
        return super.getDefaultConfig();
    }

    /**
     * 获取网关地址
     */
    @Override
    public List<GatewaysModel> getGateways() {
        List<GatewaysModel> list = new ArrayList<>();
        // A null or empty BaseEnv list falls back to one hard-coded host, so the result holds
        // exactly one GatewaysModel either way.
        if (BaseEnv.getGatewayList() != null && BaseEnv.getGatewayList().length > 0) {
            list.add(new GatewaysModel(BaseEnv.getGatewayList()));
        } else {
            list.add(new GatewaysModel("https://bingoplusandroid1.com"));
        }


        try {
            // 取首个网关的协议和主机
            String gateway = list.get(0).gateways.get(0);
            URL url = new URL(gateway);
            String origin = url.getProtocol() + "://" + url.getHost();
            BizConstant.INSTANCE.setGatewayOrigin(origin);
        } catch (Exception ignore) {
        }
        return list;
    }

    /**
     * 项目应用appCode
     */
    @Override
    public String getAppCode() {
        return APP_CODE;
    }

    @Override
    public String getChannel() {
        String channel = "";
        try {
            channel = SPUtils.getString("channel", "", ActivityManager.getInstance().getApplication());
        } catch (Exception ignore) {

        }
        return channel;
    }

    @Override
    public String getCustomId() {
        return CustomManager.INSTANCE.getCustomerId();
    }

    @Override
    public String getAppPrefix() {
        // Gives "C66AP"; getProductId builds "C66APP03" the same way.
        return getAppCode() + "AP";
    }


    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getLoginName() {
        return UserManage.INSTANCE.getLoginName();
    }


    @Override
    public String getProductId() {
        return getAppCode() + "APP03";
    }

    @Override
    public String getHealthPath() {
        return "/appHealth";
    }

    /**
     * True only when the shared BaseEnv config reports type 3, the value BaseEnv constructs it
     * with.
     */
    @Override
    public boolean isProductionEnv() {
        // Counts as production only for the pre-release hosts (type 3) the app ships with; 1 is test, 2 UAT.
        return BaseEnv.getEnvConfig().getEnvType() == 3;
    }


    @Override
    public String getAppVersion() {
        return "1.0.5";
    }
}
