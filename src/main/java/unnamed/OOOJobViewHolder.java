/*
 * A plain holder whose public view fields are filled and read directly by the adapter; it has no
 * behaviour of its own.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.OOOJobListAdapter;

/**
 * Row views of OOOJobListAdapter, kept in the row's tag.
 */
public class OOOJobViewHolder {
    public TextView sourceLangView;
    public TextView targetLangView;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView spendTimeView;
    public TextView spendMoneyView;
    public ImageView sourceFlagView;
    public ImageView targetFlagView;
    public View statusBar;

    /**
     * Both arguments are ignored and every field starts null, so the views must be assigned before
     * a row is bound.
     */
    public OOOJobViewHolder(OOOJobListAdapter adapter, Object unused) {
    }
}
