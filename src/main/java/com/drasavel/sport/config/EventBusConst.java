/*
 * Enum of event identifiers whose constants carry no fields or behaviour, so only their identity
 * tells them apart.
 */
package com.drasavel.sport.config;

/**
 * EVENTBUS常量
 */
public enum EventBusConst {

    LOGIN,
    LOGOUT,


    TEST_CONST,
    BANK_SAVE,


    BIT_SAVE,
    USDT_SAVE,
    BANK_ADD_VERIY,
    JUMP_TO_INDEX,
    CLOSE_REG,
    LOCK_BIO,
    LCOK_GEST,
    JUMP_TO_MINE,
    JUMP_TO_WITHDRAW,
    RELOAD_WEB,

    /**
     * 收红包
     */
    RECEIVE_REDPACK,

    /**
     * 收红包 领取红包按钮（首页） 弹窗类型
     */
    RECEIVE_REDPACK_POPUP_INDEX,

    /**
     * 收红包 领券中心按钮 弹窗类型
     */
    RECEIVE_REDPACK_POPUP_COUPER,

    /**
     * 更新待领取
     */
    UPDATE_COUPER_TOCLAIM,

    /**
     * Ends the constant list; add new constants above this line.
     */
    ;
}
