/*
 * Contract for loading pages of earned or spent points for either a customer or a translator.
 */
package com.prirelor.translator.mvp.model;

public interface IPointsModel {

    void loadCustomerPointsEarned(int page, OnLoadDataLister onLoadDataLister);
    void loadCustomerPointsSpent(int page, OnLoadDataLister onLoadDataLister);
    void loadTranslatorPointsEarned(int page, OnLoadDataLister onLoadDataLister);
    void loadTranslatorPointsSpent(int page, OnLoadDataLister onLoadDataLister);
}
