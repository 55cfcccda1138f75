package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A certification of a translator: its key, title and the uploaded file.
 */
public class CertificationBean implements Serializable {
    /**
     * The class is Serializable, so a certification can travel in an Intent or Bundle.
     */
    public String key;
    public String title;
    public String download_url;
}
