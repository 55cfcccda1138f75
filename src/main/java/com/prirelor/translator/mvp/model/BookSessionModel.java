/*
 * Declares the booking-session server operations: cancellation handling on either side,
 * notification handling, the booking cart and its estimates, time zone and period lookups,
 * on-the-way status, order creation, extending working hours, and ending a booking by customer or
 * translator. Every operation except createBookOrder reports through OnLoadDataLister.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.ReasonItemBean;

import java.util.List;

public interface BookSessionModel {


    public void getBookCustomerCancelHandle(String bookid, OnLoadDataLister lister);

    public void getBookTranslatorCancelHandle(String bookid, OnLoadDataLister lister);

    public void dealNotify(ReasonItemBean item, List<ReasonExtraBean> reasonExtras, String bookid, String message_id, OnLoadDataLister lister);

    public void getNotiftData(String bookid, OnLoadDataLister lister);

    public void getBookCart(OnLoadDataLister lister);

    public void getBookCartBySid(String sid, OnLoadDataLister lister);

    public void getBookServiceStimatedInfo(BookServiceBean bookService, OnLoadDataLister lister);

    public void clearBookCart(String sid, OnLoadDataLister lister);

    public void getTimezoneByLatlng(String lat, String lnd, OnLoadDataLister lister);

    public void getEstimatedPeriodTime(String bookid, String endBookingDateTime, String timezone, OnLoadDataLister lister);

    public void updateBookCart(String sid, BookServiceBean bookService, OnLoadDataLister lister);

    public void bookOnTheWay(String bookid, OnLoadDataLister lister);

    /**
     * Order creation alone takes an OnLoadDataListenerNew, so its callers pass a different
     * listener type than for the other operations.
     */
    public void createBookOrder(String sid, OnLoadDataListenerNew lister);

    public void extendBookWorkingHours(String book_id, String new_estimated_period_time, String message, OnLoadDataLister lister);

    public void endBookByCustomer(String bookid, String report, OnLoadDataLister lister);

    public void endBookByTranslator(String bookid, String report, OnLoadDataLister lister);
}
