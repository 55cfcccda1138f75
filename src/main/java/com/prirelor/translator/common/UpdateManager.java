/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK to external
 * storage and starts installation. checkVersion calls VersionApiImpl; when an update is needed it
 * stores download_url and calls showUpVersion. That dialog's confirm button leads to
 * showDownloadDialog, which shows a progress dialog and starts DownloadThread. The thread writes
 * prirelor/apk/prirelor.apk and sends progress and finish messages to the handler, which updates
 * the bar and calls installApk. downloadUrl, apkDirectory, downloadProgress, cancelDownload and
 * progressDialog are shared between the UI thread and the download thread.
 */
package com.prirelor.translator.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.VersionApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.UpdateAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 文件下载
 */
public class UpdateManager {

	/**
	 * Static and public, so it is shared by every UpdateManager; once a tip-mode check sets it,
	 * later tip-mode checks return at once.
	 */
	public static boolean mIsShowUpdate =false;
	private PrirelorAlertViewNew progressDialog; //下载对话框
    private String apkDirectory ;
    private String downloadUrl = "";
    private String apkFileName = "prirelor.apk";

    private boolean cancelDownload;
    private int downloadProgress;

    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_INSTALL_APK = 2;

    private MyApplication app ;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateManager, so
     * construction must happen on a thread with a Looper, and progress updates and installApk run
     * on that thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case MSG_UPDATE_PROGRESS:
                    progressDialog.updateProgressBar.setProgress(downloadProgress);
                    break;
                case MSG_INSTALL_APK:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(){
        app  = MyApplication.getInstance();
    }

    private void installApk(){
        File file = new File(apkDirectory, apkFileName);
        // Nothing is launched if the file is gone or if its signatures and package name don't
        // match the installed app.
        if(file.exists() && hasSameSignatureAsInstalledApp(file)){
            Intent intent= new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			if(app!=null && app.getContext()!=null){
				app.getContext().startActivity(intent);
			}
        }
    }

    private boolean hasSameSignatureAsInstalledApp(File apk){
        if(app == null || app.getContext() == null) return false;
        try{
            PackageManager pm = app.getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(app.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null || installed.signatures.length == 0){
                return false;
            }
            if(!installed.packageName.equals(archive.packageName)){
                return false;
            }
            // Compared as sets, so signature order and duplicates don't matter; any exception
            // above counts as a mismatch.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


	public void checkVersion(final boolean isTip){

		String version = getVersion();

		// only one silent check at a time
		if (isTip) {
			if (mIsShowUpdate) {
				return;
			}
			mIsShowUpdate = true;
		}
		
		// The callbacks below cast the context to BaseActivity to reach runOnUiThread, so without
		// one no request is made.
		if(app == null || app.getContext() == null || !(app.getContext() instanceof BaseActivity) ) return;

		// Falls back to the versionCode string resource when getVersion gives an empty name.
		if(StringUtils.isEmpty(version)){
			version = app.getContext().getString(R.string.versionCode);
		}

		VersionApiImpl prirelorApi = new VersionApiImpl();
		prirelorApi.loadVersionInfo(version,new IApiCallBack() {
			@Override
			public void callSuccess(final BaseApiResponse response) {
				((BaseActivity) app.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (response.isSuccess) {

							VersionModel data = (VersionModel) response.data;

							if (data != null) {
								if (!StringUtils.isEmpty(data.is_need_update) && "yes".equals(data.is_need_update)) { // 只有需要更新时才显示更新
									downloadUrl = data.download_url;
									showUpVersion(data);
								} else {
									// With isTip the user hears nothing unless an update exists;
									// manual checks get a toast both for "no update" and for
									// errors.
									if (!isTip)
										DeviceUtils.showShortToast(app.getContext(), app.getContext().getString(R.string.soft_update_no));// is updating not show msg
								}
							}

						}
					}
				});

			}

			@Override
			public void callFailed(final String errorMsg) {
				((BaseActivity) app.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isTip)
							DeviceUtils.showShortToast(app.getContext(), errorMsg);
					}
				});

			}
		});

	}

	public String getVersion(){
		// Returns the installed versionName, or an empty string when there is no context or the
		// lookup throws.
		if(app.getContext()== null) return "";

		String version = "";
		try{
			// ---get the package info---
			PackageManager pm = app.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app.getContext().getPackageName(), 0);
			version = pi.versionName;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private boolean isVersionDifferent(String versionNew){
		String lastVer = getVersion();
		// True only when both names are non-empty and differ, e.g. "1.2.0" against an installed
		// "1.1.0"; an empty name on either side gives false.
		return !StringUtils.isEmpty(versionNew)
				&& !StringUtils.isEmpty(lastVer)
				&& !versionNew.equals(lastVer);
	}

	/**
	 * show update dialog
	 */
	protected void showUpVersion(final VersionModel data){
		if (data!=null) {
			// A null forced_update counts as not forced; with "1", dismissing the dialog closes every
			// activity.
			final boolean forced = "1".equals(data.forced_update);
			
			if (app == null || app.getContext()==null || !(app.getContext() instanceof BaseActivity)) return;
			
			((BaseActivity) app.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new UpdateAlertView.Builder(app.getContext())
							.setMessage(data)
							.setCancelable(true)
							.setOnClickLeftListener(new AlertView.OnAlertViewBtnClickLister() {
								@Override
								public void onAlertViewBtnClick(AlertView alertView) {
									alertView.dismiss();

									if (forced) {
										ExitApp();
									}
								}
							})
							.setOnClickRightListener(new AlertView.OnAlertViewBtnClickLister() {
								@Override
								public void onAlertViewBtnClick(AlertView alertView) {
									alertView.dismiss();
									// showDownloadDialog is started off the UI thread but
									// immediately posts its work back to it.
									new Thread(new Runnable() {
										public void run() {
											showDownloadDialog();
										}
									}).start();
								}
							})
							.create().show();
				}
			});

		}
	}

	/**
	 * 显示下载文件进度框
	 * */
	protected void showDownloadDialog() {
		if(app==null||app.getContext()==null|| !(app.getContext() instanceof BaseActivity)){
			return;
		}
		((BaseActivity) app.getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// Built non-cancelable so only the Cancel button can close it; that button sets
				// cancelDownload, which the download loop checks after each written chunk.
				progressDialog = new PrirelorAlertViewNew.Builder(app.getContext())
						.setTitle(app.getContext().getString(R.string.soft_updating))
						.setCancelable(false)
						.setUpdateProgressBarListener(downloadProgress)
						.setSingleCancleButtonListener(
								app.getContext().getString(R.string.Cancel),
								new AlertView.OnAlertViewBtnClickLister() { // 取消按钮
									@Override
									public void onAlertViewBtnClick(AlertView alertView) {
										alertView.dismiss();
										cancelDownload = true; // 标志位, 中断下载
									}
								}).create();
				// Show update dialog
				progressDialog.show();
				// Starting after the dialog exists keeps MSG_UPDATE_PROGRESS from reaching a null
				// progressDialog.
				startDownload();
			}
		});
	}

	private void startDownload(){
		new DownloadThread().start();
	}

	//直接退出程序
	public void ExitApp() {
		// Finishes every non-null activity that ActivityManager reports, which is how a refused
		// forced update ends the app.
		List<BaseActivity> listActivity = ActivityManager.shareInstance().getActivities();
		if (listActivity != null) {
			for (int index = 0; index < listActivity.size(); index++) {
				BaseActivity item = listActivity.get(index);
				if (item !=null) {
					item.finish(); // finish all activity
				}
			}
		}
	}

	/**
	 * 下载文件线程
	 * */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			// Any failure here, including a non-HTTPS download_url making the cast to
			// HttpsURLConnection throw, lands in the catch below.
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					File sdpath = Environment.getExternalStorageDirectory();
					// Files land in prirelor/apk under external storage; installApk reads the same
					// directory and name back through apkDirectory and apkFileName.
					File apkDir = new File(sdpath,"/prirelor/apk");
					if (!apkDir.exists()) {
						apkDir.mkdirs();
					}

					// apkDirectory is set here, so installApk only finds a path after a download
					// thread has run.
					apkDirectory = apkDir.getPath();
					URL url = new URL(downloadUrl);

                    HttpsURLConnection conn =(HttpsURLConnection) url.openConnection();
                    conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File apkFile = new File(apkDir, apkFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);

					// 读取到的数据
					int count = 0;
                    int totalReadCount = 0;
					// 缓存
					byte buf[] = new byte[1024];

					do {
						int numread = is.read(buf);
                        count += numread;
                        totalReadCount = count;

						Logger.e(totalReadCount +"");

						// 计算进度条的当前位置,更新进度条
						downloadProgress = (int) (((float) totalReadCount / length) * 100);
						handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
						// A read of 0 or less ends the loop and asks the handler to install; a
						// Cancel tap ends it through the while test without installing.
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(MSG_INSTALL_APK);
							break;
						}
						
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelDownload);// 点击取消就停止下载.
					fos.close();
					is.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				DeviceUtils.goGoogleStoreToRate(app.getContext());
            }

			// Runs after success, cancel and failure alike, closing the progress dialog on the UI
			// thread if it is still shown.
			if(app!=null && app.getContext()!=null && app.getContext() instanceof  BaseActivity) {
				((BaseActivity) app.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShown()) {
							progressDialog.dismiss();
						}
					}
				});
			}
		}
	}
}
