/*
 * Declares help-content requests: titles and video or article lists chosen by is_customer, and
 * content by id.
 */
package com.prirelor.translator.mvp.model;

public interface IAppHelpModel {

    void getAppHelpTitle(String is_customer, OnLoadDataLister listener);

    void getAppHelpContent(String id, OnLoadDataLister listener);

    void getAppVideoAndAricle(String is_customer, String is_detail, OnLoadDataLister listener);
}
