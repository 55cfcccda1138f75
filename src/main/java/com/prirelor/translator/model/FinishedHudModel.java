/*
 * Plain holder of four public strings for a finished-task summary; it has no behaviour.
 */
package com.prirelor.translator.model;

public class FinishedHudModel {

    public String title;//标题
    public String wordTranslate;
    public String timeTaken;//耗时
    public String completeMoney;

}
