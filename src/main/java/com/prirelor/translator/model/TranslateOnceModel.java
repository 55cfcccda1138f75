/*
 * Plain holder of four public strings describing one translation run; it has no behaviour.
 */
package com.prirelor.translator.model;

public class TranslateOnceModel {

    public String title;//标题
    public String words;
    public String time;//耗时
    public String money;

}
