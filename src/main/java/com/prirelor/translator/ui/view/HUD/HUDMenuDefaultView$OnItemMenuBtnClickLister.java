/*
 * Callback for a menu button tap, with the tapped view and a position.
 */
package com.prirelor.translator.ui.view.HUD;

import android.view.View;

/**
 *
 * Button Click Callback
 *
 */
public interface HUDMenuDefaultView$OnItemMenuBtnClickLister {
    void OnItemMenuBtnClick(View view, int position);
}
