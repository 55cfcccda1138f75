/*
 * Receives the list position of the job row whose accept button was tapped.
 */
package com.prirelor.translator.adapter;

public interface CheckJobsAdapter$OnItemAcceptBtnClickListener {
    void OnItemAcceptBtnClick(int position);
}
