/*
 * Holds the request path strings and resource path prefixes used with the network layer, with no
 * methods or state. Each value is relative: it has no scheme, host or leading slash, so callers
 * must join it to a base address. Several different names hold the same string, for example
 * MODIFY_PWD, MODIFY_PWD_ALT and MODIFY_PWD_ALT_TWO. Comparing by value therefore cannot tell
 * which name a caller used. PROMOTION_IMAGE_PATH, GAME_IMAGE_PATH and BRAND_NEWS_IMAGE_PATH end
 * with a slash so that a file name can be appended directly.
 */
package com.tortador.sdklib.net;

/**
 * Every member is a static final String initialised with a literal, so each one is a compile-time
 * constant that Java copies into the calling classes. After changing a value, the callers must be
 * recompiled as well, or they keep the old string.
 */
public class HttpApi {

    /**
     * 欢迎窗口
     */
    public static final String WELCOME = "welcome";

    /**
     * 获取跑马灯公告数据
     */
    public static final String GET_MARQUEE = "getMarquee";

    /**
     * 检查更新
     */
    public static final String UPGRADE = "upgrade";

    /**
     * 获取客服地址
     */
    public static final String LIVE_CHAT_ADDRESS = "liveChatAddress";

    /**
     * 获取首页游戏数据
     */
    public static final String GET_HOME_GAME_DATA = "overall/first/getHomeGameData";

    /**
     * 进入游戏
     */
    public static final String IN_GAME_V2 = "game/v2/inGame";

    /**
     * 用户登录
     */
    public static final String LOGIN = "customer/login";

    /**
     * 获取站点信息
     */
    public static final String SITE_INFO = "customer/siteInfo";

    /**
     * 手机号和邮箱校验
     */
    public static final String CHECK_PHONE_OR_EMAIL = "userAuth/chekPhoneOrEmail";

    /**
     * 登录名称是否可用校验
     */
    public static final String CHECK_LOGIN_NAME = "customer/checkLoginName";

    /**
     * 发送验证码
     */
    public static final String SEND_VERIFICATION_CODE = "customer/sendVerificationCode";

    /**
     * 注册用户
     */
    public static final String REGISTER = "customer/register";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = "customer/modifyPwd";

    /**
     * 获取帐户余额
     */
    public static final String QUERY_BALANCE = "customer/queryBalance";

    /**
     * 创建存款
     */
    public static final String CREATE_DEPOSIT = "deposit/createDeposit";

    /**
     * 查询存款银行信息
     */
    public static final String QUERY_DEPOSIT_BANK_INFOS = "deposit/queryDepositBankInfos";

    /**
     * 查询存款申请
     */
    public static final String QUERY_DEPOSIT_REQUEST = "deposit/queryRequest";

    /**
     * 上传存款回执
     */
    public static final String UPLOAD_DEPOSIT_RECEIPT = "deposit/uploadDepositReceipt";

    /**
     * 会员提款申请
     */
    public static final String CREATE_WITHDRAW_REQUEST = "withdraw/createRequest";

    /**
     * 查询提款申请
     */
    public static final String QUERY_WITHDRAW_REQUEST = "withdraw/queryRequest";

    /**
     * 提款开关
     */
    public static final String WITHDRAW_SWITCH = "withdraw/withdrawSwitch";

    /**
     * 验证图片验证码
     */
    public static final String VALIDATE_CAPTCHA = "captcha/validateCaptcha";

    /**
     * 获取账号下历史帐变记录
     */
    public static final String QUERY_CUST_BILL = "transactionRecord/queryCustBill";

    /**
     * 获取账号下的投注记录
     */
    public static final String QUERY_BET_LIST = "transactionRecord/queryBetList";

    /**
     * 获取帐变详情
     */
    public static final String BILL_DETAIL = "transactionRecord/billDetail";

    /**
     * 提款过程中获取银行信息
     */
    public static final String WITHDRAW_BANK = "withdraw/bank";

    /**
     * 生成图形验证码
     */
    public static final String GENERATE_CAPTCHA = "captcha/generateCaptcha";

    /**
     * 生成hCaptcha验证码
     */
    public static final String H_GENERATE_CAPTCHA = "hCaptcha/hGenerateCaptcha";

    /**
     * 校验hCaptcha验证码
     */
    public static final String VALIDATE_H_CAPTCHA = "hCaptcha/validateHCaptcha";

    /**
     * 获取Bingo信息
     */
    public static final String BINGO_INFO = "h5game/getBingoInfo";

    /**
     * 获取Bingo信息V2
     */
    public static final String BINGO_INFO_V2 = "h5game/getBingoInfoV2";

    /**
     * 前台查询站点基本信息
     */
    public static final String FRONT_SITE_INFO = "front/siteinfo";

    /**
     * 获得流水统计信息
     */
    public static final String QUERY_PADDING_COUNT = "credit/queryPaddingCount";

    /**
     * 获取eBingo在线数据
     */
    public static final String GET_EBINGO_ONLINE_DATA = "game/getEbingoOnlineData";

    /**
     * 是否绑定手机邮箱
     */
    public static final String CHECK_BIND_V2 = "auth/checkBindV2";

    /**
     * 短信验证
     */
    public static final String VERIFY_SMS_CODE = "phone/verifySmsCode";

    /**
     * 前台用户修改信息
     */
    public static final String IMPROVE_USER_PROFILE_V2 = "userAuth/improveUserProfile";

    /**
     * 根据登录名查询用户信息
     */
    public static final String GET_BY_LOGIN_NAME_ALT = "customer/getByLoginName";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD_ALT_TWO = "customer/modifyPwd";

    /**
     * 更新邮箱信息。
     */
    public static final String UPDATE_EMAIL_BIND = "email/updateBind";

    /**
     * 发送用户绑定手机的验证码。
     */
    public static final String SEND_CODE_BY_LOGIN_NAME = "phone/sendCodeByLoginName";

    /**
     * 更新手机信息。
     */
    public static final String UPDATE_PHONE_BIND = "phone/updateBind";

    /**
     * 获取头像列表
     */
    public static final String GET_HEAD_SHOT_LIST_ALT = "customer/getHeadShotList";

    /**
     * 修改用户信息
     */
    public static final String MODIFY = "customer/modify";

    /**
     * 修改密码。
     */
    public static final String MODIFY_PWD_ALT = "customer/modifyPwd";

    /**
     * 检查密码
     */
    public static final String VALIDATE_PWD_ALT = "customer/validatePwd";

    /**
     * 忘记密码时发送验证码。
     */
    public static final String SEND_CODE_BY_FORGET_PWD = "customer/sendCodeByForgetPwd";

    /**
     * 查询游戏列表。
     */
    public static final String QUERY_GAME_LIST = "game/queryGameList";

    /**
     * 更新用户收藏的游戏信息。
     */
    public static final String UPDATE_FAVORITE = "game/updateFavorite";

    /**
     * 查询游戏平台列表。
     */
    public static final String QUERY_PLATFORMS = "game/queryPlatforms";

    /**
     * 获取游戏在线人数。
     */
    public static final String GAME_ONLINE_USERS = "gameOnlineUsers ";

    /**
     * 查询会员收藏游戏
     */
    public static final String QUERY_FAVORITE = "game/queryFavorite";

    /**
     * 获取头像列表
     */
    public static final String GET_HEAD_SHOT_LIST = "getHeadShotList";

    /**
     * 查询游戏大奖获奖名单。
     */
    public static final String QUERY_GRAND_PRIZE_WINNERS = "game/queryGrandPrizeWinners";

    /**
     * 查询游戏类型
     */
    public static final String QUERY_GAME_KINDS = "queryGameKinds";


    /**
     * 查询提款申请
     */
    public static final String QUERY_WITHDRAW_REQUEST_ALT = "withdraw/queryRequest";

    /**
     * Banner图
     */
    public static final String ROTATING_BANNER_LIST_ALT = "rotatingBanner/showList";

    /**
     * Banner图
     */
    public static final String ROTATING_BANNER_LIST = "rotatingBanner/showList";

    /**
     * 投注记录
     */
    public static final String QUERY_BET_LIST_ALT = "bet/queryBetList";

    /**
     * 查询动态内容
     */
    public static final String DYNAMIC_QUERY_ALT = "dynamic/query";

    /**
     * 查询动态内容
     */
    public static final String DYNAMIC_QUERY = "dynamic/query";

    /**
     * 验证用户
     */
    public static final String VALIDATE_CUSTOMER = "customer/validateCustomer";

    /**
     * 注册(C68)
     */
    public static final String REGISTER_C68 = "customer/registerC68";

    /**
     * 预登陆接口
     */
    public static final String PRE_LOGIN = "customer/preLogin";

    /**
     * 预加载信息
     */
    public static final String PRE_LOAD_INFO = "customer/preLoadInfo";

    /**
     * 手机号登录
     */
    public static final String LOGIN_BY_MOBILE_NO = "customer/loginByMobileNo";

    /**
     * 校验密码
     */
    public static final String VALIDATE_PWD = "customer/validatePwd";

    /**
     * 查询常量
     */
    public static final String QUERY_CONSTANT = "constant/query";


    /**
     * 根据登录名查询用户信息
     */
    public static final String GET_BY_LOGIN_NAME = "customer/getByLoginName";


    /**
     * 银行账户创建
     */
    public static final String CREATE_BANK_ACCOUNT = "account/createBankAccount";


    /**
     * 提款
     */
    public static final String CREATE_WITHDRAWAL_REQUEST = "withdraw/createWithdrawalRequest";


    /**
     * 检查申请中的存款
     */
    public static final String CHECK_DEPOSIT_REQUEST = "deposit/checkDepositRequest";

    /**
     * 查询支付方式
     */
    public static final String QUERY_PAY_WAYS = "deposit/queryPayWays";

    /**
     * 查询支付方式V6
     */
    public static final String QUERY_PAY_WAYS_V6 = "deposit/queryPayWaysV6";

    /**
     * 在线支付
     */
    public static final String CREATE_ONLINE_ORDER_ALT = "deposit/createOnlineOrder";

    /**
     * The only path here under the wallet prefix; it has no descriptive comment, so its meaning
     * comes only from callers.
     */
    public static final String WALLET_CREDIT = "wallet/credit";

    /**
     * 在线支付
     */
    public static final String CREATE_ONLINE_ORDER = "deposit/createOnlineOrder";

    /**
     * 银行账户创建
     */
    public static final String CREATE_BANK_ACCOUNT_ALT = "account/createBankAccount";

    /**
     * 上传存款参考号
     */
    public static final String UPLOAD_DEPOSIT_REFERENCE_NO = "deposit/uploadDepositReferenceNo";

    /**
     * 会员余额
     */
    public static final String GET_BALANCE_V2 = "customer/getBalanceV2";

    /**
     * 会员余额
     */
    public static final String GET_BALANCE = "customer/getBalance";

    /**
     * 获取票据
     */
    public static final String GET_TICKET = "open/api/customer/getTicket";

    /**
     * 获取票据
     */
    public static final String GET_TICKET_ALT = "open/api/customer/getTicket";


    /**
     * 删除银行帐户
     */
    public static final String DELETE_BANK_ACCOUNT = "account/deleteBankAccount";

    /**
     * 注销账户
     */
    public static final String DELETE_ACCOUNT = "account/delete";

    /**
     * 查询账户
     */
    public static final String QUERY_ACCOUNT = "account/query";

    /**
     * 帐号登出接口
     */
    public static final String LOGOUT_V2 = "customer/logoutV2";


    /**
     * 修改登录密码
     */
    public static final String USER_MODIFY_PWD = "userAuth/modifyPwd";

    /*
     * 完善用户资料
     * */
    public static final String IMPROVE_USER_PROFILE = "customer/improveUserProfile";


    /**
     * 会员登录注册接口
     */
    public static final String LOGIN_V2 = "userAuth/loginAndRegisterV2";

    /**
     * Together with COLLECT_REWARD, one of only two paths under the activity prefix; the query and
     * the collect call share that group.
     */
    public static final String QUERY_REWARD_COLLECTION_INFO = "activity/queryRewardCollectionInfo";
    /**
     * Takes the same activity prefix as QUERY_REWARD_COLLECTION_INFO.
     */
    public static final String COLLECT_REWARD = "activity/collectReward";
    /**
     * Belongs to the same deposit group as CREATE_DEPOSIT, QUERY_DEPOSIT_REQUEST and
     * CHECK_DEPOSIT_REQUEST.
     */
    public static final String CANCEL_DEPOSIT = "deposit/cancelDeposit";
    /**
     * 登录注册发送短信验证码
     */
    public static final String LOGIN_AND_REGISTER_SEND_SMS_CODE = "userAuth/loginAndRegisterSendSmsCode";
    /**
     * Sits under userAuth and is a separate path from QUERY_CONSTANT, which uses the constant
     * prefix; the two strings are not interchangeable.
     */
    public static final String CONSTANT_LIST = "userAuth/constantList";

    /**
     * 登录注册发送短信验证码
     */
    public static final String LOGIN_AND_REGISTER_SEND_SMS_CODE_ALT = "userAuth/loginAndRegisterSendSmsCode";

    /**
     * 校验注册短信验证码
     */
    public static final String VALIDATE_REGISTER_SEND_SMS_CODE = "userAuth/validateRegisterSendSmsCode";

    /**
     * 品牌图片路径
     */
    public static final String BRAND_NEWS_IMAGE_PATH = "externals/C66FM/img/_wms/_l/brandNews/";

    /**
     * 注册接口
     */
    public static final String REGISTER_V2 = "userAuth/registerV2";

    /**
     * 注册发送短信
     */
    public static final String REGISTER_SEND_SMS_CODE = "customer/registerSendSmsCode";

    /**
     * 注册发送短信2
     */
    public static final String REGISTER_SEND_SMS_CODE_ALT = "customer/registerSendSmsCode";

    /**
     * 图形验证码
     */
    public static final String OTP_CAPTCHA = "customer/otpCaptcha";

    /**
     * 图形验证码-office
     */
    public static final String OFFICE_OTP_CAPTCHA = "office/customer/otpCaptcha";

    /**
     * 图形验证码-用户
     */
    public static final String USER_OTP_CAPTCHA = "userAuth/otpCaptcha";


    /**
     * 活动图片路径
     */
    public static final String PROMOTION_IMAGE_PATH = "externals/C66FM/img/_wms/_l/promotion/";
    /**
     * 游戏图片的路径
     */
    public static final String GAME_IMAGE_PATH = "externals/C66FM/img/_wms/_l/game/";


    /**
     * Shares the promo prefix with FIND_PROMO_REQUEST_BY_ID and differs from PROMOS_LIST, whose
     * prefix is the plural promos.
     */
    public static final String QUERY_PROMO_REQUEST = "promo/queryRequest";


    /**
     * Uses the wms prefix and is a separate path from ROTATING_BANNER_LIST and
     * ROTATING_BANNER_LIST_ALT, which both hold rotatingBanner/showList.
     */
    public static final String BANNER_V2 = "wms/bannerV2";


    /**
     * 获取搜索建议
     */
    public static final String SEARCH_SUGGESTION = "game/searchSuggestion";

    /**
     * H5游戏列表
     */
    public static final String H5_QUERY_GAME_LIST = "h5game/queryGameList";

    /**
     * 获取用户搜索历史
     */
    public static final String SEARCH_HISTORY = "game/searchHistory";

    /**
     * 清空搜索历史内容
     */
    public static final String CLEAR_SEARCH_HISTORY = "game/clearSearchHistory";


    /**
     * 根据目标用户获取推荐详情
     */
    public static final String GET_DETAIL_BY_TARGET_USER = "randNews/getDetailByTargetUser";

    /**
     * 随机推荐
     */
    public static final String RAND_NEWS_LIST = "randNews/list";


    /**
     * 随机推荐详情
     */
    public static final String RAND_NEWS_DETAIL = "randNews/detail";


    /**
     * Banner图片路径
     */
    public static final String BANNER_APP_IMAGE_PATH = "externals/C66FM/img/_wms/_l/banner/banner_s_app_2";


    /**
     * Banner图片路径2
     */
    public static final String BANNER_APP_IMAGE_PATH_ALT = "externals/C66FM/img/_wms/_l/banner/banner_s_app_2";


    /**
     * 存款开关
     */
    public static final String DEPOSIT_SWITCH = "deposit/depositSwitch";

    /**
     * 头像上传接口
     */
    public static final String UPLOAD_IMG_FILE = "customer/uploadImgFile";

    /**
     * 发送手机验证码
     */
    public static final String SEND_PHONE_CODE = "phone/sendCode";

    /**
     * 发送验证码-登录
     */
    public static final String LOGIN_SEND_SMS_CODE = "userAuth/loginSendSmsCode";

    /**
     * 热门体育内容
     */
    public static final String QUERY_HOT_SPORT_CONTENT = "sports/queryHotSportContent";

    /**
     * 人脸识别
     */
    public static final String FACE_RECOGNITION = "customer/faceRecognition";

    /**
     * 未读站内信数量
     */
    public static final String COUNT_UNREAD_LETTER = "letter/countUnread";

    /**
     * 查询站内信
     */
    public static final String QUERY_LETTER = " letter/query";

    /**
     * 快速注册
     */
    public static final String QUICK_REGISTER = "customer/quickRegister";

    /**
     * Has no group prefix, like WELCOME, UPGRADE, GET_HEAD_SHOT_LIST and QUERY_GAME_KINDS, so it
     * is joined straight onto the base address.
     */
    public static final String WEB_TOKEN = "webToken";

    /**
     * 优惠活动列表
     */
    public static final String PROMOS_LIST = "promos/list";

    /**
     * 手机号登录
     */
    public static final String LOGIN_BY_PHONE = "customer/loginByPhone";

    /**
     * 手机号登录V2
     */
    public static final String LOGIN_BY_PHONE_V2 = "userAuth/loginByPhoneV2";

    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = "userAuth/updateUserInfo";

    /**
     * 根据ID查询用户信息
     */
    public static final String GET_BY_ID = "customer/getById";

    /**
     * Falls under the customer prefix, like LOGIN, GET_BY_ID and the other customer paths.
     */
    public static final String ONLINE_BETTING = "customer/onlineBetting";

    /**
     * 手机号登录
     */
    public static final String LOGIN_BY_PHONE_ALT = "customer/loginByPhone";

    /**
     * 根据ID查询优惠申请
     */
    public static final String FIND_PROMO_REQUEST_BY_ID = "promo/findRequestById";

}
