/*
 * Static facade over one shared EnvConfigModel, created with type 3, that exposes its base and
 * full URL lists, main URL and ws URL, and turns relative paths into absolute URLs. Every method
 * reads or writes that same instance, so a call to setGatewayUrl changes what getGatewayUrl and
 * resolveUrl return afterwards.
 */
package com.drasavel.sport.config;

import android.text.TextUtils;

import com.tortador.sdklib.utils.SmallUtils;

/**
 * Base manage
 */
public class BaseEnv {


    public static final String DEFAULT_URL = "https://www.pagcor.ph/index.php";
    public static final String APP_CODE = "c66";

    public static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

    /**
     * No method in this class reassigns it; all state flows through this one instance.
     */
    private static EnvConfigModel envConfig = new EnvConfigModel(3);

    public static EnvConfigModel getEnvConfig() {
        return envConfig;
    }


    /**
     * 获取首个网关地址
     *
     * @return 网关地址
     */
    public static String getPrimaryGateway() {
        // Takes index 0 of the base URL array, so that array must be non-empty.
        return envConfig.getBaseUrls()[0];
    }


    /**
     * 拼接主网关地址
     *
     * @param relativeUrl 相对url
     * @return 绝对url
     */
    public static String resolveUrl(String relativeUrl) {
        // Null or empty input gives ""; a value starting with "http" (which covers "https" too) is
        // returned unchanged.
        if (TextUtils.isEmpty(relativeUrl)) {
            return "";
        }
        if (relativeUrl.startsWith("http")) {
            return relativeUrl;
        }
        // Joins onto the main URL, not onto the first base URL that resolveUrlWithTimestamp uses.
        return SmallUtils.joinUrl(getGatewayUrl(), relativeUrl);
    }


    /**
     * 拼接首个网关地址并附加时间戳
     *
     * @param relativeUrl 相对url
     * @return 绝对url
     */
    public static String resolveUrlWithTimestamp(String relativeUrl) {
        if (TextUtils.isEmpty(relativeUrl)) {
            return "";
        }
        if (relativeUrl.startsWith("http")) {
            // The current millisecond timestamp makes each call's URL unique, e.g. "/a.json"
            // becomes "<first base>/a.json?time=<millis>".
            return relativeUrl + "?time=" + System.currentTimeMillis();
        }
        return SmallUtils.joinUrl(getPrimaryGateway(), relativeUrl) + "?time=" + System.currentTimeMillis();
    }

    /**
     * 获取网关列表
     *
     * @return 基础地址
     */
    public static String[] getGatewayList() {
        return envConfig.getFullUrls();
    }

    /**
     * 获取网关列表
     *
     * @return 基础地址
     */
    public static String[] getHostList() {
        return envConfig.getBaseUrls();
    }


    /**
     * 获取主网关
     *
     * @return 主网关地址
     */
    public static String getGatewayUrl() {
        return envConfig.getMainUrl();
    }


    public static String getHostUrl() {
        return envConfig.getWsUrl();
    }


    public static void setGatewayUrl(String mainUrl) {
        envConfig.setMainUrl(mainUrl);
    }



}
