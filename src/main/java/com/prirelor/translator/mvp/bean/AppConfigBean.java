package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * App configuration for booking a session: purposes, meeting places and clothing options.
 */
public class AppConfigBean {
    /**
     * There are no defaults here, so any list left unset stays null.
     */
    public List<PurposeBean> book_purpose;
    public List<BookMeetPlaceBean> book_meeting_place;
    public List<ClothAddtionBean> book_cloth_addition;
}
