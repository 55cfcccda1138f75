package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.fragment.customer.PaymentTypeFragment;

/**
 * Card area of PaymentTypeFragment: opens the card form; a card saved there brings the fragment
 * back with result 2, and it loads the card again.
 */
public class PaymentTypeCardClickListener implements View.OnClickListener {
    private final PaymentTypeFragment fragment;

    public PaymentTypeCardClickListener(PaymentTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 tells this reply apart in the fragment's onActivityResult. Started from
        // the fragment, so the result comes back to the fragment.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CreateCardInfoActivity.class), 1);
    }
}
