/*
 * Lets the user browse a connected cloud storage account folder by folder and pick one file to add
 * to a translation order. The storage comes from CloudFilesServices for the "service_type" intent
 * extra. Listings, metadata lookups, downloads and share-link requests run on background threads,
 * which post view changes back through runOnUiThread. pathStack records navigation: openFolder
 * pushes a path, and the back key or the left menu pops twice and reopens the parent. A confirmed
 * file is handled by the server flag fetched in onCreate: it is either sent as a share link
 * through uploadLink or downloaded to external storage and sent through uploadFile. On success,
 * the result goes into the shared CreateOrderHelper cart and the flow moves on to the second order
 * step.
 */
package com.prirelor.translator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudrail.si.CloudRail;
import com.cloudrail.si.interfaces.CloudStorage;
import com.cloudrail.si.services.GoogleDrive;
import com.cloudrail.si.types.CloudMetaData;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.activity.customer.createorder.CreateOrderStep2Activity;
import com.prirelor.translator.adapter.CloudMetadataAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.service.CloudFilesServices;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方云盘服务
 */

@ContentView(R.layout.activity_cloud_files)
public class CloudFilesActivity extends BaseActivity implements PadBackStackUtil.OnClickEditInfoInterface{
    /**
     * Bound through the xUtils ViewInject annotation; onResume sets its image from serviceType.
     */
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarView;
    /**
     * Shows the account login returned by getUserLogin, set from the worker thread started in
     * onCreate.
     */
    @ViewInject(R.id.tv_email)
    private TextView emailView;
    /**
     * Holds the current folder's children, folders first; each load sets a new adapter, and item
     * clicks read the R.id.list_item text as the child's name.
     */
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Shown in place of the list when a folder has no children or when listing it throws.
     */
    @ViewInject(R.id.tv_cloud_file_empty)
    private SFUITextView emptyView;
    /**
     * Visible only while an unpaid sid is saved in shared preferences, as checked in onResume;
     * tapping it runs cancleAddDocs.
     */
    @ViewInject(R.id.tv_title_right)
    private SFUITextView rightTitleView;
    //当前服务类型
    private int serviceType;
    //当前路径
    private String currentPath;
    /**
     * Navigation history whose top is the folder on screen. Back handling pops the top, then pops
     * the parent and passes it to openFolder, which pushes it again, so there is one entry per
     * level. Example: ["/", "/A", "/A/B"] pops "/A/B" and "/A", and openFolder("/A") leaves ["/",
     * "/A"].
     */
    private Stack<String> pathStack;
    //选中的节点信息
    private CloudMetaData selectedMetadata;
    /**
     * Confirm dialog, built on the first file click and reused after that; dismissAlert sets it to
     * null so the next click builds a fresh one.
     */
    private PrirelorAlertViewNew alertView;
    //是否使用分享链接上传文件
    private boolean useUploadLink = false;
    /**
     * Set from the "show_cancel_btn" extra that comes back with request code 1; when true, a later
     * successful upload adds "continue_order" true to the next step.
     */
    private boolean showCancelButton = false;
    /**
     * Cloud path of the last clicked item, joined from currentPath and selectedName; downloadFile
     * reads it as the source path.
     */
    private String fullPath = "";
    /**
     * Text of the last clicked list row, also used as the local file name for the download.
     */
    private String selectedName = "";

    /**
     * Static, so every instance shares it and it stays set after this activity finishes; on pad
     * devices it receives the result intent instead of a step-two activity being started.
     */
    private static PadBackStackUtil.OnClickEditInfoInterface clickEditListener;
    /**
     * A null listener makes the pad paths of uploadFile2 and cancleAddDocs skip the callback and
     * just finish.
     */
    public static void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface edit) {
        clickEditListener = edit;
    }

    /**
     * Starts the server flag query before anything else, so useUploadLink can be set by the time a
     * file is confirmed. Storage calls are blocking network calls, so the login lookup and first
     * listing run on a new thread.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUploadLinkUsability();
        // Defaults to 1 when the extra is absent; this value selects both the storage in
        // getStorage and the icon in onResume.
        serviceType = getIntent().getIntExtra("service_type", 1);
        currentPath = "/";
        pathStack = new Stack<>();
        // Root "/" is the bottom entry; a back press at root pops it, finds the stack empty, and
        // falls through to leaving the page.
        pathStack.push(currentPath);
        //开启网络线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this throws, the catch calls exitPage(true), which sets RESULT_OK and
                    // finishes the page.
                    final String userLogin = getStorage().getUserLogin();
                    Logger.e(userLogin + "------");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //重新设置个人信息
                            showLoadingAlertView();
                            emailView.setText(userLogin);
                        }
                    });
                    //加载子节点
                    loadChildren();

                } catch (Exception e) {
                    e.printStackTrace();
                    exitPage(true);
                }

            }
        }).start();
        Logger.e("service = " + serviceType);

        // A row click reads the child name on the UI thread, then resolves its metadata on a
        // worker thread: a folder is opened, and a file brings up the upload confirm dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    showLoadingAlertView();
                    LinearLayout itemLayout = (LinearLayout) view;
                    TextView itemText = (TextView) itemLayout.findViewById(R.id.list_item);
                    selectedName = itemText.getText().toString();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Join example: currentPath "/" with "a.pdf" gives "/a.pdf", and
                            // "/Docs" gives "/Docs/a.pdf"; a slash is added only when the current
                            // path is neither empty nor "/".
                            fullPath = currentPath;
                            if (!StringUtils.isEmpty(currentPath) &&
                                    !currentPath.equals("/")) {
                                fullPath += "/";
                            }
                            fullPath += selectedName;
                            try {
                                // On failure selectedMetadata is not reassigned, so it keeps the
                                // previous item's value; the toast is shown and nothing else
                                // happens.
                                selectedMetadata = getStorage().getMetadata(fullPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showCloudFailure();
                                return;
                            }
                            if (selectedMetadata.getFolder()) {
                                //文件夹
                                openFolder(fullPath);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingAlertView();
                                        // Reused across clicks, but dismissAlert sets it to null
                                        // after each button press, so in practice a new dialog is
                                        // built per file.
                                        if (alertView == null) {
                                            alertView = new PrirelorAlertViewNew.Builder(CloudFilesActivity.this)
                                                    .setMessage2(getString(R.string.str_confirm_upload_file))
                                                    .setCancelable(false)
                                                    .setLeftButtonTitle(getString(R.string.Cancel),
                                                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                                @Override
                                                                public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                                                    dismissAlert();
                                                                }
                                                            })
                                                    .setRightButtonTitle(getString(R.string.OK),
                                                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                                @Override
                                                                public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                                                    dismissAlert();
                                                                    // When this returns false, the upload waits for
                                                                    // onRequestPermissionsResult, which calls
                                                                    // uploadSelected once the storage permission is
                                                                    // granted.
                                                                    if (checkStoragePermission()) {
                                                                        uploadSelected();
                                                                    }
                                                                }
                                                            })
                                                    .create();
                                        }
                                        alertView.show();
                                    }
                                });

                            }

                        }
                    }).start();

                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts to the UI thread because callers include a dialog button and the permission callback.
     * The guard needs metadata with a path plus a non-empty fullPath and selectedName; otherwise
     * nothing happens and no loading dialog appears. useUploadLink picks the route: share link or
     * download then upload, each on its own thread.
     */
    private void uploadSelected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedMetadata != null &&
                        !StringUtils.isEmpty(selectedMetadata.getPath()) &&
                        !StringUtils.isEmpty(fullPath) &&
                        !StringUtils.isEmpty(selectedName)) {
                    //文件
                    showLoadingAlertView();
                    if (useUploadLink) {
                        createShareLink(selectedMetadata.getPath());
                    } else {
                        downloadFile(fullPath, selectedName);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result for the storage request code is checked; a denial leaves the
        // page as it is, with no message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionRequestCode.PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0) {
                int permState = grantResults[0];
                if (permState == PackageManager.PERMISSION_GRANTED) {
                    uploadSelected();
                }
            }
        }
    }

    /**
     * May be called from any thread, since it posts the dialog dismissal and the generic failure
     * toast to the UI thread.
     */
    private void showCloudFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                DeviceUtils.showShortToast(CloudFilesActivity.this, getString(R.string.httpFaildMsg));
            }
        });
    }

    /**
     * Asks the storage for a share link to the item's own metadata path, not fullPath, and hands
     * it to uploadLink2; any exception ends in showCloudFailure.
     */
    private void createShareLink(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadLink = getStorage().createShareLink(path);
                    // uploadLink2 ignores a null or empty link.
                    uploadLink2(uploadLink);
                } catch (Exception e) {
                    e.printStackTrace();
                    showCloudFailure();
                }
            }
        }).start();

    }

    /**
     * Asynchronous, with no effect on a failure. useUploadLink becomes true only on the exact
     * reply "yes"; any other non-empty string sets it false, and a null or empty reply leaves it
     * false. A file confirmed before the reply arrives takes the download route.
     */
    private void checkUploadLinkUsability() {
        CartModelImpl model = new CartModelImpl();
        model.getUploadLinkUsability(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object datas) {
                if (datas != null) {
                    String ret = (String) datas;
                    if (!StringUtils.isEmpty(ret)) {
                        useUploadLink = "yes".equals(ret);
                    }
                }
            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }

    /**
     * Copies the cloud file into the "prirelor/files" folder on external storage and then uploads
     * that local copy. An existing file with the same name is overwritten, since the stream opens
     * with append set to false.
     */
    private void downloadFile(final String cloudPath, final String fileName) {
        //下载文件
        //开启子线程下载文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream download = getStorage().download(cloudPath);
                    File downloadFile;
                    File rootDir = Environment.getExternalStorageDirectory();
                    // The leading slash in the child string still resolves under rootDir, so a
                    // root of /sdcard yields /sdcard/prirelor/files.
                    File btcFolder = new File(rootDir, "/prirelor/files");
                    // The result is not checked; if the folder cannot be created, the following
                    // file calls throw and land in the catch.
                    btcFolder.mkdirs();
                    downloadFile = new File(btcFolder, fileName);
                    if (!downloadFile.exists()) {
                        downloadFile.createNewFile();
                    }
                    FileOutputStream writeTo = new FileOutputStream(downloadFile, false);
                    // copyStream reads until end of stream and does not close either stream; both
                    // are closed right after.
                    copyStream(download, writeTo);
                    download.close();
                    writeTo.close();
                    // The local copy's absolute path is what gets uploaded, not the cloud path.
                    uploadFile2(downloadFile.getAbsolutePath());
                }  catch (Exception e) {
                    Logger.e("cloudFiles----------exception");
                    // On any failure the loading dialog is closed and a generic network-failure
                    // toast is shown, so the user is not left waiting.
                    //弹出提示用户终止
                    showCloudFailure();
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sends the share link to the server with CartModelImpl.uploadLink. On success it fills the
     * shared cart and starts the second step with request code 1; unlike uploadFile2, it does not
     * finish this page, check cart for null, or filter a "UND" source language.
     */
    private void uploadLink2(final String path) {
        if (!StringUtils.isEmpty(path)) {
            //开启子线程上传链接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CartModelImpl model = new CartModelImpl();
                    model.uploadLink(path, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object datas) {
                            dismissLoadingAlertView();
                            dismissAlert();
                            CreateOrderUploadFileResponseBean orderUploadFileResponseBean =
                                    (CreateOrderUploadFileResponseBean) datas;

                            if (orderUploadFileResponseBean != null &&
                                    orderUploadFileResponseBean.file_info != null) {
                                // A negative word count only closes the dialogs; the user stays
                                // here with no message.
                                if (orderUploadFileResponseBean.file_info.words < 0) {
                                }else {
                                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                                    //retrieve order info
                                    CreateOrderHelper.shareInstace.fid = orderUploadFileResponseBean.file_info.id;
                                    cartBean.cart.add(orderUploadFileResponseBean.file_info);
                                    cartBean.sid = orderUploadFileResponseBean.sid;
                                    cartBean.price = orderUploadFileResponseBean.file_info.total_price;
                                    cartBean.option.project_name = orderUploadFileResponseBean.file_info.name;
                                    cartBean.option.select_source_lang = orderUploadFileResponseBean.file_info.source;
                                    cartBean.option.deadline = orderUploadFileResponseBean.file_info.deadline;
                                    //SecondStep
                                    Intent intent = new Intent(CloudFilesActivity.this, CreateOrderStep2Activity.class);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAlert();
                                    dismissLoadingAlertView();
                                    DeviceUtils.showShortToast(CloudFilesActivity.this, msg);
                                }
                            });
                        }
                    });
                }
            }).start();


        }
    }

    /**
     * Uploads the local copy with CartModelImpl.uploadFile, passing the current cart's sid as
     * exceptThisSid. On success it updates the shared CreateOrderHelper state and saved
     * preferences, routes to the next step by device type, and finishes this page. A null path
     * does nothing.
     */
    private void uploadFile2(final String filepath) {
        if (filepath != null) {
            //开启子线程上传文件
            final File file = new File(filepath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                    // Stays empty when no cart exists yet.
                    String exceptThisSid = "";
                    if (cartBean != null) {
                        exceptThisSid = cartBean.sid;
                    }
                    CartModelImpl model = new CartModelImpl();
                    model.uploadFile(exceptThisSid, file, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object datas) {
                            dismissLoadingAlertView();
                            dismissAlert();
                            CreateOrderUploadFileResponseBean orderUploadFileResponseBean =
                                    (CreateOrderUploadFileResponseBean) datas;

                            if (orderUploadFileResponseBean != null &&
                                    orderUploadFileResponseBean.file_info != null) {
                                // A negative word count only closes the dialogs, with no cart
                                // change and no navigation.
                                if (orderUploadFileResponseBean.file_info.words < 0) {
                                }else {
                                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                                    // The entry is appended only when the list exists, and the log
                                    // then shows size 0 for a null list.
                                    if (cartBean.cart != null) {
                                        cartBean.cart.add(orderUploadFileResponseBean.file_info);
                                    }
                                    Logger.e("uploadFile---------fileList: " +
                                            (cartBean.cart != null ? cartBean.cart.size() : 0));
                                    //update share instance, then go to second step
                                    CreateOrderHelper.shareInstace.file = file;
                                    CreateOrderHelper.shareInstace.fid = orderUploadFileResponseBean.file_info.id;
                                    cartBean.sid = orderUploadFileResponseBean.sid;
                                    cartBean.price = orderUploadFileResponseBean.file_info.total_price;
                                    cartBean.option.project_name = orderUploadFileResponseBean.file_info.name;
                                    // An empty or "UND" source keeps the language already chosen
                                    // in the cart option.
                                    if (!StringUtils.isEmpty(orderUploadFileResponseBean.file_info.source) &&
                                            !orderUploadFileResponseBean.file_info.source.equals("UND")) {
                                        cartBean.option.select_source_lang = orderUploadFileResponseBean.file_info.source;
                                    }
                                    cartBean.option.deadline = orderUploadFileResponseBean.file_info.deadline;
                                    CreateOrderHelper.shareInstace.setCartBean(cartBean);
                                    Logger.e("cloudFiles-----------saveSid: " + orderUploadFileResponseBean.sid);
                                    // These two preferences are what onResume reads to show the
                                    // right title button on a later visit.
                                    LangUtils.saveStringSharedPref(CloudFilesActivity.this,
                                            LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID,
                                            orderUploadFileResponseBean.sid);
                                    LangUtils.saveStringSharedPref(CloudFilesActivity.this,
                                            LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE,
                                            "file");
                                    // On a pad, the result intent goes to the static listener with
                                    // resultCode 0; on a phone, the second step is started with
                                    // request code 1. Both carry continue_order only when
                                    // showCancelButton is set.
                                    if (DeviceUtils.isPad()) {
                                        Intent resultIntent = new Intent();
                                        if (showCancelButton) {
                                            resultIntent.putExtra("continue_order", true);
                                        }
                                        resultIntent.putExtra("resultCode", 0);
                                        if (clickEditListener != null) {
                                            clickEditListener.onClickItemListener(resultIntent);
                                        }
                                    }else {
                                        Intent intent = new Intent(CloudFilesActivity.this,
                                                CreateOrderStep2Activity.class);
                                        if (showCancelButton) {
                                            intent.putExtra("continue_order", true);
                                        }
                                        //SecondStep
                                        startActivityForResult(intent, 1);
                                    }
                                    // Runs after either route, so this page is closed once a file
                                    // is accepted.
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAlert();
                                    dismissLoadingAlertView();
                                    DeviceUtils.showShortToast(CloudFilesActivity.this, msg);
                                }
                            });
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Chooses the drawable for serviceType values 1 to 4; any other value leaves the image
     * unchanged. The right title button follows whether an unpaid sid is saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置云盘图标
        if (1 == serviceType) {
            avatarView.setImageResource(R.drawable.dropbox_drive);
        }else if (2 == serviceType) {
            avatarView.setImageResource(R.drawable.box_drive);
        }else if (3 == serviceType) {
            avatarView.setImageResource(R.drawable.google_drive);
        }else if (4 == serviceType) {
            avatarView.setImageResource(R.drawable.one_drive);
        }
        String sid = LangUtils.getStringSharedPref(CloudFilesActivity.this,
                LangUtils.TYPE_PRIRELOR_USER,
                LangUtils.KEY_SHOW_UNPAY_SID);
        Logger.e("cloudfiles--------onResume---sid: " + sid);
        if (!StringUtils.isEmpty(sid)) {
            rightTitleView.setVisibility(View.VISIBLE);
        }else {
            rightTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title, shows the loading dialog until the first listing, and wires the left menu.
     * The menu steps back like the back key but, at root, calls exitPage(true) instead of the
     * default back handling.
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        SFUITextView titleTextView = (SFUITextView)findViewById(R.id.tv_title_center);
        titleTextView.setText(getString(R.string.str_prirelor_order_upload_file));

        showLoadingAlertView();
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pop drops the folder on screen, and the second gives its parent.
                // Example: ["/", "/A"] pops "/A", then "/", and openFolder("/") leaves ["/"].
                if (!pathStack.empty()) {
                    pathStack.pop();
                }
                if (!pathStack.empty()) {
                    String path = pathStack.pop();
                    if (!StringUtils.isEmpty(path)) {
                        showLoadingAlertView();
                        //跳转到pop的路径
                        openFolder(path);
                        return;
                    }
                }
                exitPage(true);
            }
        });
    }

    /**
     * 复制输入流到输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws java.io.IOException IO异常
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        int length;
        byte[] buffer = new byte[1024];
        length = in.read(buffer);
        while (length > -1) {
            out.write(buffer, 0, length);
            length = in.read(buffer);
        }
    }

    //跳转到另一个文件夹
    private void openFolder(String path) {
        currentPath = path;
        pathStack.push(path);
        loadChildren();
    }

    /**
     * Looked up on every call with no caching here, and called from both the UI thread and worker
     * threads.
     */
    private CloudStorage getStorage() {
        return CloudFilesServices.getInstance().getService(serviceType);
    }

    /**
     * Splits the list into folders then files, keeping the original order within each group and
     * dropping null entries. Example: [f1, D1, null, f2, D2] becomes [D1, D2, f1, f2]. A null list
     * throws in the loop, and loadChildren's catch shows the empty view.
     */
    private List<CloudMetaData> sortFoldersFirst(List<CloudMetaData> list) {
        List<CloudMetaData> files = new ArrayList<>();
        List<CloudMetaData> folder = new ArrayList<>();

        for (CloudMetaData data : list) {
            if (data  == null) {
                continue;
            }
            if (data.getFolder()) {
                folder.add(data);
            } else {
                files.add(data);
            }
        }
        folder.addAll(files);
        return folder;
    }

    /**
     * Lists currentPath as it stands when the thread runs and fills the list, or shows the empty
     * view when there are no children or the call throws. When getStorage returns null, nothing is
     * loaded.
     */
    private void loadChildren() {
        dismissLoadingAlertView();
        if (getStorage() != null) {
            // For the GoogleDrive service, useAdvancedAuthentication is called on the instance
            // before every listing.
            if (getStorage() instanceof GoogleDrive) {
                ((GoogleDrive) getStorage()).useAdvancedAuthentication();
            }
            //开启线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.e(currentPath);
                        final List<CloudMetaData> children = getStorage().getChildren(currentPath);
                        final List<CloudMetaData> resortedChildren = sortFoldersFirst(children);
                        dismissLoadingAlertView();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resortedChildren != null &&
                                        resortedChildren.size() != 0) {
                                    emptyView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    CloudMetadataAdapter adapter = new CloudMetadataAdapter(CloudFilesActivity.this, R.layout.list_cloud_file_item,
                                            resortedChildren);
                                    listView.setAdapter(adapter);
                                }else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A listing failure shows the empty view with no toast, so a network error
                        // looks the same as an empty folder.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * With a parent on the stack, reopens it and consumes the key. At root, the pop empties the
     * stack and the key goes to the default handling; after that, later presses skip both pops.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!pathStack.empty()) {
                pathStack.pop();
            }
            if (!pathStack.empty()) {
                String path = pathStack.pop();
                if (!StringUtils.isEmpty(path)) {
                    showLoadingAlertView();
                    //跳转到pop的路径
                    openFolder(path);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the stack and calls finish again without setting a result.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitPage(false);
    }

    /**
     * true sets RESULT_OK before finishing; the onDestroy call passes false so the result is left
     * as it is.
     */
    private void exitPage(boolean isSet) {
        dismissLoadingAlertView();
        //finish activity
        if (pathStack != null && !pathStack.empty()) {
            pathStack.clear();
        }
        if (isSet) {
            //返回到目标页面
            setResult(Activity.RESULT_OK);
        }

        finish();
    }

    /**
     * Setting the field to null is what makes the next file click build a new dialog.
     */
    private void dismissAlert() {
        if (alertView != null) {
            alertView.dismiss();
            alertView = null;
        }
    }

    /**
     * Bound to the right title button through the xUtils Event annotation. It always continues the
     * order by the same pad or phone route as uploadFile2, with continue_order true and no upload,
     * then closes this page.
     */
    @Event({R.id.tv_title_right})
    private void cancleAddDocs(View v) {
        if (DeviceUtils.isPad()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("continue_order", true);
            resultIntent.putExtra("resultCode", 0);
            if (clickEditListener != null) {
                clickEditListener.onClickItemListener(resultIntent);
            }
        }else {
            Intent intent = new Intent(CloudFilesActivity.this, CreateOrderStep2Activity.class);
            intent.putExtra("continue_order", true);
            startActivityForResult(intent, 1);
        }
        finish();
    }

    /**
     * Only results with data and request code 1 are used; they set showCancelButton from
     * "show_cancel_btn", defaulting to false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Logger.e("cloudfiles--------onActivityResult");
            if (1 == requestCode) {
                //更新重新发单的状态
                showCancelButton = data.getBooleanExtra("show_cancel_btn", false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Passes the incoming intent to CloudRail.setAuthenticationResponse, so a login that returns
     * to this activity can reach the storage library.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            CloudRail.setAuthenticationResponse(intent);
        }
    }

    /**
     * Closes the loading dialog whenever the page leaves the foreground, including while a network
     * call is still running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissLoadingAlertView();
    }

    /**
     * Required by the interface; this activity takes no action when it is called.
     */
    @Override
    public void onClickItemListener(Intent data) {

    }
}
