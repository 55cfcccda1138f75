/*
 * Shows the image of the job item passed in and lets the user type its text, returning the trimmed
 * text to the caller under the "text" extra with RESULT_OK. While the user types,
 * TranslateImagePersenter is told through sendTranslatorTyping at most once per typingDelayMs
 * window, and the done button is visible only while the field holds non-blank text. The presenter
 * can read the job id through getJobId and report errors through showFail.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.persenter.TranslateImagePersenter;
import com.prirelor.translator.mvp.view.ITranslateImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_translate_image)
public class TranslateImageActivity extends BaseActivity implements ITranslateImageView {

    @ViewInject(R.id.btn_done)
    private Button doneButton;

    @ViewInject(R.id.image_iv)
    private ImageView imageView;
    @ViewInject(R.id.image_et)
    private EditText textInput;

    /**
     * True from a typing notice until mHandler clears it typingDelayMs later; while it is true,
     * keystrokes send nothing.
     */
    private boolean typingNotified;
    private PrirelorTranslateItemBean item;
    private TranslateImagePersenter presenter;
    /**
     * 15000 ms: a keystroke at 0 s sends a notice, further keystrokes until 15 s send none, and
     * the first one after that sends the next.
     */
    private int typingDelayMs = 15000;
    public static final int RESULT_TRANSLATE_IMAGE = 257;
    private String imageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TranslateImagePersenter(this);
        item = getIntent().getParcelableExtra("item");
        // Runs after item and presenter are set, since the image binding reads item.file_url and
        // the text listener calls the presenter.
        hideKeyboard();

    }

    private void hideKeyboard() {
        // Hidden at start; afterTextChanged shows it once the trimmed text is non-empty, so input
        // of only spaces cannot be submitted.
        doneButton.setVisibility(View.GONE);
        x.image().bind(imageView, item.file_url);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!typingNotified) {
                    presenter.sendTranslatorTyping();
                    typingNotified = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            typingNotified = false;
                        }
                    }, typingDelayMs);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textInput.getText().toString().trim().length() > 0) {
                    if (!doneButton.isShown()) {
                        doneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (doneButton.isShown()) {
                        doneButton.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Event(R.id.btn_done)
    private void onDoneBtnClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("text", textInput.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getJobId() {
        return item.job_id;
    }

    /**
     * May be called from any thread; the toast is posted to the UI thread.
     */
    @Override
    public void showFail(final String failMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(TranslateImageActivity.this,failMsg);
            }
        });
    }

    @Override
    public Context getContext() {
        return null;
    }




}
