/*
 * Callback that receives a job id for the delete action.
 */
package com.prirelor.translator.ui.view.HUD;

/**
 *
 * Button Click Callback
 *
 */
public interface HUDAdminButtonsView$OnBtnsLister {
    void onDelete(String jobId);
}
