package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * One selectable item of a choice list (id, title, text) with the purpose flags (1 = shown).
 */
public class StepsInfoBean implements Serializable {
    public String infoID;
    public String infoTitle;
    public String infoContent;
    /**
     * A value of 1 shows the matching step; any other value hides it.
     */
    public int with_cloth;
    public int with_industry;
}
