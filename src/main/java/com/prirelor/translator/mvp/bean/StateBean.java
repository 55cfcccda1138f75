package com.prirelor.translator.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * States of a country as key (code) and value (name).
 */
public class StateBean implements Serializable {
    /**
     * Entries hold key as the state code and value as the name.
     */
    public List<ReasonExtraBean> list;
}
