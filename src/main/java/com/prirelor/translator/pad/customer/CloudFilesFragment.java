/*
 * Lets a customer browse folders in a cloud storage account and pick one file to add to the order
 * cart. Remote calls run on worker threads through the CloudStorage service that serviceType
 * selects, and the results are posted to the main thread to update the list. A stack of paths,
 * kept with currentPath, records the navigation so the back button and back key can return to the
 * parent folder. Once a chosen file is confirmed, it is either sent to the server as a share link
 * or downloaded to external storage and uploaded. Either response fills the shared
 * CreateOrderHelper cart and switches the host activity to CreateDoc2Fragment.
 */
package com.prirelor.translator.pad.customer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.adapter.CloudMetadataAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.doc.CreateDoc2Fragment;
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
import org.xutils.x;

@ContentView(R.layout.activity_cloud_files)
public class CloudFilesFragment extends BaseFragment{
    @ViewInject(R.id.tv_email)
    private TextView emailView;
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.listView)
    private ListView fileListView;
    @ViewInject(R.id.tv_cloud_file_empty)
    private SFUITextView emptyView;
    @ViewInject(R.id.tv_title_right)
    private SFUITextView titleRightView;
    private PrirelorAlertViewNew uploadConfirmDialog;
    private PadBackStackUtil.OnClickEditInfoInterface editInfoListener;

    public void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface listener){
        this.editInfoListener = listener;
    }

    /**
     * The folder being listed. Worker threads read it when building child paths and listing, and
     * openFolder replaces it.
     */
    private String currentPath;
    /**
     * Metadata of the last clicked item, fetched on a worker thread. uploadSelectedFile reads its
     * path for the share-link route.
     */
    private CloudMetaData selectedMetadata;
    /**
     * Selects the CloudStorage instance in getCloudStorage and the avatar in onResume. It defaults
     * to 1 when the argument is missing.
     */
    private int serviceType;
    /**
     * Stays false unless the server answers the usability query with exactly "yes". While false, a
     * chosen file is downloaded and uploaded instead of shared by link.
     */
    private boolean uploadLinkUsable = false;
    /**
     * Set from onActivityResult. When true, the local-upload success path passes continue_order to
     * CreateDoc2Fragment.
     */
    private boolean showCancelButton = false;
    /**
     * Read from the arguments and returned to editInfoListener inside an Intent when the screen
     * finishes with isFinish true.
     */
    private int resultCode = -1;
    /**
     * One entry per opened folder, starting with "/". The top entry is the folder on screen and
     * the entry below it is its parent.
     */
    private Stack<String> pathStack;
    /**
     * The full remote path of the clicked item: currentPath, a slash unless currentPath is empty
     * or "/", then selectedName.
     */
    private String selectedPath = "";
    private String selectedName = "";


    /**
     * Packs the two values under the argument keys "resultCode" and "service_type", which
     * onActivityCreated reads back.
     */
    public static CloudFilesFragment newInstance(int resultCode,int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode",resultCode);
        bundle.putInt("service_type", type);
        CloudFilesFragment cloudFilesFragment = new CloudFilesFragment();
        cloudFilesFragment.setArguments(bundle);
        return cloudFilesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        injected = true;
        // Inflates the @ContentView layout and binds the injected views and @Event handlers to
        // this instance.
        return x.view().inject(this,inflater, container);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the asynchronous usability query first, so the answer has time to arrive before
        // the user confirms a file.
        loadUploadLinkUsability();

        if (getArguments() != null){
            serviceType = getArguments().getInt("service_type", 1);
            resultCode = getArguments().getInt("resultCode", -1);
        }

        // Browsing always starts at the root, and the root is pushed so that back from the first
        // subfolder has an entry to return to.
        currentPath = "/";
        pathStack = new Stack<>();
        pathStack.push(currentPath);

        // Reads the account login off the main thread because it is a remote call. Any failure
        // closes the screen through finishCloudFiles(true) instead of showing an empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String userLogin = getCloudStorage().getUserLogin();
                    Logger.e(userLogin + "------");
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertLoadingView();
                            emailView.setText(userLogin);
                        }
                    });
                    // The first listing is started only after the login lookup succeeds, so a
                    // failed lookup lists nothing.
                    loadFileList();
                } catch (Exception e) {
                    e.printStackTrace();
                    finishCloudFiles(true);
                }
            }
        }).start();

        Logger.e("service = " + serviceType);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    showAlertLoadingView();
                    // The item name comes from the row's list_item text, not from the adapter
                    // data. It must therefore match the remote name exactly for getMetadata to
                    // find it.
                    TextView view1 = (TextView) ((LinearLayout)view).findViewById(R.id.list_item);
                    selectedName = view1.getText().toString();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Builds the child path. For example, currentPath "/" and name "a.pdf"
                            // give "/a.pdf", while currentPath "/docs" gives "/docs/a.pdf".
                            selectedPath = currentPath;
                            if (!StringUtils.isEmpty(currentPath) && !currentPath.equals("/")) {
                                selectedPath += "/";
                            }

                            selectedPath += selectedName;

                            try {
                                // A failed metadata lookup shows the generic failure toast and
                                // stops, so neither a folder nor the dialog opens.
                                selectedMetadata = getCloudStorage().getMetadata(selectedPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showCloudFailure();
                                return;
                            }
                            // Folders are opened in place, which pushes the path and relists.
                            // Files instead raise the upload confirmation on the main thread.
                            if (selectedMetadata.getFolder()) {
                                openFolder(selectedPath);
                            } else {
                                //alert.设置要推上去的东西.
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //dialog
                                        dismisAlertLoadingView();
                                        // The dialog is built once and reused.
                                        // dismissUploadConfirm sets the field back to null, so the
                                        // next file click builds it again.
                                        if (uploadConfirmDialog == null) {
                                            uploadConfirmDialog = new PrirelorAlertViewNew.Builder(getActivity())
                                                    .setMessage2(getString(R.string.str_confirm_upload_file))
                                                    .setCancelable(false)
                                                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                        @Override
                                                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                                            dismissUploadConfirm();
                                                        }
                                                    }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                        @Override
                                                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                                            dismissUploadConfirm();
                                                            // Upload starts here only if the storage permission
                                                            // check passes. Otherwise onRequestPermissionsResult
                                                            // resumes it after the user grants access.
                                                            if (checkStoragePermission()){
                                                                uploadSelectedFile();
                                                            }
                                                        }
                                                    }).create();
                                        }

                                        uploadConfirmDialog.show();
                                    }
                                });
                                return;
                            }

                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        ((SFUITextView) (getActivity().findViewById(R.id.tv_title_center))).setText(getString(R.string.str_prirelor_order_upload_file));
        showAlertLoadingView();
        // The title bar's left button walks back up the path stack the same way as onKeyDown. It
        // also leaves the screen when no parent remains.
        getActivity().findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops the folder on screen. The entry below it, the parent, is then popped and
                // reopened, and openFolder pushes it back. For example, ["/", "/a", "/a/b"]
                // becomes ["/", "/a"] and lists "/a".
                if (!pathStack.empty()) {
                    pathStack.pop();
                }

                if (!pathStack.empty()) {
                    String path = pathStack.pop();

                    if (!StringUtils.isEmpty(path)) {
                        showAlertLoadingView();
                        openFolder(path);
                        return;
                    }
                }

                // Reached when the stack held only the root, or when the popped parent is empty.
                // It returns the result code and goes back.
                finishCloudFiles(true);

            }
        });

    }

    /**
     * Can be called from the dialog button or from the permission callback, so it switches to the
     * main thread before touching the loading view.
     */
    private void uploadSelectedFile(){

        //主线程
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing unless a file has been chosen with a usable remote path, full path
                // and name. This keeps a stray permission result from starting an upload.
                if (selectedMetadata == null || StringUtils.isEmpty(selectedMetadata.getPath()) || StringUtils.isEmpty(selectedPath) || StringUtils.isEmpty(selectedName)) {
                    return;
                }
                showAlertLoadingView();

                // The share-link route sends the metadata path to the server. The other route
                // copies the file locally first, using the path built from currentPath.
                if (uploadLinkUsable) {
                    uploadByShareLink(selectedMetadata.getPath());
                } else {
                    downloadFile(selectedPath, selectedName);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == PermissionRequestCode.PERMISSION_REQUEST_STORAGE){
            // Only the first grant result is checked, which matches a single-permission request.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //手动点击权限后执行本地上传.
                uploadSelectedFile();
            }
        }

    }

    /**
     * Shared failure handler for the worker threads. It clears the loading view and shows the
     * generic network failure toast on the main thread.
     */
    private void showCloudFailure() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
            }
        });
    }

    /**
     * Creating the share link is a remote call, so it runs on a new thread. Both its failure and a
     * failure in uploadShareLink end in showCloudFailure.
     */
    private void uploadByShareLink(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String link = getCloudStorage().createShareLink(path);
                    uploadShareLink(link);
                } catch (Exception e) {
                    e.printStackTrace();
                    showCloudFailure();
                }

            }
        }).start();

    }

    /**
     * Asks the server whether share-link uploads are accepted. A failed, null or empty answer
     * leaves uploadLinkUsable at its current value, false by default.
     */
    private void loadUploadLinkUsability() {
        CartModelImpl model = new CartModelImpl();

        model.getUploadLinkUsability(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {
                if (obj != null && !StringUtils.isEmpty((String)obj)) {
                    uploadLinkUsable = "yes".equals((String)obj);
                }
            }

            @Override
            public void onLoadFailed(String errMsg) {

            }
        });
    }

    private void downloadFile(final String remotePath, final String fileName) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // The remote file is copied to prirelor/files on external storage under its
                    // cloud name. Opening with append set to false replaces any earlier copy of
                    // the same name.
                    inputStream = getCloudStorage().download(remotePath);
                    // The local copy lives under the external storage root, so the storage
                    // permission checked before upload is needed here.
                    File pathFile = Environment.getExternalStorageDirectory();
                    File folder = new File(pathFile, "/prirelor/files");
                    folder.mkdirs();

                    File file = new File(folder, fileName);
                    if (!file.exists()){
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file,false);
                    // Both streams are closed only after a complete copy. An exception in the copy
                    // goes straight to the failure handler.
                    copyStream(inputStream, fos);
                    inputStream.close();
                    fos.close();
                    // Hands the finished local copy to uploadLocalFile, which starts its own
                    // thread for the server upload.
                    uploadLocalFile(file.getAbsolutePath());
                } catch (Exception e) {
                    Logger.e("cloudFiles----------exception");
                    showCloudFailure();
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Posts the share link to the server. A null or empty link starts no request.
     */
    private void uploadShareLink(final String link) {
        if (!StringUtils.isEmpty(link)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CartModelImpl model = new CartModelImpl();
                    model.uploadLink(link, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object obj) {
                            dismisAlertLoadingView();
                            dismissUploadConfirm();

                            CreateOrderUploadFileResponseBean bean = (CreateOrderUploadFileResponseBean) obj;
                            // A missing file_info, or a word count below zero, is treated as a
                            // rejected file: the dialogs close and the screen stays as it is.
                            if (bean == null || bean.file_info == null || bean.file_info.words < 0) {
                                return;
                            }

                            // Copies the response into the shared cart, adding the file and
                            // setting sid, price, project name, source language and deadline.
                            // CreateDoc2Fragment is then shown.
                            CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                            CreateOrderHelper.shareInstace.fid = bean.file_info.id;
                            cartBean.cart.add(bean.file_info);
                            cartBean.sid = bean.sid;
                            cartBean.price = bean.file_info.total_price;
                            cartBean.option.project_name = bean.file_info.name;
                            cartBean.option.select_source_lang = bean.file_info.source;
                            cartBean.option.deadline = bean.file_info.deadline;

                            CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
                            menuActivity.switchFragment(menuActivity.mContent,new CreateDoc2Fragment());
                        }

                        @Override
                        public void onLoadFailed(String errMsg) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissUploadConfirm();
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(getActivity(), errMsg);
                                }
                            });

                        }
                    });
                }
            }).start();

        }

    }

    /**
     * Uploads a local file to the server under the cart's current sid, using an empty sid when
     * there is no cart yet, and then moves on to the order details screen.
     */
    private void uploadLocalFile(final String filePath) {
        if (filePath != null) {
            final File file = new File(filePath);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                    String sid = "";
                    if (cartBean != null) {
                        sid = cartBean.sid;
                    }

                    CartModelImpl model = new CartModelImpl();
                    model.uploadFile(sid, file, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object obj) {
                            dismisAlertLoadingView();
                            dismissUploadConfirm();

                            CreateOrderUploadFileResponseBean bean = (CreateOrderUploadFileResponseBean) obj;
                            // Only a response with file_info and a word count of zero or more
                            // updates the cart. Any other response just closes the dialogs.
                            if (bean != null && bean.file_info != null && bean.file_info.words >= 0) {

                                CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                                // The file is added only when the cart list exists. The count
                                // logged below is 0 when it does not.
                                if (cartBean.cart != null) {
                                    cartBean.cart.add(bean.file_info);
                                }
                                Logger.e("uploadFile---------fileList: " + (cartBean.cart != null ? cartBean.cart.size() : 0));
                                CreateOrderHelper.shareInstace.file = file;
                                CreateOrderHelper.shareInstace.fid = bean.file_info.id;
                                cartBean.sid = bean.sid;
                                cartBean.price = bean.file_info.total_price;
                                cartBean.option.project_name = bean.file_info.name;

                                // A source language that is empty or equal to "UND" leaves the
                                // previously selected source language unchanged.
                                if (!StringUtils.isEmpty(bean.file_info.source)){
                                    if (!bean.file_info.source.equals("UND")){
                                        cartBean.option.select_source_lang = bean.file_info.source;
                                    }
                                }
                                cartBean.option.deadline = bean.file_info.deadline;

                                // Stores the updated cart back into the shared helper, which other
                                // screens of the order flow read.
                                CreateOrderHelper.shareInstace.setCartBean(cartBean);
                                Logger.e("cloudFiles-----------saveSid: " +  bean.sid);

                                // Saves the new sid and the type "file" in preferences. onResume
                                // uses the sid to decide whether titleRightView is shown.
                                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,
                                        LangUtils.KEY_SHOW_UNPAY_SID, bean.sid);
                                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,
                                        LangUtils.KEY_SHOW_UNPAY_TYPE, "file");

                                CreateDoc2Fragment doc2Fragment = new CreateDoc2Fragment();
                                // Passes continue_order to the next screen only when an earlier
                                // activity result asked for the cancel button.
                                if (showCancelButton){
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("continue_order",true);
                                    doc2Fragment.setArguments(bundle);
                                }

                                CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
                                menuActivity.switchFragment(menuActivity.mContent,doc2Fragment);
                            }
                        }

                        @Override
                        public void onLoadFailed(String errMsg) {
                            //主线程
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissUploadConfirm();
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(getActivity(), errMsg);
                                }
                            });
                        }
                    });

                }
            }).start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The views exist only after injection in onCreateView, so the check skips all of this if
        // they are not bound.
        if(avatarView != null && titleRightView != null) {
            // Types 1 to 4 each pick one avatar drawable. Any other type keeps the layout's
            // default image.
            if (1 == serviceType) {
                avatarView.setImageResource(R.drawable.dropbox_drive);
            } else if (2 == serviceType) {
                avatarView.setImageResource(R.drawable.box_drive);
            } else if (3 == serviceType) {
                avatarView.setImageResource(R.drawable.google_drive);
            } else if (4 == serviceType) {
                avatarView.setImageResource(R.drawable.one_drive);
            }

            String sid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID);
            Logger.e("cloudfiles--------onResume---sid: " + sid);
            // The right title view is visible only while a non-empty unpaid sid is stored, as
            // written by uploadLocalFile.
            if (!StringUtils.isEmpty(sid)) {
                titleRightView.setVisibility(View.VISIBLE);
            } else {
                titleRightView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. A read of 0 bytes writes nothing and the
     * loop continues.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) > -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Makes the path current and pushes it, so the stack top always matches the listed folder, and
     * then lists its children.
     */
    private void openFolder(String path) {
        currentPath = path;
        pathStack.push(currentPath);

        loadFileList();
    }

    /**
     * Looks the service up again on every call rather than caching it, so each call uses whatever
     * CloudFilesServices holds for serviceType at that moment.
     */
    private CloudStorage getCloudStorage() {

        return CloudFilesServices.getInstance().getService(serviceType);
    }

    /**
     * Stable partition: folders first, then files, each group in the original order, with null
     * entries dropped. A null list throws, and loadFileList's catch then shows the empty view.
     */
    private List<CloudMetaData> sortFoldersFirst(List<CloudMetaData> items) {
        List<CloudMetaData> folders = new ArrayList<>();
        List<CloudMetaData> sortedItems = new ArrayList<>();
        for(CloudMetaData item : items) {
            if (item == null) continue;
            if(item.getFolder()) folders.add(item);
            else sortedItems.add(item);
        }
        folders.addAll(sortedItems);
        return folders;
    }

    private void loadFileList() {
        dismisAlertLoadingView();
        // Without a service for this type nothing is listed and the list view keeps its previous
        // contents.
        if(getCloudStorage() == null) return;
        // The GoogleDrive service is switched to advanced authentication before any listing call
        // is made on it.
        if(getCloudStorage() != null && getCloudStorage() instanceof GoogleDrive) {
            ((GoogleDrive) getCloudStorage()).useAdvancedAuthentication();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.e(currentPath);
                    // currentPath is read when the thread runs, so the listing reflects the latest
                    // openFolder call.
                    List<CloudMetaData> items = getCloudStorage().getChildren(currentPath);
                    final List<CloudMetaData> sortedChildren = sortFoldersFirst(items);
                    dismisAlertLoadingView();

                    //主线程
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty folder shows the empty text in place of the list, and a
                            // non-empty one gets a new adapter each time.
                            if (sortedChildren != null && sortedChildren.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                fileListView.setVisibility(View.VISIBLE);

                                CloudMetadataAdapter adapter = new CloudMetadataAdapter(getActivity(), R.layout.list_cloud_file_item, sortedChildren);
                                fileListView.setAdapter(adapter);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                fileListView.setVisibility(View.GONE);
                            }

                        }
                    });

                } catch (Exception e) {
                    // Any listing error is shown the same way as an empty folder, without a toast.
                    e.printStackTrace();

                    //主线程
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            emptyView.setVisibility(View.VISIBLE);
                            fileListView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fragment has no key callback of its own, so this runs only when the host forwards key events
     * here. It always returns true, consuming every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same two-pop walk as the title bar button. Here, though, a stack holding only the
            // root is emptied and the screen stays open.
            if (!pathStack.empty()) {
                pathStack.pop();
            }

            if (!pathStack.empty()) {
                String path = pathStack.pop();

                if (!StringUtils.isEmpty(path)) {
                    showAlertLoadingView();
                    openFolder(path);
                }

            }

        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes false so that destruction still clears state and navigates back, but does not
        // report a result to editInfoListener.
        finishCloudFiles(false);
    }

    /**
     * Common exit path: clears the loading view and the path stack. It notifies the listener with
     * resultCode only when isFinish is true, and always asks PadBackStackUtil to go back from this
     * screen.
     */
    private void finishCloudFiles(boolean isFinish){
        dismisAlertLoadingView();
        if (pathStack != null && !pathStack.empty()) {
            pathStack.clear();
        }

        if(isFinish){
            Intent intent = new Intent();
            intent.putExtra("resultCode", resultCode);
            if(editInfoListener != null){
                editInfoListener.onClickItemListener(intent);
            }
        }
        PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_CLOUD_FILE);
    }

    /**
     * Bound by xUtils to btn_continue_order. It opens CreateDoc2Fragment with continue_order set,
     * leaving the cart untouched.
     */
    @Event(R.id.btn_continue_order)
    private void cancleAddDocs(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("continue_order",true);
        CreateDoc2Fragment createDoc2Fragment = new CreateDoc2Fragment();
        createDoc2Fragment.setArguments(bundle);
        CustomerMenuActivity menuActivity  = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent,createDoc2Fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            Logger.e("cloudfiles--------onActivityResult");
            // Only request code 1 carries the show_cancel_btn flag, and a missing extra resets it
            // to false.
            if(1 == requestCode){
                showCancelButton = data.getBooleanExtra("show_cancel_btn",false);
            }
        }
    }


    /**
     * Fragment has no onNewIntent callback, so this runs only when the host activity forwards its
     * intent here. A null intent is ignored.
     */
    public void onNewIntent(Intent intent) {//用于处理OAuth过程的返回
        if (intent != null){
            CloudRail.setAuthenticationResponse(intent);
        }
    }

    /**
     * Setting the field to null after dismissing makes the next file click build a fresh dialog.
     */
    private void dismissUploadConfirm(){
        if(uploadConfirmDialog != null){
            uploadConfirmDialog.dismiss();
            uploadConfirmDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading view when the screen pauses so it does not stay up while the fragment
        // is in the background.
        dismisAlertLoadingView();
    }
}
