/*
 * Callback for an OK click, with no arguments.
 */
package com.prirelor.translator.ui.view.HUD;

public interface HUDOOOTranslatorFinishView$OnOkClickLister{
    void onOkClick();
}
