package com.prirelor.translator.mvp.bean;

/**
 * Reply of the SMS code calls; nothing of it is read.
 */
public class SMSCodeBean {

}
