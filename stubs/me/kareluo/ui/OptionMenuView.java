/*
 * Stand-in for PopupMenuView's OptionMenuView (me.kareluo.ui, not served): its click listener.
 */
package me.kareluo.ui;

public class OptionMenuView {

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
