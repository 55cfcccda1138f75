/*
 * Defines int codes that name kinds of backend request, such as login, wallet, job lists, payout
 * and credit-card saving.
 */
package com.prirelor.translator.common;

public interface IRequestActionID {

    /**
     * Values are not contiguous (0 to 9, 16 to 23, 36 to 38, 80 to 82), so check a new code
     * against every listed value to keep it distinct.
     */
    int API_REQUEST_ID_LOGIN = 0;

    int API_REQUEST_ID_MYWALLET = 1;

    int API_REQUEST_ID_UPLOAD_IMAGE = 2;

    int API_REQUEST_ID_REGISTER_USER = 3;

    int API_REQUEST_ID_ACTIVE_JOBS = 4;

    int API_REQUEST_ID_COMPLETED_JOBS = 5;

    int API_REQUEST_ID_SEARCH_JOBS = 6;

    int API_REQUEST_ID_PAYOUT = 7;

    int API_REQUEST_ID_TRANSLATE_LIST = 8;

    int API_REQUEST_ID_REVIEW_TEXT = 9;


    /**
     * 37 is declared before 36 and 38, so declaration order says nothing about value order.
     */
    int API_REQUEST_ID_CHANGE_PROFILE = 37;

    //更改语言过后重新拉取的 review job
    int API_REQUEST_ID_SEARCH_JOBS_ALL_LANG = 38;

    int API_REQUEST_ID_TRANSLATOR_APPROVE = 36;


    /**
     * prirelor translate 条目
     */
    int API_REQUEST_ID_TRANSLATE_ITEM = 16;


    int API_REQUEST_ID_SEGMENT_LIST = 17;


    /**
     * prirelor translate 条目 - 待译文
     */
    int API_REQUEST_ID_UNTRANSLATE_LIST = 18;

    int API_REQUEST_ID_ACCEPT_JOB = 19;

    int API_REQUEST_ID_CURRENT_EARNINGS = 20;

    int API_REQUEST_ID_BALANCE = 21;

    int API_REQUEST_ID_FINISH_JOB = 22;

    int API_REQUEST_ID_TEST_JOBS = 23;

    int API_REQUEST_ID_TRANSLATE_LIST_FOR_REVIEW = 81;

    int API_REQUEST_ID_RATE_LIST = 80;


    int API_REQUEST_ID_SAVE_CREDIT_CARD = 82;
}
