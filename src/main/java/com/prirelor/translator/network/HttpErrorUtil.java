package com.prirelor.translator.network;

/**
 * Server error codes the app handles specially.
 */
public class HttpErrorUtil {

    /* customer and translator */
    // 您提交的订单已超过一小时未完成翻译，请先确认完成该订单后再进行下一单订单。
    public static final int ERROR_ID_INCOMPLETE_INFO = 410026;

    // interactive
    //下单时会弹出，由于 1比1 属于实时翻译服务，请先取消所有未完成订单
    public static final int ERROR_ID_HAVE_PENDING = 300048;

}
