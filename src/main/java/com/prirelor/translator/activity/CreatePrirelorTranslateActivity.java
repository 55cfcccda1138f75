/*
 * Lets a customer pick source and target languages, submit text for translation, and then follow
 * the order through a chat socket. Language choices come back from ChoseLangActivity through
 * onActivityResult, which updates the labels and flags and saves the choice to preferences.
 * Submitting hands the text to OrderApiImpl with a CreateOrderCallback, and openChat starts a
 * ChatSocketClient. handleStep maps each step's action to a UI update posted with runOnUiThread.
 * The public static helpers let listeners, callbacks and runnables outside the class reach this
 * activity's private fields and methods.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CreatePrirelorTranslateBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateStepBean;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import unnamed.SubmitClickListener;
import unnamed.RatingChangeListener;
import unnamed.CreateOrderCallback;
import unnamed.ChatSocketClient;
import unnamed.ShowMessageRunnable;
import unnamed.FinishChatRunnable;
import unnamed.SaveSentenceRunnable;
import unnamed.ShowWaitingRunnable;
import unnamed.SetTranslatorNameRunnable;

@ContentView(R.layout.activity_create_order)
public class CreatePrirelorTranslateActivity extends BaseActivity {

    @ViewInject(R.id.choseSourceLanguage)
    private TextView choseSourceLanguage;
    @ViewInject(R.id.choseTargetLanguage)
    private TextView choseTargetLanguage;
    @ViewInject(R.id.sourceFlag)
    private ImageView sourceFlag;
    @ViewInject(R.id.targetFlag)
    private ImageView targetFlag;

    @ViewInject(R.id.translatorLayout)
    private LinearLayout translatorLayout;

    @ViewInject(R.id.translatorName)
    private TextView translatorName;

    /**
     * Looked up in initWidget rather than injected, so this view and the layouts below are null
     * until initWidget has run.
     */
    private EditText orderTextInput;

    private LinearLayout waitingLayout, chatLayout, ratingLayout;
    private RatingBar ratingBar;
    /**
     * Written through the static setters and setTranslatorName, and read back through the static
     * getters.
     */
    private String orderId, roomId, translatorName_;
    private WebSocketClient webSocketClient;
    /**
     * Gate for the language pickers, set true only once initWidget has wired the views.
     */
    private boolean isLanguageSelect = false;
    /**
     * Records which picker opened ChoseLangActivity, 0 for source and 1 for target, so
     * onActivityResult knows which label to update.
     */
    private int currentChoose;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 32 carries a choice, and any other code leaves both labels as they
        // were.
        if (resultCode == 32) {
            String language = data.getStringExtra("language");
            String namespace = TWStringUtils.getNameSpace(language).toLowerCase();
            // The lowercased namespace is used as a drawable name. getIdentifier gives 0 when no
            // drawable of that name exists, and then the old flag stays.
            int flagID = getResources().getIdentifier(namespace, "drawable", getPackageName());
            switch (currentChoose) {
                case 0:
                    choseSourceLanguage.setText(language);
                    if (flagID != 0) {
                        sourceFlag.setImageResource(flagID);
                    }
                    saveLanguage(0, language);
                    break;
                case 1:
                    choseTargetLanguage.setText(language);
                    if (flagID != 0) {
                        targetFlag.setImageResource(flagID);
                    }
                    saveLanguage(1, language);
                    break;
            }
        }
    }

    /**
     * Type 0 stores the language under key source and any other type under target, in the private
     * prirelor_user preferences. commit writes synchronously before returning.
     */
    private void saveLanguage(int type, String language) {
        SharedPreferences sharedPreferences = getSharedPreferences("prirelor_user", 0);
        SharedPreferences sharedPreferences1 = getSharedPreferences("prirelor_user", 0);
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        if (type == 0) {
            editor.putString("source", language);
        } else {
            editor.putString("target", language);
        }
        editor.commit();
    }

    @Event(R.id.choseSource)
    private void onSelectSource(View view) {
        // Both flags must hold, otherwise the tap does nothing. Request code 0 is shared by both
        // pickers, so only currentChoose tells their results apart.
        if (isCustomer && isLanguageSelect) {
            currentChoose = 0;
            Intent intent = new Intent(this, ChoseLangActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Event(R.id.choseTarget)
    private void onSelectTarget(View view) {
        if (isCustomer && isLanguageSelect) {
            currentChoose = 1;
            Intent intent = new Intent(this, ChoseLangActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    private void submitOrder() {
        String text = orderTextInput.getText().toString();
        // Empty input returns silently, with no error shown.
        if (!StringUtils.isEmpty(text)) {
            String source = TWStringUtils.getNameSpace(choseSourceLanguage.getText().toString());
            String target = TWStringUtils.getNameSpace(choseTargetLanguage.getText().toString());
            // Compared after getNameSpace, so two labels that map to the same namespace count as
            // the same language.
            if (source.equals(target)) {
                showErrorText(getString(R.string.same_language));
            } else {
                // The loading view is shown before the asynchronous request, and the callback is
                // given this activity so it can react to the result.
                showAlertLoadingView();
                OrderApiImpl orderApi = new OrderApiImpl();
                orderApi.createOrderWithText(text, source, target, new CreateOrderCallback(this));
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so that no chat connection outlives the activity.
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        super.onDestroy();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Enables the language pickers only now that the views exist.
        isLanguageSelect = true;
        setTitleText(getString(R.string.mt_default_action_name));
        findViewById(R.id.submitOrder).setOnClickListener(new SubmitClickListener(this));
        orderTextInput = (EditText) findViewById(R.id.inputText);
        waitingLayout = (LinearLayout) findViewById(R.id.orderWating);
        chatLayout = (LinearLayout) findViewById(R.id.orderChat);
        ratingLayout = (LinearLayout) findViewById(R.id.translate_rating);
        // The rating bar is found inside the rating layout, and the listener is handed both the
        // activity and that bar.
        ratingBar = (RatingBar) ratingLayout.findViewById(R.id.ratingBar);
        RatingBar ratingBar = (RatingBar) ratingLayout.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this,ratingBar));

    }

    private void openChat(CreatePrirelorTranslateBean bean) {
        if (bean != null) {
            // The waiting view is posted before connecting, so it stays up even if setting up the
            // connection throws.
            showWaiting();
            // The socket client is told whether the API address points to a dev server
            String ROAddress = Global.apiUrl;
            // This is a plain substring test, so any apiUrl that contains dev anywhere sets the
            // flag.
            boolean dev = ROAddress.contains("dev");
            try {
                // Any earlier client is closed first, so this field holds at most one chat
                // connection.
                if (webSocketClient != null) {
                    webSocketClient.close();
                }
                webSocketClient = new ChatSocketClient(this, new URI("ws://chat.translator.example:7272"), bean, dev);
                webSocketClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleStep(PrirelorTranslateStepBean step) {
        if (step != null) {
            // Only accept, save_one_sentence and finish are handled, and any other action is
            // ignored.
            if (step.action.equals("accept")) {
                setTranslatorName(step.translator);
            } else if (step.action.equals("save_one_sentence")) {
                saveSentence(step);
            } else if (step.action.equals("finish")) {
                finishChat();
            }
        }


    }

    private void showMessage(String message) {
        runOnUiThread(new ShowMessageRunnable(this, message));
    }

    /**
     * Static accessors like this take the activity explicitly, so code outside the class can read
     * its private state.
     */
    public static String getTranslatorName(CreatePrirelorTranslateActivity activity) {
        return activity.translatorName_;
    }

    /**
     * Closes the socket on the calling thread, then posts the UI change to the main thread.
     */
    private void finishChat() {
        webSocketClient.close();
        runOnUiThread(new FinishChatRunnable(this));
    }

    public static void showMessageFrom(CreatePrirelorTranslateActivity activity, String message) {
        activity.showMessage(message);
    }

    private void saveSentence(PrirelorTranslateStepBean beanData) {
        runOnUiThread(new SaveSentenceRunnable(this, beanData));
    }

    private void setTranslatorName(String translatorName) {
        // Stored before posting, so getTranslatorName returns the new name even before the
        // runnable has run.
        this.translatorName_ = translatorName;
        runOnUiThread(new SetTranslatorNameRunnable(this, translatorName));
    }

    /**
     * Returns its argument so the caller can assign and use the id in one expression, as setRoomId
     * does for the room.
     */
    public static String setOrderId(CreatePrirelorTranslateActivity activity, String orderId) {
        activity.orderId = orderId;
        return orderId;
    }

    private void showWaiting() {
        runOnUiThread(new ShowWaitingRunnable(this));

    }

    public static String setRoomId(CreatePrirelorTranslateActivity activity, String room_id) {
        activity.roomId = room_id;
        return room_id;
    }

    public static String getOrderId(CreatePrirelorTranslateActivity activity) {
        return activity.orderId;
    }

    public static String getRoomId(CreatePrirelorTranslateActivity activity) {
        return activity.roomId;
    }

    public static LinearLayout getRatingLayout(CreatePrirelorTranslateActivity activity) {
        return activity.ratingLayout;
    }
    public static LinearLayout getChatLayout(CreatePrirelorTranslateActivity activity) {
        return activity.chatLayout;
    }

    public static LinearLayout getWaitingLayout(CreatePrirelorTranslateActivity activity) {
        return activity.waitingLayout;
    }
    public static LinearLayout getTranslatorLayout(CreatePrirelorTranslateActivity activity) {
        return activity.translatorLayout;
    }
    public static TextView getTranslatorNameView(CreatePrirelorTranslateActivity activity) {
        return activity.translatorName;
    }

    /**
     * These forwarders let outside classes trigger private steps such as openChat, handleStep,
     * showErrorText and submitOrder.
     */
    public static void openChatFrom(CreatePrirelorTranslateActivity activity, CreatePrirelorTranslateBean bean) {
        activity.openChat(bean);
    }

    public static void handleStepFrom(CreatePrirelorTranslateActivity activity, PrirelorTranslateStepBean stepBean) {
        activity.handleStep(stepBean);
    }

    public static void showErrorFrom(CreatePrirelorTranslateActivity activity, String message) {
        activity.showErrorText(message);
    }


    public static void submitOrderFrom(CreatePrirelorTranslateActivity activity) {
        activity.submitOrder();
    }
}
