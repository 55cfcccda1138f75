package com.prirelor.translator.model;

/**
 * One menu button: the id the click handlers switch on and its title.
 */
public class MenuBtnModel {

    public int ID;
    public String title;

    /**
     * ID is stored as given, and nothing here checks that ids are unique.
     */
    public MenuBtnModel(int ID, String title) {
        this.ID = ID;
        this.title = title;
    }

}
