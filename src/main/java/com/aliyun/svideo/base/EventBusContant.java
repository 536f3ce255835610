/*
 * Holds shared int type codes for events in one class of constants, with no state or behaviour of
 * its own.
 */
package com.aliyun.svideo.base;

/**
 * 封装常量event
 */
public class EventBusContant {


    /**
     * 添加发布的activity
     */
    public static final int TYPE_ADD_ACTIVITY = 100020;
    /**
     * 移除发布的activity
     */
    public static final int TYPE_REMOVE_ACTIVITY = 100030;
    /**
     * 隐藏首页的主tab
     */
    public static final int TYPE_HIDE_TAB = 100040;
    /**
     * 显示首页的主tab
     */
    public static final int TYPE_SHOW_TAB = 100050;


    /**
     * Every code in this class has a distinct value, so a new code must avoid all numbers already
     * used here.
     */
    public static final int TYPE_LOGIN_SUCCESS = 1101;
    /**
     * 发布
     */
    public static final int TYPE_PUBLISH = 1001;
    public static final int TYPE_UPLOAD = 1002;
    /**
     * 存草稿
     */
    public static final int TYPE_PUBLISH_DRAFT = 10010;
    public static final int TYPE_MUSIC = 1003;
    /**
     * 灯光或镜头切换
     */
    public static final int TYPE_LIGHT_ON = 1004;
    /**
     * Pairs with TYPE_LIGHT_ON as a separate code rather than one code with an on/off flag.
     */
    public static final int TYPE_LIGHT_OFF = 1005;
    public static final int TYPE_MUSIC_FRAGMENT = 1006;
    public static final int TYPE_TIP_DELETE_ALL_PART = 1007;
    public static final int TYPE_TIP_DELETE_PART = 1008;

    public static final int TYPE_CAMERA = 1009;
    /**
     * 10009, 100010 and TYPE_PUBLISH_DRAFT's 10010 differ only by digits, so check the full value
     * when adding or matching codes.
     */
    public static final int TYPE_SELECT_PHOTO = 10009;
    public static final int TYPE_SELECT_PHOTO_BACK = 100010;
    public static final int TYPE_OPEN_USER_INFO = 100060;
}
