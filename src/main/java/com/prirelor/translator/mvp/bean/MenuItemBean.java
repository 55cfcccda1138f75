package com.prirelor.translator.mvp.bean;

/**
 * An entry of the side menu: its icon and title.
 */
public class MenuItemBean {
    /**
     * Resource id of the entry's icon, set by the constructor.
     */
    public int resouceId;
    public String title;

    public MenuItemBean(int resouceId, String title) {
        this.resouceId = resouceId;
        this.title = title;
    }
}
