/*
 * Callback pair: accept with a job id, or reject with no argument.
 */
package com.prirelor.translator.ui.view.HUD;

public interface HUDNewJobNotifNoteView$OnNewJobCheckLister {
    void onAccept(String jobId);
    void onRejectClick();
}
