/*
 * First step of a document order on the pad: the user picks a local file or a cloud drive file, or
 * types text, and it is uploaded into the cart held by CreateOrderHelper.shareInstace. A local
 * file is copied into the cache folder on a background thread and then uploaded, while text is
 * uploaded directly. Both uploads report to an UploadListener, which on success adds the file to
 * the cart, saves the cart sid and the upload kind in shared preferences, and opens
 * CreateDoc2Fragment. The saved sid is what shows the title bar's continue button, so a later
 * visit can resume step 2 with the existing cart.
 */
package com.prirelor.translator.pad.doc;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.customer.CloudFilesFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Document order, step 1 on the pad: a local file, a cloud drive file (CloudFilesFragment) or
 * typed text goes into the cart, then CreateDoc2Fragment follows. The phone shows it in
 * CreateOrderStep1Activity, with its own next screens.
 */
@ContentView(R.layout.activity_create_order_step1)
public class CreateDoc1Fragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Request code for the system file picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQUEST_LOCAL_FILE = 2;
    /**
     * Passed to CloudFilesFragment.newInstance together with the service type.
     */
    private static final int RESULT_CLOUD_FILE = 3;

    @ViewInject(R.id.et_create_order1_text)
    private EditText uploadTextEdit;
    @ViewInject(R.id.tv_title_right)
    private TextView continueOrderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils builds the layout named by @ContentView, fills the @ViewInject fields and binds
        // the @Event methods, so those fields stay null until this call has run.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.str_prirelor_order_upload_file));
        showContinueOrder();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when the fragment is hidden or shown, which does not rerun
        // onViewCreated, so the continue button is refreshed here each time this step becomes
        // visible again.
        if (!hidden) {
            showContinueOrder();
        }
    }

    protected void showContinueOrder() {
        // An unpaid order saved earlier can be continued from the title bar.
        String sid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID);
        // A missing or empty sid hides the button; UploadListener saves the sid after a successful
        // upload.
        continueOrderView.setVisibility(StringUtils.isEmpty(sid) ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.title_bar_left_menu)
    private void onClickBackListener(View v) {
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC1);
    }

    @Event(R.id.tv_title_right)
    private void onClickContinueListener(View v) {
        // true tells step 2 to continue the saved order rather than start from a fresh upload.
        goStep2(true);
    }

    @Event(R.id.tv_create_order1_local)
    private void onClickLocalFileListener(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_LOCAL_FILE);
    }

    @Event({R.id.tv_create_order1_dropbox, R.id.tv_create_order1_box, R.id.tv_create_order1_google_drive, R.id.tv_create_order1_one_drive})
    private void onClickCloudListener(View v) {
        // The service types CloudFilesFragment knows: 1 Dropbox, 2 Box, 3 Google Drive, 4 OneDrive.
        int serviceType = 1;
        // The Dropbox button matches none of these branches and keeps the default 1.
        if (v.getId() == R.id.tv_create_order1_box) {
            serviceType = 2;
        } else if (v.getId() == R.id.tv_create_order1_google_drive) {
            serviceType = 3;
        } else if (v.getId() == R.id.tv_create_order1_one_drive) {
            serviceType = 4;
        }
        openCloudFiles(serviceType);
    }

    protected void openCloudFiles(int serviceType) {
        // This fragment registers as the listener so that CloudFilesFragment can report back
        // through onClickItemListener.
        CloudFilesFragment fragment = CloudFilesFragment.newInstance(RESULT_CLOUD_FILE, serviceType);
        fragment.setOnClickEditListener(this);
        // The cast ties this step to CustomerMenuActivity; switchFragment moves from the current
        // content fragment mContent to the new one.
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent, fragment);
    }

    @Event(R.id.tv_create_order1_text_upload)
    private void onClickUploadTextListener(View v) {
        // The loading view shown here stays up until UploadListener dismisses it on either success
        // or failure.
        DeviceUtils.hideSoftMethod(getActivity());
        showAlertLoadingView();
        // The cart's current sid is sent with the text so the text joins that cart.
        new CartModelImpl().uploadText(CreateOrderHelper.shareInstace.getCartBean().sid, uploadTextEdit.getText().toString(), new UploadListener("text"));
    }

    @Override
    public void onClickItemListener(Intent intent) {
        // CloudFilesFragment closed without a document (its sign-in failed); this step stays.
        Logger.e("createdoc1------cloud files closed");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels, other request codes and empty results are ignored, and no loading view is shown
        // for them.
        if (requestCode == REQUEST_LOCAL_FILE && resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            showAlertLoadingView();
            // Reading the content stream and uploading run off the main thread; any UI work comes
            // back through runOnMainThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = copyToCache(uri);
                        new CartModelImpl().uploadFile(CreateOrderHelper.shareInstace.getCartBean().sid, file, new UploadListener("file"));
                    } catch (Exception e) {
                        // A failed copy, or an exception thrown by the upload call, hides the
                        // loading view and shows the generic network failure message.
                        Logger.e("createdoc1----copy file failed: " + e.getMessage());
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Copies the picked document into the cache folder under its own name, for the upload.
     */
    private File copyToCache(Uri uri) throws Exception {
        String name = null;
        // The display name comes from the content provider; an empty cursor or a missing column
        // leaves name null.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME));
            }
            cursor.close();
        }
        if (StringUtils.isEmpty(name)) {
            // The fallback is the last segment of the uri path, for example "1234" for a uri
            // ending in "/document/1234".
            name = uri.getLastPathSegment();
        }
        // getName keeps only the part after the last separator, so "a/b.pdf" becomes "b.pdf" and
        // the copy lands directly in the cache folder.
        name = new File(name).getName();
        File file = new File(getActivity().getCacheDir(), name);
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        // false truncates an earlier copy with the same name instead of appending to it.
        OutputStream out = new FileOutputStream(file, false);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream; any other count, including 0, writes that many
        // bytes and loops again.
        while ((length = in.read(buffer)) > -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
        return file;
    }

    protected void goStep2(boolean continueOrder) {
        CreateDoc2Fragment doc2Fragment = new CreateDoc2Fragment();
        // Without continueOrder, step 2 gets no arguments at all.
        if (continueOrder) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(CreateDoc2Fragment.TYPE_CONTINUE_ORDER, true);
            doc2Fragment.setArguments(bundle);
        }
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent, doc2Fragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the pad back stack and returns false, while every other key returns
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC1);
            return false;
        }
        return true;
    }

    /**
     * Puts an uploaded document into the shared cart, as CloudFilesFragment does, and opens step 2.
     */
    private class UploadListener implements OnLoadDataLister {
        /**
         * The upload kind, "file" or "text" as passed by the callers in this class, saved under
         * KEY_SHOW_UNPAY_TYPE.
         */
        private final String unpayType;

        UploadListener(String unpayType) {
            this.unpayType = unpayType;
        }

        @Override
        public void onLoadSuccess(final Object datas) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismisAlertLoadingView();
                    CreateOrderUploadFileResponseBean bean = (CreateOrderUploadFileResponseBean) datas;
                    // A negative word count is a rejected document: the cart stays as it was.
                    if (bean == null || bean.file_info == null || bean.file_info.words < 0 || getActivity() == null) {
                        return;
                    }
                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                    // The shared cart bean is changed in place and then set back on the helper.
                    cartBean.cart.add(bean.file_info);
                    // The helper's fid, and the cart's sid, price, project name and deadline, all
                    // take the values of this latest upload, replacing earlier ones.
                    CreateOrderHelper.shareInstace.fid = bean.file_info.id;
                    cartBean.sid = bean.sid;
                    cartBean.price = bean.file_info.total_price;
                    cartBean.option.project_name = bean.file_info.name;
                    // An empty source or "UND" keeps whatever source language the cart already
                    // had.
                    if (!StringUtils.isEmpty(bean.file_info.source) && !bean.file_info.source.equals("UND")) {
                        cartBean.option.select_source_lang = bean.file_info.source;
                    }
                    cartBean.option.deadline = bean.file_info.deadline;
                    CreateOrderHelper.shareInstace.setCartBean(cartBean);
                    // Saving the sid makes showContinueOrder show the continue button on later
                    // visits.
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID, bean.sid);
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE, unpayType);
                    // The typed text is cleared so it is not sent again when the user returns to
                    // this step.
                    uploadTextEdit.setText("");
                    goStep2(false);
                }
            });
        }

        @Override
        public void onLoadFailed(final String msg) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismisAlertLoadingView();
                    // The model's message is shown as it is.
                    DeviceUtils.showShortToast(getActivity(), msg);
                }
            });
        }
    }
}
