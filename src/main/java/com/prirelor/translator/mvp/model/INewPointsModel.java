/*
 * Contract for loading a page of points balance entries, filtered by a weekly flag and a points
 * type, and for loading points statistics.
 */
package com.prirelor.translator.mvp.model;

public interface INewPointsModel {


    void loadPointsBalance(
            String isWeek,
            String type, int page,
            OnLoadDataLister onLoadDataLister);

    void loadPointsStatistics(OnLoadDataLister onLoadDataLister);

}
