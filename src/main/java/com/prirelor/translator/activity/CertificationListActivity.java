/*
 * Shows the certification list taken from the translator board data and lets the user attach a
 * document to one entry. Tapping a row records the chosen certification and opens a bottom sheet.
 * Choosing upload launches the system file picker, and the returned file is either sent as a
 * Base64 image or sent as a raw file. The URL that comes back is joined with the selected key in
 * saveCertification, and the reply replaces the adapter's data. A separate download path saves the
 * selected certificate into a cache folder.
 */
package com.prirelor.translator.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.CertificationListAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.FileUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.mvp.bean.CertificationBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.network.INetworkListener;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.PrirelorListAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.PrirelorListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_certification_list)
public class CertificationListActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult and checked again in handlePickedFile, so
     * results from any other request are ignored there.
     */
    private static final int REQUEST_PICK_FILE = 1;
    //certs
    public static final String TYPE_CERT_CTP = "CTP";
    public static final String TYPE_CERT_NAATI = "NAATI";
    public static final String TYPE_CERT_ATA = "ATA";
    public static final String TYPE_CERT_NAJIT = "NAJIT";
    public static final String TYPE_CERT_AILIA = "AILIA";
    public static final String TYPE_CERT_PROZ = "ProZ";
    public static final String TYPE_CERT_LTA = "LTA";

    /**
     * Passed unchanged as the field name to changeUserProfile, together with the value built in
     * saveCertification.
     */
    private final String certificationType = "certificaction";
    /**
     * Set by a row tap and read by saveCertification and downloadCertificate; while it is still
     * null, both of those return early.
     */
    private CertificationBean selectedCertification;

    @ViewInject(R.id.lv_certification_list)
    private PullToRefreshListView certificationListView;
    /**
     * Non-null only while the sheet built in hideKeyboard is on screen; dismissEarnView sets it
     * back to null.
     */
    private PrirelorListAlertView uploadOptionsView;
    /**
     * Holds the URL returned by the latest upload; saveCertification stops without saving while it
     * is empty.
     */
    private String uploadedFileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_certification));
        adapter = new CertificationListAdapter(this);
        certificationListView.setAdapter(adapter);
        // Pull gestures are disabled, so the list is filled only by the single loadCertifications
        // call at the end of onCreate.
        certificationListView.setMode(PullToRefreshBase.Mode.DISABLED);

        certificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tempPosition = position;
                // Positions above zero are shifted down by one, so position 3 reads dataList index
                // 2, while position 0 reads index 0 too; positions 0 and 1 therefore select the
                // same entry.
                if (position > 0) {
                    tempPosition = tempPosition - 1;
                }
                // The certification is selected before the options sheet opens, so a later upload
                // and save act on this entry.
                selectedCertification = (CertificationBean) adapter.dataList.get(tempPosition);
                hideKeyboard();
            }
        });

        loadCertifications();
    }

    /**
     * Builds a two-entry bottom sheet (upload, cancel) and shows it; it returns at once if a sheet
     * is already shown, so repeated taps do not stack sheets.
     */
    private void hideKeyboard() {
        if (uploadOptionsView != null && uploadOptionsView.isShown()) {
            return;
        }
        List<PrirelorListBean> mListDatas = new ArrayList<>();
        PrirelorListBean bean = new PrirelorListBean();
        // The key is matched in the click handler below; the value is the label the user sees.
        bean.key = "upload";
        bean.value = getString(R.string.str_cert_upload);
        mListDatas.add(bean);
        PrirelorListBean bean2 = new PrirelorListBean();
        bean2.key = "cancel";
        bean2.value = getString(R.string.Cancel);
        mListDatas.add(bean2);
        uploadOptionsView = new PrirelorListAlertView.Builder(this)
                .setMessage(mListDatas, false)
                .setCancelable(true)
                .setOnItemClickListener(new PrirelorListAlertView.Builder.OnPrirelorListItemListener() {
                    @Override
                    public void onItemClickListener(final AlertView o, final PrirelorListBean item) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The sheet is closed before the choice is handled, so every
                                // entry, cancel included, dismisses it and clears
                                // uploadOptionsView.
                                dismissEarnView();
                                if (item != null) {
                                    if ("upload".equals(item.key)) {
                                        Intent intent = new Intent();
                                        intent.setType("*/*");
                                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intent, REQUEST_PICK_FILE);
                                    } else if ("download".equals(item.key)) {
                                        downloadCertificate();
                                    }

                                }
                            }
                        });
                    }
                }).create();
        uploadOptionsView.showInBottom();

    }

    /**
     * Dismisses the sheet and nulls the field, so the guard in hideKeyboard lets the next tap
     * build a fresh sheet.
     */
    private void dismissEarnView() {
        if (uploadOptionsView != null) {
            uploadOptionsView.dismiss();
            uploadOptionsView = null;
        }
    }


    /**
     * Confirmation dialog whose OK button opens the same file picker as the upload entry; Cancel
     * only dismisses it.
     */
    private void showReplaceConfirm()
    {
        PrirelorAlertViewNew alertBuilder = new PrirelorAlertViewNew.Builder(CertificationListActivity.this).setMessage2("是否替换").setCancelable(true).setLeftButtonTitle(CertificationListActivity.this.getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew mAlertBuilder) {
                mAlertBuilder.dismiss();
            }
        }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew mAlertBuilder) {
                mAlertBuilder.dismiss();
                Intent intent = new Intent();
                intent.setType("*/*");
                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_PICK_FILE);
            }
        }).create();
        alertBuilder.show();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including cancelled ones; handlePickedFile filters by request
        // code and non-null data.
        handlePickedFile(requestCode, data);
    }

    private void handlePickedFile(final int requestCode, final Intent data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == REQUEST_PICK_FILE && data != null) {
                    Uri fileUri = data.getData();
                    if (fileUri != null) {
                        // The choice between image upload and file upload is made on this path
                        // string, not on a MIME type.
                        String fileString = fileUri.getPath();
                        if (!StringUtils.isEmpty(fileString)) {
                            try {
                                showLoadingAlertView();
                                // Images are uploaded as Base64, anything else as a file
                                if (fileString.contains("jpg") || fileString.contains("jpeg") || fileString.contains("png") || fileString.contains("gif") || fileString.contains("bmp") || fileString.contains("image")) {
                                    // A stream that BitmapFactory cannot decode yields null, in
                                    // which case no upload starts.
                                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));
                                    if (bitmap != null) {
                                        // The encoded string goes to isVersionBelow, which uploads
                                        // it and then calls saveCertification.
                                        String imgStr = Base64Utils.Bitmap2StrByBase64(bitmap);
                                        isVersionBelow(imgStr);
                                    }
                                } else {
                                    // content URIs have no direct file path, so their bytes are
                                    // first copied into the cache; other URIs are opened straight
                                    // from their path.
                                    File file = "content".equals(fileUri.getScheme()) ? copyToCache(fileUri) : new File(fileString);
                                    uploadPickedFile(file);
                                }
                            } catch (Exception e) {
                                dismissLoadingAlertView();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Copies the content behind a URI into the app cache directory and returns that file for
     * upload.
     */
    private File copyToCache(Uri uri) throws IOException {
        // Fallback name used when the provider reports no display name.
        String name = "certificate";
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName keeps only the last path segment, so a display name like "a/b/c.pdf"
                // becomes "c.pdf" and the copy lands directly in the cache directory.
                name = new File(cursor.getString(0)).getName();
            }
            cursor.close();
        }
        // A cached file with the same name is overwritten by the FileOutputStream below.
        File file = new File(getCacheDir(), name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Fetches the board data and hands its certification list to the adapter; a null bean or an
     * empty list leaves the adapter as it was, and a failure shows the message as a toast.
     */
    private void loadCertifications() {
        showLoadingAlertView();
        new TranslatorModelImpl().loadTranslatorBoardData(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                // Dialog and adapter changes are posted with runOnUiThread rather than made
                // directly in the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        TranslatorBean bean = (TranslatorBean) data;
                        if (bean != null && bean.certificactions_info != null && bean.certificactions_info.size() > 0) {
                            adapter.addDatas(bean.certificactions_info);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(CertificationListActivity.this, str);
                    }
                });
            }
        });
    }

    /**
     * Uploads a Base64 image through uploadAvatar; on success the returned string becomes
     * uploadedFileUrl and saveCertification runs, and on failure the loading view closes and the
     * message is shown.
     */
    private void isVersionBelow(String base64Str) {
        // An empty string leaves nothing to upload, so the loading view opened in handlePickedFile
        // is closed here.
        if (StringUtils.isEmpty(base64Str)) {
            dismissLoadingAlertView();
            return;
        }
        new ImageModelImpl().uploadAvatar(base64Str, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            String str = (String) data;
                            uploadedFileUrl = str;
                            saveCertification();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(CertificationListActivity.this, str);
                    }
                });
            }
        });
    }

    /**
     * Same chain as isVersionBelow but for non-image files through uploadFile; a null file ends
     * the chain and closes the loading view.
     */
    private void uploadPickedFile(File file) {
        if (file == null) {
            dismissLoadingAlertView();
            return;
        }
        new ImageModelImpl().uploadFile(file, new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = (String) data;
                        uploadedFileUrl = str;
                        saveCertification();
                    }
                });
            }

            @Override
            public void onLoadFaild(int code, final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(CertificationListActivity.this, str);
                    }
                });
            }
        });
    }

    /**
     * Last step of both upload chains: it stores the selected key and the uploaded URL in the user
     * profile and refreshes the list from the reply.
     */
    private void saveCertification() {
        // Without a selected key or an uploaded URL there is nothing to save, so the chain ends
        // here and the loading view closes.
        if (selectedCertification == null || StringUtils.isEmpty(selectedCertification.key) || StringUtils.isEmpty(uploadedFileUrl)) {
            dismissLoadingAlertView();
            return;
        }
        // value format: certification key;uploaded file url
        String valueStr = selectedCertification.key + ";" + uploadedFileUrl;
        new TranslatorModelImpl().changeUserProfile(certificationType, valueStr, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                        // The list refresh runs 200 ms after the loading view is dismissed; the
                        // Handler is created on the UI thread here, so the delayed runnable also
                        // runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TranslatorBean bean = (TranslatorBean) data;
                                if (bean != null && bean.certificactions_info != null && bean.certificactions_info.size() > 0) {
                                    // Replaces the adapter's list with the one in the reply
                                    // instead of appending to it; a null bean or an empty list
                                    // keeps the old entries.
                                    adapter.dataList = bean.certificactions_info;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, 200);
                            }
                        });

            }

            @Override
            public void onLoadFailed(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(CertificationListActivity.this, str);
                    }
                });
            }
        });
    }

    /**
     * Downloads the selected certification's download_url into the "translator_certs" cache folder
     * and shows a toast with the result.
     */
    private void downloadCertificate() {
        if (selectedCertification == null || StringUtils.isEmpty(selectedCertification.download_url))
            return;
        // If either storage permission is missing, both are requested and the method returns; the
        // download does not resume on its own, so the user has to start it again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRequestCode.PERMISSION_REQUEST_STORAGE);
            return;
        }
        showAlertLoadingView();
        SHttpCientManager.sampleGetNew(selectedCertification.download_url, new INetworkListener() {
            @Override
            public void requestFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                    }
                });
            }

            @Override
            public void requestSuccess(final Response response) {
                // Stays false unless every step below succeeds; any exception, including an
                // IOException from isDirectChild, leaves it false.
                boolean saved = false;
                try {
                    if (response != null && response.body() != null) {
                        String fileName = FileUtils.getHeaderFileName(response);
                        if (fileName != null) {
                            // Only the last segment of the file name taken from the header is
                            // kept.
                            fileName = new File(fileName).getName();
                        }
                        Logger.e("-----fileName: " + fileName);
                        String path = FileUtil.getCacheDir("translator_certs").getAbsolutePath() + "/";
                        // A non-null name is saved only if it resolves directly inside the cache
                        // folder; a null name is passed to saveFileToLocal as it is.
                        saved = (fileName == null || isDirectChild(path, fileName))
                                && FileUtils.saveFileToLocal(response, path, fileName);
                        Logger.e("-----isDownload: " + saved + "-----path: " + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean isDownload = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissLoadingAlertView();
                            // With no response or no body, the loading view closes and no toast is
                            // shown.
                            if (response == null || response.body() == null)
                                return;
                            if (isDownload) {
                                DeviceUtils.showShortToast(CertificationListActivity.this, getString(R.string.str_download_success));
                            } else {
                                DeviceUtils.showShortToast(CertificationListActivity.this, getString(R.string.str_download_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    /**
     * Resolves both paths canonically and checks that the target's parent is the folder itself:
     * "x.pdf" passes, while "." resolves to the folder and ".." to its parent, so both fail.
     */
    private static boolean isDirectChild(String folder, String name) throws IOException {
        File base = new File(folder).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return base.equals(target.getParentFile());
    }

}
