/*
 * Shows the customer's card info and a pay button on delete_card_activity_layout. onCreateView
 * sends clicks on the menu button and the card row to listener classes, sets the title and calls
 * loadCreditCardInfo. That request's result goes to PaymentTypeCardInfoListener, and the listeners
 * reach the card layout and pay button through the static accessors. An activity result with
 * request 1 and result 2 loads the card info again.
 */
package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.model.CustomerModelImpl;

import unnamed.PaymentTypeCardClickListener;
import unnamed.PaymentTypeCardInfoListener;
import unnamed.PaymentTypeMenuClickListener;

public class PaymentTypeFragment extends BaseFragment {

    private RelativeLayout cardInfoLayout;
    private Button payButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_card_activity_layout, null);
        cardInfoLayout = (RelativeLayout) view.findViewById(R.id.card_info_info_layout);
        payButton=(Button)view.findViewById(R.id.delet_card_pay_btn);
        view.findViewById(R.id.title_left_button).setOnClickListener(new PaymentTypeMenuClickListener(this));
        cardInfoLayout.setOnClickListener(new PaymentTypeCardClickListener(this));
        setTitleText(getString(R.string.payment_info_text));
        loadCreditCardInfo();
        return view;
    }

    private void loadCreditCardInfo(){
        // The listener receives the card info with a reference to this fragment and updates the
        // views through the accessors.
        new CustomerModelImpl().getCreditCardInfo(new PaymentTypeCardInfoListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 1 and result 2 triggers a reload; any other result leaves the
        // shown card info as it is.
        if(requestCode==1&&resultCode==2){
            loadCreditCardInfo();
        }
    }

    // Accessors used by the listener classes.
    public static RelativeLayout getCardInfoLayout(PaymentTypeFragment fragment) {
        return fragment.cardInfoLayout;
    }

    public static Button getPayButton(PaymentTypeFragment fragment) {
        return fragment.payButton;
    }
}
