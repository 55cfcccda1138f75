/*
 * Callback receiving the list position of a row whose accept button was clicked.
 */
package com.prirelor.translator.adapter;

public interface SearchOOOJobsAdapter$OnItemAcceptBtnClickListener {
        void OnItemAcceptBtnClick(int position);
}
