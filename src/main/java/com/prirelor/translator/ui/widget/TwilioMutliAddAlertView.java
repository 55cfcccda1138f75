/*
 * Builds a dialog for entering a phone number with a country code picked from a spinner, then
 * reporting both to a TwilioAddUserListener. setMessage fills the spinner and keeps the Builder's
 * countryCode in step with the selected entry. The keyboard's Done action and the add button both
 * send that code, the typed text and the dialog to the listener. countryCode is the state shared
 * between the spinner callback and both submit paths, so it holds whatever was last selected when
 * the user submits.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirelor.translator.adapter.CommonAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.List;

public class TwilioMutliAddAlertView extends AlertView {
    private EditText phoneEditText;
    private TextView cancelText;
    private TextView addText;
    private Spinner areaSpinner;

    public TwilioMutliAddAlertView(Context context, int layoutId) {
        super(context, layoutId);
        // The Builder reads these four views directly, so they are bound here in the constructor.
        phoneEditText = (EditText) findViewById(R.id.et_twilio_add_user_phone);
        cancelText = (TextView) findViewById(R.id.tv_twilio_add_user_phone_cancel);
        addText = (TextView) findViewById(R.id.tv_twilio_add_user_phone_add);
        areaSpinner = (Spinner) findViewById(R.id.spinner_twilio_add_user_phone_area);
    }

    public static class Builder {

        private Context context;
        private TwilioMutliAddAlertView view;
        /**
         * Holds the code of the last selected spinner entry. It keeps its initial value if
         * setMessage is never called, the list is empty, or no selection is reported before
         * submit.
         */
        private String countryCode = "";

        public Builder(Context context) {
            this.context = context;
            this.view = new TwilioMutliAddAlertView(this.context, R.layout.view_twilio_add_user_phone);


        }

        public Builder setMessage(final List<CountryCodeBean> list) {
            // With a null or empty list no adapter is set, and the spinner offers nothing to
            // select.
            if (list != null && list.size() > 0) {
                final CommonAdapter adapter = new CommonAdapter(context);
                view.areaSpinner.setDropDownVerticalOffset(120);
                adapter.setDatas(list);
                view.areaSpinner.setAdapter(adapter);
                view.areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Spinner positions match indexes in this list, since the adapter was
                        // given the same list.
                        final CountryCodeBean model = list.get(position);
                        // A null entry leaves the previously stored code in place.
                        if (model != null) {
                            countryCode = model.code;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


            return this;
        }

        public Builder setOnKeyActionListener(final TwilioAddUserListener listener) {
            view.phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action submits and is consumed; any other action returns
                    // false, so the editor handles it as usual.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {//按下回车
                        if (listener != null) {
                            // The phone text is passed as typed, with no trimming or checking
                            // here.
                            listener.addUserNum(countryCode, view.phoneEditText.getText().toString(), view);
                        }
                        return true;
                    }
                    return false;
                }
            });
            return this;
        }

        public Builder setOnClickCancelListener(final OnAlertViewBtnClickLister listener) {
            view.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnClickOkListener(final TwilioAddUserListener listener) {
            view.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the same three values as the Done action, so one listener can
                        // serve both paths.
                        listener.addUserNum(countryCode, view.phoneEditText.getText().toString(), view);
                    }
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.view.isCancelable = cancelable;
            return this;
        }

        public TwilioMutliAddAlertView create() {
            return view;
        }
    }


    public interface TwilioAddUserListener {
        public void addUserNum(String countryCode, String phoneText, final AlertView view);
    }
}
