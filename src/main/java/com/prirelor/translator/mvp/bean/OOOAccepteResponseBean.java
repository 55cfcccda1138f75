package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * The translator who accepted a one-on-one (chat) job.
 */
public class OOOAccepteResponseBean implements Serializable {
    public String type;
    public String job_id;
    public String translator_id;
    public String translator_name;
    public String translator_avatar;
    /**
     * This is a separate field from translator_avatar, so a value set in one is never seen through
     * the other.
     */
    public String translatr_avatar;
    public String translator_rating;
}
