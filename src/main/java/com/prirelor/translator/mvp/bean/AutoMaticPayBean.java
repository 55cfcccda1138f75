package com.prirelor.translator.mvp.bean;

/**
 * Reply of create_automatic_payment; nothing of it is read.
 */
public class AutoMaticPayBean {

}
