/*
 * Collects a feedback text with a 200-character counter and optional pictures picked from the
 * gallery, then sends them to the server. Picked images are decoded in onActivityResult and kept
 * in two places: the drag view, which shows them, and the bitmaps list, which is the upload queue.
 * On submit, images are uploaded one at a time and each returned ID is appended to fileIds. Only
 * once the queue is empty does submitFeedback send the text with the joined IDs. The lists are
 * created in dismissEarnDialog during onActivityCreated, so they exist before any pick result or
 * click arrives.
 */
package com.prirelor.translator.pad;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.PhotoViewActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.FeedbackBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedbackFragment extends BaseFragment{
    @ViewInject(R.id.et_feedback)
    private SFUIEditText feedbackEditText;
    @ViewInject(R.id.tv_feedback_text_length)
    private SFUITextView textLengthView;
    @ViewInject(R.id.btn_done)
    private Button submitButton;

    @ViewInject(R.id.dlv_feedback)
    private DragLinearView dragView;
    /**
     * Images waiting to be uploaded, in pick order; the upload chain removes the head after each
     * success, so the list is empty once every image has an ID.
     */
    private List<Bitmap> bitmaps = null;
    /**
     * Server IDs of uploaded images, joined by commas, e.g. "a,b,c", and sent along with the text.
     */
    private StringBuilder fileIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.injected = true;
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dismissEarnDialog();

        initDragView();
    }

    /**
     * Sets the title, button label and length counter, and creates the upload queue and ID buffer;
     * this has to happen before initDragView lets the user pick, because pick results are added to
     * bitmaps.
     */
    private void dismissEarnDialog(){
        setTitleText(getString(R.string.str_feedback));
        submitButton.setText(getString(R.string.str_submmit));
        feedbackEditText.addTextChangedListener(textWatcher);

        bitmaps = new ArrayList<>();
        fileIds=new StringBuilder();
    }

    /**
     * Leaves the feedback screen through the back-stack helper that matches the host activity;
     * under any other host the click does nothing.
     */
    @Event(R.id.title_bar_left_menu)
    private void onClickBackListener(View view){
        if (getActivity() instanceof CustomerMenuActivity) {
            PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_FEEDBACK);
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_FEEDBACK);
        }
    }

    /**
     * Chooses between three outcomes. With no text, pictures alone are sent only if both the drag
     * view and the queue hold items; otherwise a hint toast is shown. With text, the user must be
     * logged in, and the upload chain runs first when pictures exist, else the text is submitted
     * at once. For empty text the login check only happens once pictures are present.
     */
    @Event(R.id.btn_done)
    private void clickSaveFeedback(View view){
        // The soft keyboard is hidden before any toast or loading view appears.
        DeviceUtils.hideSoftMethod(getActivity());
        //检查当前是否输入了文字
        String content=feedbackEditText.getText().toString();
        // Item views shown in the drag view; both this list and bitmaps must be non-empty for an
        // image-only submission.
        List viewList=dragView.getItemViewList();
        if(StringUtils.isEmpty(content)){//当前没有文字
            if(viewList!=null&&viewList.size()>0){
                if(bitmaps!=null&&bitmaps.size()>0){
                    //服务器上传图片
                    if (!DeviceUtils.checkIsLogin(getActivity())) {
                        DeviceUtils.goLoginDialog(getActivity());
                        return;
                    }else{
                        showAlertLoadingView();
                        // Starts the chain with the head of the queue; uploadImage calls
                        // submitFeedback itself once the queue is drained.
                        uploadImage(bitmaps.get(0));
                    }
                }else{
                    DeviceUtils.showShortToast(getActivity(),getString(R.string.str_feedback_error_hint));
                }
            }else{
                //提示不能为空
                DeviceUtils.showShortToast(getActivity(),getString(R.string.str_feedback_error_hint));
            }
        }else{
            if (!DeviceUtils.checkIsLogin(getActivity())) {
                DeviceUtils.goLoginDialog(getActivity());
                return;
            }else{
                //检查当前是否有图片
                if(bitmaps!=null&&bitmaps.size()>0){
                    //首先上传图片到服务器，服务器返回一个ID，在提交问题及其ID到服务器上
                    showAlertLoadingView();
                    // Same chain as the image-only case, so the text is sent only after every
                    // picture has an ID.
                    uploadImage(bitmaps.get(0));
                }else{
                    showAlertLoadingView();
                    submitFeedback();
                }
            }
        }
    }

    /**
     * Sends the joined image IDs and the current text. Both callbacks hop to the main thread
     * before touching views. Success clears the input and shows the server's message; failure
     * toasts the error and leaves the text in place.
     */
    private void submitFeedback(){
        AppModelImpl appModel = new AppModelImpl();
        String fids=fileIds!=null&&fileIds.length()>=0?fileIds.toString():"";
        appModel.saveFeedback(fids, feedbackEditText.getText().toString(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        FeedbackBean bean= (FeedbackBean) data;
                        feedbackEditText.setText("");
                        showResultAlert(bean.bind_show_msg);
                    }
                });
            }
            @Override
            public void onLoadFailed(final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),msg);
                    }
                });
            }
        });
    }

    /**
     * Uploads one image as a Base64 string and, on success, recurses with the next queued image.
     * Example with queued images A, B, C returning IDs a, b, c: after A the queue still holds 3,
     * so "a," is written; after B, "b," is written. After C only 1 remains, so no comma follows
     * and fileIds is "a,b,c". The queue then empties and submitFeedback runs. A failure toasts the
     * message and ends the chain without submitting; a null bitmap only dismisses the loading
     * view.
     */
    private void uploadImage(Bitmap data) {
        if(data==null){
            dismisAlertLoadingView();
        }else{
            ImageModelImpl mImageModel = new ImageModelImpl();
            mImageModel.uploadAvatar(Base64Utils.Bitmap2StrByBase64(data), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String fid= (String) data;
                            if(!StringUtils.isEmpty(fid)){
                                fileIds.append(fid);
                                // one separator when more images are still to be uploaded
                                if(bitmaps.size()>1){
                                    fileIds.append(",");
                                }
                                Logger.e("----------bitmapList111: " + bitmaps.size());
                                if(bitmaps!=null&&bitmaps.size()>0){
                                    // The head is removed only after its ID is stored, so
                                    // bitmaps.get(0) below is the next image to send.
                                    bitmaps.remove(0);
                                }
                                Logger.e("----------bitmapList222: " + bitmaps.size());
                                if(bitmaps!=null&&bitmaps.size()>0){
                                    uploadImage(bitmaps.get(0));
                                }else{
                                    Logger.e("----------bitmapList333: " + bitmaps.size()+"------fids: "+fileIds.toString());
                                    submitFeedback();
                                }
                            }
                        }
                    });
                }
                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(),msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Counts down from 200 as the user types, with negative remainders clamped to 0: 50 characters
     * shows "150/200" and 215 shows "0/200". The text itself is not shortened here.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int len=200-s.length();
            len=len<0?0:len;
            textLengthView.setText("" + len + "/200");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used by the gallery pick in initDragView.
        if (requestCode == 11) {
            if (data != null) {
                Logger.e("onActivityResult--------------imagedata: " + data.getData());
                if (dragView != null) {
                    ContentResolver resolver = getActivity()
                            .getContentResolver();
                    try {
                        // The whole image is decoded from the content URI. OutOfMemoryError is
                        // caught alongside other exceptions, so a picture too large to decode is
                        // dropped without ending the app.
                        Bitmap bitmap = BitmapFactory
                                .decodeStream(resolver.openInputStream(data
                                        .getData()));
                        if (bitmap != null) {
                            if (!bitmaps.contains(bitmap)) {
                                bitmaps.add(bitmap);
                            }
                            Logger.e("----------bitmapList000: " + bitmaps.size());
                            // The URI is stored as the item's data, which onItemClick later passes
                            // to the photo viewer.
                            dragView.addDelayItemView(bitmap,data.getData());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Limits the picture grid to 2 rows of 5, turns off reordering, and connects its callbacks.
     * The add button opens the gallery and a tap previews the picture. Deleting an item also
     * removes its bitmap from the upload queue, so that image is not sent.
     */
    private void initDragView() {
        dragView.setMaxRows(2);
        dragView.setMaxRowsItemCount(5);
        dragView.setDisableDrag(true);
        dragView.setOnAddClickListener(new DragLinearView.OnAddClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 11);
            }
        });

        dragView.setOnItemViewListener(new DragLinearView.OnItemViewListener() {
            @Override
            public void onAddItem(ImageView itemView, Object data) {
                if(data!=null){
                    Logger.e("onAddItem--------------imagedata: "+data.toString());
                }
            }

            @Override
            public void onItemClick(View view, Object data) {
                if(data!=null){
                    Logger.e("onItemClick--------------imagedata: "+data.toString());
                    Intent intent =new Intent(getActivity(), PhotoViewActivity.class);
                    // data is the Uri given to addDelayItemView, so the cast holds for items added
                    // by onActivityResult.
                    intent.putExtra("storage_uri", (Uri) data);
                    startActivity(intent);
                }
            }
            @Override
            public void onDelClick(Bitmap delBitmap) {
                Logger.e("--------delBitmap: "+delBitmap);
                if(delBitmap!=null&&bitmaps!=null&&bitmaps.size()>0){
                    for (int i=0;i<bitmaps.size();i++) {
                        if(delBitmap.equals(bitmaps.get(i))){
                            bitmaps.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Falls back to the built-in thanks text when the server sends no message. The dialog cannot
     * be cancelled, so the only way out is OK, which closes it and leaves the screen the same way
     * the back button does.
     */
    private void showResultAlert(String msg) {
        if(StringUtils.isEmpty(msg)){
            msg=getString(R.string.str_thanks_feedback);
        }
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(msg)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK),
                        new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(
                                    AlertView alertView) {
                                alertView.dismiss();
                                //退出当前活动
                                if (getActivity() instanceof CustomerMenuActivity) {
                                    PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_FEEDBACK);
                                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_FEEDBACK);
                                }
                            }
                        }).create().show();
    }

}
