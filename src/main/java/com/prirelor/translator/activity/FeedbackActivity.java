/*
 * Collects feedback text plus optional pictures and submits them. Images picked from the gallery
 * are decoded into bitmaps, queued in bitmapList and shown in the drag view. On submit, and only
 * for a logged-in user, the bitmaps are uploaded one by one and each returned id is appended to
 * imageIds. After the last upload, or at once when there are no images, the text and the
 * comma-joined ids are saved. A successful save shows a dialog whose OK closes the screen, and a
 * watcher shows how many of 200 characters remain.
 */
package com.prirelor.translator.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.FeedbackBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.drag.DragLinearView;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.et_feedback)
    private SFUIEditText feedbackEdit;

    @ViewInject(R.id.tv_feedback_text_length)
    private SFUITextView lengthText;

    @ViewInject(R.id.btn_done)
    private Button submitButton;

    @ViewInject(R.id.dlv_feedback)
    private DragLinearView dragView;

    /**
     * Comma-separated ids returned by the image uploads, built up over successive uploadImage
     * callbacks and sent by dismissEarnView.
     */
    private StringBuilder imageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any picked image arrives, since it creates bitmapList and imageIds,
        // which onActivityResult and the upload chain use.
        hideKeyboard();
        initDragView();
    }

    private void hideKeyboard() {
        setTitleText(getString(R.string.str_feedback));
        submitButton.setText(getString(R.string.str_submmit));
        // Attaches the watcher that keeps the remaining-character counter current.
        feedbackEdit.addTextChangedListener(textWatcher);

        bitmapList = new ArrayList<>();
        imageIds = new StringBuilder();
    }

    /**
     * Bound to btn_done by the xUtils Event annotation. Empty text is accepted only when the drag
     * view has items and bitmapList has at least one bitmap; otherwise a hint toast is shown.
     * Non-empty text uploads the images if any, or saves at once. Each path that would send
     * anything first checks login and shows the login dialog instead when needed.
     */
    @Event(value = {R.id.btn_done})
    private void clickSaveFeedback(View v) {
        //隐藏软键盘
        DeviceUtils.hideSoftMethod(this);

        String content = feedbackEdit.getText().toString();
        List list = dragView.getItemViewList();
        if (StringUtils.isEmpty(content)) {
            if (list != null && list.size() > 0) {
                if (bitmapList != null && bitmapList.size() > 0) {
                    if (!DeviceUtils.checkIsLogin(FeedbackActivity.this)) {
                        DeviceUtils.goLoginDialog(FeedbackActivity.this);
                    } else {
                        showLoadingAlertView();

                        // Only the first bitmap is started here; uploadImage's callback chains the
                        // rest.
                        uploadImage(bitmapList.get(0));
                    }
                } else {
                    DeviceUtils.showShortToast(FeedbackActivity.this, getString(R.string.str_feedback_error_hint));
                }
            } else {
                DeviceUtils.showShortToast(FeedbackActivity.this, getString(R.string.str_feedback_error_hint));
            }
        } else {
            if (!DeviceUtils.checkIsLogin(FeedbackActivity.this)) {
                DeviceUtils.goLoginDialog(FeedbackActivity.this);
            } else {

                if (bitmapList != null && bitmapList.size() > 0) {
                    showLoadingAlertView();

                    uploadImage(bitmapList.get(0));
                } else {
                    showLoadingAlertView();
                    dismissEarnView();
                }
            }
        }

    }

    private void dismissEarnView() {
        AppModelImpl appModel = new AppModelImpl();
        // length() is never negative, so the condition only checks for null. When no image was
        // uploaded, an empty string is sent as the id list.
        appModel.saveFeedback(imageIds != null && imageIds.length() >= 0 ? imageIds.toString() : "", feedbackEdit.getText().toString(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();

                        // The server's bind_show_msg becomes the dialog text; isVersionBelow falls
                        // back to the thanks string when it is empty.
                        FeedbackBean bean = (FeedbackBean) data;
                        feedbackEdit.setText("");
                        isVersionBelow(bean.bind_show_msg);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(FeedbackActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Uploads one Base64-encoded bitmap; a null bitmap only dismisses the loading view. On success
     * with a non-empty id, it appends the id, adds a comma while more than one bitmap is still
     * queued, then removes the head. For example, with two bitmaps imageIds goes "a" → "a," →
     * "a,b" and then the save runs. An empty id skips all of this, so nothing more is uploaded or
     * saved.
     */
    private void uploadImage(final Bitmap bitmap) {
        if (bitmap == null) {
            dismissLoadingAlertView();
        } else {
            ImageModelImpl imgModel = new ImageModelImpl();
            imgModel.uploadAvatar(Base64Utils.Bitmap2StrByBase64(bitmap), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fid = (String) data;
                            if (!StringUtils.isEmpty(fid)) {
                                //用逗号分隔多张图片
                                imageIds.append(fid);
                                if (bitmapList.size() > 1) {
                                    imageIds.append(",");
                                }
                                Logger.e("----------bitmapList111: " + bitmapList.size());
                                if (bitmapList != null && bitmapList.size() > 0) {
                                    // Removing the uploaded bitmap from the head means a new
                                    // submit after a failure starts with the first image not yet
                                    // uploaded.
                                    bitmapList.remove(0);
                                }
                                Logger.e("----------bitmapList222: " + bitmapList.size());
                                if (bitmapList != null && bitmapList.size() > 0) {
                                    uploadImage(bitmapList.get(0));
                                } else {
                                    Logger.e("----------bitmapList333: " + bitmapList.size() + "------fids: " + imageIds.toString());
                                    dismissEarnView();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed upload stops the chain; ids gathered so far stay in
                            // imageIds.
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(FeedbackActivity.this, error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Bitmaps waiting to be uploaded, in pick order. The upload chain drains it from the front and
     * onDelClick removes deleted images.
     */
    private List<Bitmap> bitmapList = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used by the gallery pick in initDragView. The result code is not
        // checked; only a null data intent is skipped.
        if (requestCode == 11 && data != null) {
            Logger.e("onActivityResult--------------imagedata: " + data.getData());
            if (this.dragView != null) {
                ContentResolver resolver = this.getContentResolver();
                try {
                    // Decodes the picked image at full size; decode errors and OutOfMemoryError
                    // are both caught and only printed.
                    Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(data.getData()));
                    if (bitmap != null) {
                        if (!bitmapList.contains(bitmap)) {
                            bitmapList.add(bitmap);
                        }
                        Logger.e("----------bitmapList000: " + bitmapList.size());

                        // The uri passed with the bitmap comes back as imagedata in onItemClick,
                        // where it is cast to Uri.
                        this.dragView.addDelayItemView(bitmap, data.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initDragView() {
        // Layout limits for the picture grid, with dragging turned off.
        dragView.setMaxRows(2);
        dragView.setMaxRowsItemCount(5);
        dragView.setDisableDrag(true);

        dragView.setOnAddClickListener(new DragLinearView.OnAddClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result arrives in onActivityResult under request code 11.
                startActivityForResult(intent, 11);
            }
        });

        dragView.setOnItemViewListener(new DragLinearView.OnItemViewListener() {
            @Override
            public void onAddItem(ImageView view, Object imagedata) {
                if (imagedata != null) {
                    Logger.e("onAddItem--------------imagedata: " + imagedata.toString());
                }
            }

            @Override
            public void onItemClick(View view, Object imagedata) {
                if (imagedata != null) {
                    Logger.e("onItemClick--------------imagedata: " + imagedata.toString());
                    Intent intent = new Intent(FeedbackActivity.this, PhotoViewActivity.class);
                    // imagedata is the Uri given to addDelayItemView, passed on under
                    // "storage_uri".
                    intent.putExtra("storage_uri", (Uri) imagedata);
                    startActivity(intent);
                }
            }

            @Override
            public void onDelClick(Bitmap delBitmap) {
                // Removes queue entries equal to the deleted bitmap so that it is not uploaded.
                Logger.e("--------delBitmap: " + delBitmap);
                if (delBitmap != null && bitmapList != null && bitmapList.size() > 0) {
                    for (int i = 0; i < bitmapList.size(); i++) {
                        if (delBitmap.equals(bitmapList.get(i))) {
                            bitmapList.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with the given message, or the thanks string when it is empty.
     * Its only button dismisses the dialog and closes the screen.
     */
    private void isVersionBelow(String content) {
        if (StringUtils.isEmpty(content)) {
            content = getString(R.string.str_thanks_feedback);
        }
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(content)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView view) {
                        view.dismiss();
                        FeedbackActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows remaining characters as remaining/200, clamped at 0. For example, 150 typed characters
     * show "50/200", and 230 show "0/200". The counter only displays the count; nothing here
     * limits input length.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int total = 200;
            int size = total - s.length();
            if (size < 0) {
                size = 0;
            }
            lengthText.setText(size + "/" + total);
        }
    };

}
