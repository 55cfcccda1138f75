/*
 * Application subclass that keeps a static reference to itself and sets up shared services when
 * the process starts. onCreate first stores the instance and the context. It then configures cloud
 * file storage, crash reporting, logging, the xUtils HTTP layer, WeChat, third-party login and
 * analytics, and last of all opens the local greenDAO database. Other code reaches these through
 * getInstance, getDaoSession and the static flags. getInstance returns null until onCreate has
 * run.
 */
package com.prirelor.translator.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.cloudrail.si.CloudRail;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.UpdateManager;
import com.prirelor.translator.mvp.bean.DaoMaster;
import com.prirelor.translator.mvp.bean.DaoSession;
import com.prirelor.translator.service.CloudFilesServices;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.net.ssl.HttpsURLConnection;

import org.xutils.x;

public class MyApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate and null before then.
	 */
	private static MyApplication instance = null;
	private Context appContext;
	public static IWXAPI wxApi;

	/**
	 * Static flags shared across screens. Any code can read or change them, and they return to
	 * false only when the process restarts.
	 */
	public static boolean mIsGoMainPage = false;
	public static boolean mIsLogin = false;
	public static boolean mIsShowBook = false;
	public static boolean mIsDealFragmentVideoAlert = false;
	public static boolean mIsDealActivityVideoAlert = false;
	/**
	 * Starts as true and is set to false at the end of onCreate; setExit lets other code change
	 * it.
	 */
	private boolean exit = true;
	private DaoSession daoSession;


	public Context getContext() {
		return appContext;
	}

	public void setContext(Context context) {
		this.appContext = context;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	private void initWeChat() {
		// 判断是否已经创建了api实例
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		// 向微信客户端程序注册
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and context are set first so that later steps in onCreate can use
		// getInstance or getContext.
		instance = this;
		setContext(getApplicationContext());
		disableHiddenApiWarning();
		CloudRail.setAppKey("YOUR_CLOUDRAIL_APP_KEY");
		CloudFilesServices.getInstance().prepare(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Logger
				.init("Prirelor")             // default PRETTYLOGGER or use just init()
				.setMethodCount(3)            // default 2
				.hideThreadInfo()             // default shown
				.setLogLevel(LogLevel.NONE);         // default LogLevel.FULL
		x.Ext.init(this);
		// HTTPS requests made through xUtils use the platform's default hostname verifier.
		x.Ext.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		x.Ext.setDebug(false); // 是否输出debug日志
		initWeChat();
		ThirdLoginUtils.initAllPlatforms();
		UMConfigure.setLogEnabled(true);
		UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, "");
		setExit(false);
        // The database is opened last and synchronously, and getDaoSession returns null until this
        // has run.
        initDatabase();
	}

	public void requestUpdate() {
		// Each call creates a new UpdateManager and calls checkVersion with true.
		UpdateManager mUpdateManager = new UpdateManager();
		mUpdateManager.checkVersion(true);
	}

	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}

    private void initDatabase() {
        // regular SQLite database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "prirelor_db_greendao");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // The session keeps the writable database open for the life of the process and is shared
        // through getDaoSession.
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

	/**
	 * The two reflective steps sit in separate try blocks, so if the first fails the second still
	 * runs. Exceptions are only printed and never stop startup.
	 */
	private void disableHiddenApiWarning() {
		// 移除隐藏API警告弹窗
		try {
			Class mClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor mConstructor = mClass.getDeclaredConstructor(String.class);
			mConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class forName = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = forName.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			// Setting this field to true on the current ActivityThread marks the hidden-API
			// warning as already shown, so the dialog is not displayed.
			Field mHiddenApiWarningShown = forName.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
