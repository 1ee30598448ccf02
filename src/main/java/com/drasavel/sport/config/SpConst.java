/*
 * Key names for shared preferences, each value prefixed with SP_; as interface fields they are
 * implicitly public static final.
 */
package com.drasavel.sport.config;

public interface SpConst {

    // 搜索历史
    String EGAME_SEARCH = "SP_EGAME_SEARCH";

    // 缓存首页数据
    String HOME_FRAGMENT = "SP_HOME_FRAG";

    String SAVE5 = "SP_SAVE5";

    // 网关
    String GATEWAY_URL = "SP_GATEWAY_URL";

    String BENZ_SHOW_DAY = "SP_BENZ_SHOW_DAY";

    // 第一次启动弹框
    String FIRST_DIALOG = "SP_FIRST_DIALOG";


    String REMEMBER_PWD = "SP_REMEMBER_PWD";
    String PWD = "SP_PWD";


}
