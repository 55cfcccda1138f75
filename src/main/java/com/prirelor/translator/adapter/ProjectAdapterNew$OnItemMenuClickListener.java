/*
 * Callback receiving the list position of a row whose menu button was clicked.
 */
package com.prirelor.translator.adapter;

public interface ProjectAdapterNew$OnItemMenuClickListener {
        void OnItemMenuClick(int postion);
}
