/*
 * Callback that receives a rating as an int.
 */
package com.prirelor.translator.ui.view.HUD;

public interface HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister {
    void onRate(int rating);
}
