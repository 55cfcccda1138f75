/*
 * Callback receiving the list position of a row whose menu button was clicked.
 */
package com.prirelor.translator.adapter;

public interface OrderAdapter$OnItemMenuClickLister {
    void OnItemMenuClick(int postion);
}
