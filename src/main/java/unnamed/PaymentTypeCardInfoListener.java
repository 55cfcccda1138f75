/*
 * Decides from a loaded card whether PaymentTypeFragment shows the card details or the add-card
 * button. Both views are switched together on the UI thread.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.customer.PaymentTypeFragment;
import com.prirelor.translator.mvp.bean.CreditCardBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * The customer's stored card, for PaymentTypeFragment: with a card its details show, without one
 * (or on a failure) the button to add one does.
 */
public class PaymentTypeCardInfoListener implements OnLoadDataLister {
    private final PaymentTypeFragment fragment;

    public PaymentTypeCardInfoListener(PaymentTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        CreditCardBean card = (CreditCardBean) obj;
        // A card counts only when it is non-null and has a card number. A card with an empty
        // number is treated like no card.
        show(card != null && !StringUtils.isEmpty(card.card_number));
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failed load is shown the same way as having no card, so the add-card button appears.
        show(false);
    }

    private void show(final boolean hasCard) {
        // Once the fragment is detached, getActivity is null and the update is dropped rather than
        // posted.
        if (fragment.getActivity() == null) {
            return;
        }
        // The load reply may arrive off the main thread, so the visibility change is posted to the
        // activity's UI thread.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two views are always set opposite to each other, so exactly one of them is
                // visible.
                PaymentTypeFragment.getCardInfoLayout(fragment).setVisibility(hasCard ? View.VISIBLE : View.GONE);
                PaymentTypeFragment.getPayButton(fragment).setVisibility(hasCard ? View.GONE : View.VISIBLE);
            }
        });
    }
}
