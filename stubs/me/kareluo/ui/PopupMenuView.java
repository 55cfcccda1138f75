/*
 * Stand-in for PopupMenuView (me.kareluo.ui, not served): a popup window with a row (or column)
 * of the items of a menu resource; a tap on an item goes to the click listener.
 */
package me.kareluo.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupMenuView extends PopupWindow {
    private final Context context;
    private final LinearLayout itemsView;
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context, int layoutRes) {
        super(context);
        this.context = context;
        itemsView = new LinearLayout(context);
        setContentView(itemsView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void inflate(int menuRes, Menu menu) {
        new MenuInflater(context).inflate(menuRes, menu);
        itemsView.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final int position = i;
            final OptionMenu item = new OptionMenu(menu.getItem(i).getItemId(), menu.getItem(i).getTitle());
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionMenuClick(position, item);
                    }
                }
            });
            itemsView.addView(view);
        }
    }

    public void setOrientation(int orientation) {
        itemsView.setOrientation(orientation);
    }

    /** The sides the popup may open on; it always opens below the anchor here. */
    public void setSites(int... sites) {
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
