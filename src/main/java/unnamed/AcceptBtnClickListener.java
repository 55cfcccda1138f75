package unnamed;

import android.view.View;

import com.prirelor.translator.adapter.CheckJobsAdapter;
import com.prirelor.translator.adapter.CheckJobsAdapter$OnItemAcceptBtnClickListener;

/**
 * Accept button of a CheckJobsAdapter row: reports the row position kept in the button's tag.
 */
public class AcceptBtnClickListener implements View.OnClickListener {
    private final CheckJobsAdapter adapter;

    public AcceptBtnClickListener(CheckJobsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckJobsAdapter$OnItemAcceptBtnClickListener listener = CheckJobsAdapter.getItemAcceptListener(adapter);
        if (listener != null) {
            // The adapter must tag the button with its row position as an Integer. Without that
            // tag, unboxing throws.
            listener.OnItemAcceptBtnClick((Integer) v.getTag());
        }
    }
}
