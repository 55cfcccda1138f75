/*
 * A one-line handler: finishing the activity returns to whichever screen started it.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.OrderActivity;

/**
 * Back button of OrderActivity: closes the screen.
 */
public class OrderBackClickListener implements View.OnClickListener {
    private final OrderActivity activity;

    public OrderBackClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
