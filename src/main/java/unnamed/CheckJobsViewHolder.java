/*
 * Groups the eight text views of one job row (title, dates, languages, service type, words, price
 * and accept button) as public fields that the caller fills.
 */
package unnamed;

import android.widget.TextView;

import com.prirelor.translator.adapter.CheckJobsAdapter;

/**
 * Row views of CheckJobsAdapter, kept in the row's tag.
 */
public class CheckJobsViewHolder {
    public TextView titleView;
    public TextView createdView;
    public TextView dueView;
    public TextView languagesView;
    public TextView serviceTypeView;
    public TextView wordsView;
    public TextView priceView;
    public TextView acceptButton;

    public CheckJobsViewHolder(CheckJobsAdapter adapter, Object unused) {
    }
}
