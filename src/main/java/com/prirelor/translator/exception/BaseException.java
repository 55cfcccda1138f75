/*
 * Checked exception whose text is kept in the public msg field.
 */
package com.prirelor.translator.exception;

public class BaseException extends Exception{
    public String msg;

    /**
     * Exception is built without a message, so the text is readable only through msg.
     */
    public BaseException(String msg) {
        this.msg = msg;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
