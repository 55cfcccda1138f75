/*
 * Holds the string values that the type field of a push payload can take, one constant per kind of
 * notification, covering ordinary translation, OOO chat, booking and live interpretation.
 * HuaweiPushReceiver compares incoming types with these constants using equals, so each value must
 * match the server's string exactly, case included. The receiver checks TYPE_MSG_SEGMENT,
 * TYPE_IS_TYPING, TYPE_FINISH_JOB_OOO, TYPE_FINISH_JOB_BOOK and TYPE_ACCEPT_JOB_BOOK, and ignores
 * any other value.
 */
package com.prirelor.translator.push.utils;

public class INotify {

    //异常提醒
    public static final String TYPE_TMP_ALERT="tmp_alert";
    // 普通转换消息
    public static final String TYPE_MSG_SEGMENT = "msg_segment";

    //翻译打分页面
    public static final String TYPE_TRANSLATE_RATE = "prirelor_translate_rate_not_page";
    //系统提醒译员开始预约工作
    public static final String TYPE_BOOK_START_JOB_BY_SYS_TO_TRANSLATOR = "book_start_job_by_sys_to_translator";
    //系统提醒用户开始预约工作
    public static final String TYPE_BOOK_START_JOB_BY_SYS_TO_CUSTOMER = "book_start_job_by_sys_to_customer";

    //译员在定时器执行时间点开始到达后,译员未及时进入聊天页面给出提醒,用户待进状态提醒
    public static final String TYPE_TRANS_WAIT_JOB_READY = "trans_wait_job_ready";
    //即将从头或中途开始预约订单给用户提醒
    public static final String TYPE_BOOK_WILL_START_JOB_CUS = "book_will_start_job_to_cus";
    // 预约翻译时间到时 显示增加时间的弹出层
    public static final String TYPE_BOOK_BUILD_ADD_TIME = "build_job_book_add_time";
    //即将从头或中途开始预约订单给译员提醒
    public static final String TYPE_BOOK_WILL_START_JOB_TRANS = "book_will_start_job_to_trans";
    public static final String TYPE_SYS_GET_MONEY = "sys_get_money";

    /**
     * 订单详情页
     */
    public static final String TYPE_DEFAULT_ORDER_DETAIL = "customer_default_detail";

    /**
     * 进行中订单页
     */
    public static final String TYPE_BOOK_START_CUSTOMER = "customer_book_ongoing";

    /**
     * Book页
     */
    public static final String TYPE_BOOK_TO_TALK = "book_to_talk";

    /**
     * 新订单
     */
    public static final String TYPE_NEW_JOB = "new_job";
    /**
     * The booking counterpart of TYPE_NEW_JOB, using the book_ prefix that the other booking types
     * share.
     */
    public static final String TYPE_NEW_JOB_BOOK = "book_new_job";
    /**
     * 结束订单
     */
    public static final String TYPE_FINISH_JOB_BOOK = "book_finish_job";

    /*****************************************************取消订单******************************************************/
    //cutomer通知translator取消
    public static final String TYPE_BOOK_CANCEL_BY_CUSTOMER = "book_cancel_job_by_cus_to_trans";
    //翻译推送消息给用户(取消)
    public static final String TYPE_BOOK_CANCEL_BY_TRANSLATOR = "book_cancel_job_by_trans_to_cus";
    /*****************************************************取消订单*******************************************************/
    /**
     * 译员端 book 新订单详情
     */
    public static final String TYPE_BOOK_DETAIL_TRANSLATOR = "translator_book_detail";

    /**
     * 译员端 book 进行中详情
     */
    public static final String TYPE_BOOK_START_TRANSLATOR = "translator_book_ongoing";
    /**
     * 现场口译新订单
     */

    public static final String TYPE_NEW_JOB_LIVE_INTERPRETATION = "live_interpretation_new_job";
    /**
     * 现场口译项目结束
     */
    public static final String TYPE_FINISH_JOB_LIVE_INTERPRETATION = "live_interpretation_finish_job";
    /**
     * 用户端 book 新订单详情
     */
    public static final String TYPE_BOOK_DETAIL_CUSTOMER = "customer_book_detail";
    // 新OOO项目
    public static final String TYPE_NEW_JOB_OOO = "ooo_new_job";
    /**
     * The new-job type for review work, sharing the new_job suffix with the ordinary, booking, OOO
     * and live interpretation variants.
     */
    public static final String TYPE_NEW_JOB_REVIEW = "review_new_job";
    // OOO项目结束
    public static final String TYPE_FINISH_JOB_OOO = "ooo_finish_job";
    // 对方正在打字通知
    public static final String TYPE_IS_TYPING = "is_typing";
    // OOO接单
    public static final String TYPE_ACCEPT_JOB_OOO = "ooo_accept_job";

    /**
     * When this type arrives, HuaweiPushReceiver wraps it with the job id in a NotificationExtras
     * and posts a BookEvent. For TYPE_FINISH_JOB_BOOK it posts the bare id instead.
     */
    public static final String TYPE_ACCEPT_JOB_BOOK = "book_accept_job";
    // 译员到位地点通知
    public static final String TYPE_BOOK_ON_THE_WAY_BY_TRANSLATOR = "book_on_the_way_job_by_translator";
    //定时器开始
    public static final String TYPE_BOOK_START_BY_TRANSLATOR = "book_start_job_by_translator";
    //取消预约 通知翻译申请用户偏离位置
    public static final String TYPE_BOOK_LOCATION_TRANS = "book_cus_location_deviate_to_trans";
    //取消预约 通知用户申请翻译偏离位置
    public static final String TYPE_BOOK_LOCATION_CUS = "book_trans_location_deviate_to_cus";
    // 用户点击 to Ongoing 到位 进行中提醒
    public static final String TYPE_BOOK_ON_THE_WAY_BY_CUSTOMER = "book_on_the_way_job_by_customer";
    // 双方手动结束预约
    public static final String TYPE_BOOK_END_JOB_BY_CUSTOMER = "book_end_job_by_cus_to_trans";
    /**
     * The mirror of TYPE_BOOK_END_JOB_BY_CUSTOMER; the value names the sender and the receiver in
     * the order trans_to_cus, as the cancel types above do.
     */
    public static final String TYPE_BOOK_END_JOB_BY_TRANSLATOR = "book_end_job_by_trans_to_cus";

}
