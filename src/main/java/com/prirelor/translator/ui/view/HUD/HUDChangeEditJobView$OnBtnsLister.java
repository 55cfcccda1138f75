/*
 * Callback that receives a job id for the OK action.
 */
package com.prirelor.translator.ui.view.HUD;

/**
 *
 *  Button Click Callback
 *
 */
public interface HUDChangeEditJobView$OnBtnsLister{
    void onOk(String jobId);
}
