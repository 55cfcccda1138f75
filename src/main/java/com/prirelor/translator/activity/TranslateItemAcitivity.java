/*
 * Edits the target text of one segment: the TranslateBean from the "translate" extra fills a
 * source view and an editable target field. Saving writes the trimmed target back into that bean,
 * sends it with IWorkbenchApi.translateItem, and on success returns the same bean under
 * "translate" with RESULT_OK. initWidget relies on translateBean having been read in setRootView,
 * and hideKeyboard on the api created in initData.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IWorkbenchApi;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.TranslateBean;

import java.util.Timer;
import java.util.TimerTask;

public class TranslateItemAcitivity extends BaseActivity
{
    private EditText targetEdit;
    private TextView sourceView;

    private TranslateBean translateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_translate_item);
        setTitleText(getString(R.string.Edit));
        translateBean = (TranslateBean) getIntent().getSerializableExtra("translate");
    }

    @Override
    public void initData() {
        super.initData();
        // Stored in the inherited api field; hideKeyboard casts it to IWorkbenchApi.
        api = new WorkbenchApiImpl();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        sourceView = (TextView) findViewById(R.id.tv_source);
        targetEdit = (EditText) findViewById(R.id.et_translate);
        if(translateBean != null) {
            sourceView.setText(translateBean.segment_string);
            targetEdit.setText(translateBean.segment_target_string);
            // Places the cursor after the existing translation.
            targetEdit.setSelection(translateBean.segment_target_string.length());
        }

        TextView doneBtn = (TextView) findViewById(R.id.btn_save);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        //输入法弹起
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) targetEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(targetEdit, 0);
            }
        }, 500);
    }

    /**
     * Does nothing without a bean. The bean is updated before the request, so it holds the edited
     * text even if the call fails.
     */
    private void hideKeyboard() {
        if(translateBean != null) {
            showAlertLoadingView();
            translateBean.segment_target_string = targetEdit.getText().toString().trim();
            ((IWorkbenchApi) api).translateItem(translateBean, new IApiCallBack() {
                        @Override
                        public void callSuccess(BaseApiResponse result) {
                            // Hands the response to the base class with type 16.
                            finishedRequest(result,16);
                        }

                        @Override
                        public void callFailed(final String errorMsg) {
                            // Error handling and the toast are posted to the UI thread, so this
                            // callback may arrive on any thread.
                            TranslateItemAcitivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    apiCallError();
                                    DeviceUtils.showShortToast(TranslateItemAcitivity.this,errorMsg);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Returns the bean, now holding the saved target text, to the caller and closes the editor;
     * the type argument is not used here.
     */
    @Override
    protected void successRequest(BaseApiResponse result,int type) {
        Intent intent = new Intent();
        intent.putExtra("translate",translateBean);
        setResult(RESULT_OK,intent);
        finish();
    }
}
