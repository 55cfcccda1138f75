package com.prirelor.translator.activity.customer.createorder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.CloudFilesActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Document order, step 1 (phone): the source is a local file, a file from a cloud drive
 * (CloudFilesActivity) or typed text. Each upload adds to the current cart, then step 2 opens.
 * The pad shows pad.doc.CreateDoc1Fragment.
 */
@ContentView(R.layout.activity_create_order_step1)
public class CreateOrderStep1Activity extends BaseActivity {

    private static final int REQUEST_STEP2 = 1;
    private static final int REQUEST_LOCAL_FILE = 2;

    @ViewInject(R.id.et_create_order1_text)
    private EditText uploadTextEdit;
    @ViewInject(R.id.tv_title_right)
    private TextView continueOrderView;

    /**
     * Set when step 2 was left to add documents; the next upload then continues that order.
     */
    private boolean showCancelButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_prirelor_order_upload_file));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An unpaid order saved earlier can be continued from the title bar.
        String sid = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID);
        continueOrderView.setVisibility(StringUtils.isEmpty(sid) ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.title_bar_left_menu)
    private void onClickBackListener(View v) {
        finish();
    }

    @Event(R.id.tv_title_right)
    private void onClickContinueListener(View v) {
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
        // The service types CloudFilesActivity knows: 1 Dropbox, 2 Box, 3 Google Drive, 4 OneDrive.
        int serviceType = 1;
        if (v.getId() == R.id.tv_create_order1_box) {
            serviceType = 2;
        } else if (v.getId() == R.id.tv_create_order1_google_drive) {
            serviceType = 3;
        } else if (v.getId() == R.id.tv_create_order1_one_drive) {
            serviceType = 4;
        }
        Intent intent = new Intent(this, CloudFilesActivity.class);
        intent.putExtra("service_type", serviceType);
        startActivity(intent);
    }

    @Event(R.id.tv_create_order1_text_upload)
    private void onClickUploadTextListener(View v) {
        DeviceUtils.hideSoftMethod(this);
        showLoadingAlertView();
        new CartModelImpl().uploadText(CreateOrderHelper.shareInstace.getCartBean().sid, uploadTextEdit.getText().toString(), new UploadListener("text"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_STEP2) {
            showCancelButton = data.getBooleanExtra("show_cancel_btn", false);
        } else if (requestCode == REQUEST_LOCAL_FILE && resultCode == RESULT_OK && data.getData() != null) {
            final Uri uri = data.getData();
            showLoadingAlertView();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = copyToCache(uri);
                        new CartModelImpl().uploadFile(CreateOrderHelper.shareInstace.getCartBean().sid, file, new UploadListener("file"));
                    } catch (Exception e) {
                        Logger.e("createorder1----copy file failed: " + e.getMessage());
                        dismissLoadingAlertView();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.showShortToast(CreateOrderStep1Activity.this, getString(R.string.httpFaildMsg));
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
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            cursor.close();
        }
        if (StringUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        File file = new File(getCacheDir(), name);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file, false);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
        return file;
    }

    private void goStep2(boolean continueOrder) {
        Intent intent = new Intent(this, CreateOrderStep2Activity.class);
        if (continueOrder) {
            intent.putExtra(CreateOrderStep2Activity.TYPE_CONTINUE_ORDER, true);
        }
        startActivityForResult(intent, REQUEST_STEP2);
    }

    /**
     * Puts an uploaded document into the shared cart, as CloudFilesActivity does, and opens step 2.
     */
    private class UploadListener implements OnLoadDataLister {
        private final String unpayType;

        UploadListener(String unpayType) {
            this.unpayType = unpayType;
        }

        @Override
        public void onLoadSuccess(final Object datas) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingAlertView();
                    CreateOrderUploadFileResponseBean bean = (CreateOrderUploadFileResponseBean) datas;
                    // A negative word count is a rejected document: the cart stays as it was.
                    if (bean == null || bean.file_info == null || bean.file_info.words < 0) {
                        return;
                    }
                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                    cartBean.cart.add(bean.file_info);
                    CreateOrderHelper.shareInstace.fid = bean.file_info.id;
                    cartBean.sid = bean.sid;
                    cartBean.price = bean.file_info.total_price;
                    cartBean.option.project_name = bean.file_info.name;
                    if (!StringUtils.isEmpty(bean.file_info.source) && !bean.file_info.source.equals("UND")) {
                        cartBean.option.select_source_lang = bean.file_info.source;
                    }
                    cartBean.option.deadline = bean.file_info.deadline;
                    CreateOrderHelper.shareInstace.setCartBean(cartBean);
                    LangUtils.saveStringSharedPref(CreateOrderStep1Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID, bean.sid);
                    LangUtils.saveStringSharedPref(CreateOrderStep1Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE, unpayType);
                    uploadTextEdit.setText("");
                    goStep2(showCancelButton);
                }
            });
        }

        @Override
        public void onLoadFailed(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingAlertView();
                    DeviceUtils.showShortToast(CreateOrderStep1Activity.this, msg);
                }
            });
        }
    }
}
