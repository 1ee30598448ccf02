/*
 * One platform entry of the array DepositBussiness.depositFilter reads from game/queryPlatforms.
 * It can also be built directly from an id and a name.
 */
package com.tortador.sdklib.net.response;

public class FilterRsp {

    private String platformId;

    private String platformName;

    public FilterRsp(String platformId, String platformName) {
        this.platformId = platformId;
        this.platformName = platformName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }
}
