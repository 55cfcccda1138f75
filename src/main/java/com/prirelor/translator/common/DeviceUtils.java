package com.prirelor.translator.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.prirelor.translator.activity.ChoseAppTypeActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.xutils.x;

/**
 * Device, network, locale and navigation helpers shared by the screens.
 */
public class DeviceUtils {

    /** Where the last camera capture started by getCamera is written. */
    public static Uri mCameraUri;

    private static final int REQUEST_CAMERA = 22;

    public static boolean isPad() {
        return (x.app().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String os() {
        return "android";
    }

    public static String device() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getVersion() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The language of the current configuration, e.g. "en" or "zh". */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(getLocale(context));
    }

    @SuppressWarnings("MissingPermission")
    public static String getMac() {
        try {
            WifiManager wifi = (WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getRandom() {
        return new Random().nextInt(100);
    }

    /** A user is logged in while a translator or customer is stored. */
    public static boolean checkIsLogin(Context context) {
        UserCenter center = UserCenter.defaultUserCenter();
        return center.getTranslator() != null || center.getCustomer() != null;
    }

    public static void showShortToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideSoftMethod(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftMethod(EditText view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void goIntroPage(Activity activity) {
        activity.startActivity(new Intent(activity, IntroActivity.class));
        activity.finish();
    }

    public static void goChoseAppTypePage(Activity activity) {
        activity.startActivity(new Intent(activity, ChoseAppTypeActivity.class));
    }

    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** Asks a logged-out user to log in; Login opens the login screen. */
    public static void goLoginDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.str_unlogin))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(context.getString(R.string.str_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }).show();
    }

    public static void goGoogleStoreToRate(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkGooglePlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(x.app(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(x.app(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may draw floating windows over other apps. */
    public static boolean commonROMPermissionCheck(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** Whether GPS or network location is switched on. */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnect(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Starts the camera writing to mCameraUri; false when no capture could be started. */
    public static boolean getCamera(Activity activity) {
        try {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            mCameraUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the file of the last camera capture. */
    public static void deleteUri(Context context) {
        if (mCameraUri != null && mCameraUri.getPath() != null) {
            new File(mCameraUri.getPath()).delete();
            mCameraUri = null;
        }
    }

    /** Groups thousands, e.g. "12345 " gives "12,345"; text that is no number comes back as it is. */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        try {
            return new DecimalFormat("#,##0.##").format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** "hh:mm:ss" or "mm:ss" as a number of seconds, e.g. "01:05" gives "65". */
    public static String getChronometerToSeconds(String time) {
        if (time == null || time.trim().length() == 0) {
            return "0";
        }
        String[] parts = time.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return String.valueOf(seconds);
    }

    public static String getFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (bytes >= 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
        } else if (bytes >= 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + " MB";
        } else if (bytes >= 1024) {
            return format.format(bytes / 1024.0) + " KB";
        }
        return bytes + " B";
    }

    /** Joins the items with commas, e.g. [1, 2] gives "1,2". */
    public static String listToString(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(list.get(i));
            }
        }
        return builder.toString();
    }

    /** Shows the count on the badge, "99+" above 99, and hides the badge at 0. */
    public static void setMessageTipCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
