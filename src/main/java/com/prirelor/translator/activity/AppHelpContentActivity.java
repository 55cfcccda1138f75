/*
 * Shows one page of text in one of two modes chosen by the TYPE_MESSAGE extra. In message mode the
 * MessageBean passed in the intent is shown directly with its creation time; otherwise the help
 * page id from CONTENT_TITLE_ID is fetched through AppHelpModelImpl and its title and body are
 * shown with the time row hidden. onCreate must run initView before readIntentData, because both
 * modes write to the views found there.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.AppHelpContentBean;
import com.prirelor.translator.mvp.bean.MessageBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.ui.view.SFUITextView;

/**
 * 帮助内容展示页面
 */

public class AppHelpContentActivity extends BaseActivity {
    private SFUITextView titleView;
    private SFUITextView contentView;
    private SFUITextView timeView;
    private String titleId = "";
    public static final String CONTENT_TITLE_ID = "content_title_id"; //子菜单Id
    public static final String TYPE_MESSAGE = "type_message";
    public static final String CONTENT_MESSAGE = "content_message";
    /**
     * Set once from the intent; decides whether the page comes from the intent extra or from the
     * model.
     */
    private boolean isMessage = false; //是否从消息中心跳转过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help_content);
        initView();
        readIntentData();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (SFUITextView) findViewById(R.id.sfui_app_help_content_title);
        contentView = (SFUITextView) findViewById(R.id.sfui_app_help_content_content);
        timeView = (SFUITextView) findViewById(R.id.tv_app_help_time);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        isMessage = getIntent().getBooleanExtra(TYPE_MESSAGE, false);
        // Read in both modes but only used by loadContent; an absent extra gives an empty id.
        titleId = intent.getExtras().getString(CONTENT_TITLE_ID, "");
        MessageBean messageBean = (MessageBean) getIntent().getSerializableExtra(CONTENT_MESSAGE);
        // Message mode with no MessageBean leaves the views as laid out and sends no request.
        if (isMessage) {
            setTitleText(getString(R.string.str_message_title));
            if (messageBean != null) {
                titleView.setText(messageBean.title);
                contentView.setText(messageBean.content);
                // The time row is shown only in message mode; created holds seconds, and appending
                // "000" to its text turns, for example, 1234 into "1234000", the millisecond value
                // formatTimeByLang receives.
                timeView.setVisibility(View.VISIBLE);
                // 秒转毫秒
                timeView.setText(DateUtils.formatTimeByLang(AppHelpContentActivity.this, messageBean.created + "000", ""));
            }
        } else {
            setTitleText(this.getString(R.string.Help));
            loadContent();
        }

    }

    private void loadContent() {
        // The request is keyed by titleId, which readIntentData sets before calling this.
        new AppHelpModelImpl().getAppHelpContent(titleId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                final AppHelpContentBean content = (AppHelpContentBean) data;
                // A null result makes no change on screen.
                if (content != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // Help pages carry no time, so the row is hidden.
                            timeView.setVisibility(View.GONE);
                            titleView.setText(content.title);
                            contentView.setText(content.content);
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the loading view is closed and the message shown, while the
                        // text views keep their layout content.
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(AppHelpContentActivity.this, message);
                    }
                });
            }
        });
    }
}
