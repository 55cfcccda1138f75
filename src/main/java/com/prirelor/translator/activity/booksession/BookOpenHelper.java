/*
 * Lazily created holder of a single BookServiceBean for the whole process. The booking steps set
 * and read it through getInstance(), and resetBookData drops it.
 */
package com.prirelor.translator.activity.booksession;

import com.prirelor.translator.mvp.bean.BookServiceBean;

/**
 * Holds the booking cart while the customer goes through the book-a-session steps.
 */
public class BookOpenHelper {

    private static BookOpenHelper instance;

    private BookServiceBean bookBean;

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized BookOpenHelper getInstance() {
        if (instance == null) {
            instance = new BookOpenHelper();
        }
        return instance;
    }

    public BookServiceBean getBookBean() {
        return bookBean;
    }

    public void setBookBean(BookServiceBean bookBean) {
        this.bookBean = bookBean;
    }

    public void resetBookData() {
        bookBean = null;
    }
}
