/*
 * Closes the host activity when the left title button is clicked.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.customer.PaymentTypeFragment;

/**
 * Left title button of PaymentTypeFragment: closes the screen hosting it.
 */
public class PaymentTypeMenuClickListener implements View.OnClickListener {
    private final PaymentTypeFragment fragment;

    public PaymentTypeMenuClickListener(PaymentTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity; in that case the click does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
