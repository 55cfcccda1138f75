package com.prirelor.translator.model;

/**
 * Latest app version as the server reports it; "yes"/"1" flag an update and a forced one.
 */
public class VersionModel {

    /**
     * These are strings, not booleans: compare is_need_update with "yes" and forced_update with
     * "1".
     */
    public String is_need_update;
    public String forced_update;
    public String download_url;
    public String update_text;

}
