package com.drasavel.sport.config;

/**
 * 跳转平台H5协议格式
 */
public interface H5ProtocolConst {

    // 跳转fb
    String FB_PROFILE = "fb://profile?id=";

    // 跳转 facebook
    String FACEBOOK_HOME = "https://m.facebook.com";

    // 跳转 messenger
    String MESSENGER_HOME = "https://m.me";

    //提现
    String WITHDRAW_PAGE = "withdraw?os=0&isShowAppTitle=true";

    //存款
    String DEPOSIT_PAGE = "deposit?os=0&isShowAppTitle=true";

    //修改昵称
    String MODIFY_NICKNAME_PAGE = "modifyNickName?os=0&isShowAppTitle=true";

    //电子游艺
    String GAMES_PAGE = "games?os=0&isShowAppTitle=true";

    //电子新游戏
    String NEW_GAME_PAGE = "newGame?os=0&isShowAppTitle=true&gameKind=";

    //优惠活动
    String INFORMATION_PAGE = "information?os=0&isShowAppTitle=true";

    //公告详情
    String DETAILS_PAGE_BY_ID = "detailsPage?os=0&isShowAppTitle=true&id=";

    //公告推送详情
    String DETAILS_PAGE_BY_LOGIN_NAME = "detailsPage?os=0&isShowAppTitle=true&appLoginName=";

    //记录
    String RECORD_PAGE = "record?os=0&isShowAppTitle=false";

    //存取款订单记录
    String BANK_ORDER_PAGE = "bankorder?";

    //关于kyc记录
    String ABOUT_KYC_PAGE = "aboutKYC?os=0&isShowAppTitle=true";

    //设置登录密码
    String SET_LOGIN_PWD_PAGE = "setLoginPwd?os=0&isShowAppTitle=true";

    //修改登录密码
    String MODIFY_LOGIN_PWD_PAGE = "modifyLoginPwd?os=0&isShowAppTitle=true";

    //重置密码
    String RESET_PASSWORD_PAGE = "resetPassword?os=0&isShowAppTitle=true&loginName=";

    //设置提现密码
    String SET_WITHDRAW_PWD_PAGE = "setWithdrawPwd?os=0&isShowAppTitle=true";

    //修改提现密码
    String MODIFY_WITHDRAW_PWD_PAGE = "modifyWithdrawPwd?os=0&isShowAppTitle=true";

    //忘记提现密码
    String FORGET_WITHDRAW_PWD_PAGE = "forgetWithdrawPwd?os=0&isShowAppTitle=true";

    //修改邮箱
    String CHANGE_EMAIL_PAGE = "changeEmail?os=0&isShowAppTitle=true";
    /**
     * Holds the same path as CHANGE_EMAIL_PAGE, so the two compare equal by value.
     */
    String CHANGE_EMAIL_PAGE_2 = "changeEmail?os=0&isShowAppTitle=true";


    //修改手机号
    String CHANGE_PHONE_PAGE = "changePhone?os=0&isShowAppTitle=true";

    //关联手机号
    String SET_PHONE_PAGE = "setPhone?os=0&isShowAppTitle=true";

    //头像
    String AVATAR_PAGE = "avatar?os=0&isShowAppTitle=false";

    //刷新用户信息
    String REFRESH_USER_INFO = "refreshUserInfo";


    /*********************************************************************
     *****  Front page ****
     *********************************************************************/
    // 登录
    String BINGO_LOGIN = "bingo://login";

    // 体育视频
    String SPORT_VIDEO_PAGE = "sport_video?os=0&isShowAppTitle=true";

    // 注册
    String BINGO_REGIST = "bingo://regist";


    /*********************************************************************
     *****  PERSONAL CENTER ****
     *********************************************************************/

    //存款
    String BINGO_DEPOSIT = "bingo://deposit";

    // 提现
    String BINGO_WITHDRAWAL = "bingo://withDrawal";

    // 电子游戏
    String BINGO_GAME = "bingo://game";

    // 进入游戏
    String BINGO_GAMES = "bingo://games?";

    // 客户服务
    String BINGO_CUSTOMER = "bingo://customer";

    // 方法存款
    String METHOD_DEPOSIT = "method=dp";

    /**
     * Same bare key=value form as the other method= constants, with no leading ? or &, so the
     * caller supplies the separator.
     */
    String METHOD_ET = "method=et";

    //客户服务（第三方跳转客服）
    String METHOD_CUSTOMER_SERVICE = "method=cs";

    // 方法提现
    String METHOD_WITHDRAW = "method=wd";

    // 绑定PayMaya
    String BINGO_BIND_PAYMAYA = "bingo://bindPayMaya";

    // 绑定gcash
    String BINGO_BIND_GCASH = "bingo://bindGcash";

    // 绑定bank
    String BINGO_BIND_BANK = "bingo://bindBank";

    // 弹窗关位置
    String BINGO_BACK = "bingo://back";

    // 弹窗关位置 and 回首页
    String BINGO_HOME = "bingo://home";

    //KYC验证
    String BINGO_KYC = "bingo://kyc";

    // 内部优惠
    String BINGO_PROMO = "bingo://promo";

    String BINGO_UPDATE_LOGIN_PWD_SUCCESS = "bingo://update_loginpwd_success";

    /**
     * Differs from BINGO_UPDATE_LOGIN_PWD_SUCCESS only by the _2 segment in its path.
     */
    String BINGO_UPDATE_LOGIN_PWD_2_SUCCESS = "bingo://update_loginpwd_2_success";

    /**
     * Camel-case path, unlike the underscore paths just above it.
     */
    String BINGO_SAFE_CENTER = "bingo://safeCenter";

    /**
     * The constant name and its path are spelled differently, so refer to the constant rather than
     * retyping the path.
     */
    String BINGO_BACK_PREVIOUS = "bingo://back_prevous";

    /**
     * Camel-case path, distinct from both BINGO_BACK and BINGO_BACK_PREVIOUS.
     */
    String BINGO_ERROR_BACK = "bingo://errorBack";


    // 全屏播放体育视频
    String BINGO_SPORT_FULL_VIDEO = "bingo://sportFullVideo";


    // 查看所有游戏记录
    String BINGO_VIEW_ALL_RECORD = "bingo://view_all_record";

    // 跳转三方存款 bingo://gothirdDeposit?url=xxxx
    String BINGO_GO_THIRD_DEPOSIT = "bingo://gothirdDeposit?url";



}
