package com.prirelor.translator.model;

/**
 * Display strings of the default HUD: a title, a centre line and two bottom lines.
 */
public class HUDModel {

    /**
     * The fields have no defaults, so each reads null until a caller assigns it.
     */
    public String title;
    public String centerTitle;
    public String bottomLeftTitle;
    public String bottomRightTitle;

}
