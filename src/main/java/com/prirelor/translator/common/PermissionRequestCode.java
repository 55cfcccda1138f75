package com.prirelor.translator.common;

/**
 * <pre>
 *     desc   : 运行时权限请求码
 * </pre>
 */
public class PermissionRequestCode {
    /**
     * 定位
     */
    public static int PERMISSION_REQUEST_LOCATION = 0xC9;
    /**
     * 定位 book page
     */
    public static int PERMISSION_REQUEST_LOCATION_BOOK = 0xd1;
    /**
     * 存储
     */
    public static int PERMISSION_REQUEST_STORAGE = 0xCA;
    /**
     * 日历
     */
    public static int PERMISSION_REQUEST_CALENDAR = 0xCB;
    /**
     * 音频
     */
    public static int PERMISSION_REQUEST_AUDIO = 0xCC;
    /**
     * 打电话
     */
    public static int PERMISSION_REQUEST_CALL_PHONE = 0xCD;
    /**
     * 获取账号
     */
    public static int PERMISSION_REQUEST_GET_ACCOUNTS = 0xCE;
    /**
     * 照相
     */
    public static final int PERMISSION_REQUEST_CAMERA = 0xCF;
    /**
     * 本应用所有需要的权限
     */
    public static int PERMISSION_REQUEST_ALL = 0xD0;
}
