/*
 * Runs the opening screen: a looping video from the app assets plays behind a three-page text
 * pager with dot indicators, and the pager advances on its own every three seconds. The video
 * player is created whenever the SurfaceView's surface is created and released when that surface
 * is destroyed or the activity is destroyed. A java.util.Timer computes the next page and posts it
 * to a Handler, which moves the ViewPager. The login and browse buttons both open
 * ChoseAppTypeActivity, differing in the "show_login_page" extra and in the
 * MyApplication.mIsGoMainPage flag they set. Back exits the app through ExitApp.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.VersionApiImpl;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.view.SFUITextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_intro)
public class IntroActivity extends BaseActivity {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.ly_intro_dot)
    private LinearLayout dotContainer;

    //viewPager
    private int currentPage = 0;
    private int pageCount;
    private ArrayList<View> pageViews;
    private ImageView[] dotIndicators;

    //auto scroll
    private Timer autoScrollTimer = new Timer();
    /**
     * Receives the timer's page messages and moves the pager, which the timer thread does not
     * touch itself. Message what 1 carries the target page in arg1. Page 0 is set without smooth
     * scrolling, so wrapping from the last page jumps straight back instead of animating across
     * the pages between.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 != 0) {
                    viewPager.setCurrentItem(msg.arg1);
                } else {
                    viewPager.setCurrentItem(msg.arg1, false);
                }
            }
        }

    };

    @ViewInject(R.id.surfaceView1)
    SurfaceView videoSurface;
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    /**
     * Cleared when playback starts; nothing shown reads it.
     */
    boolean videoFinished;

    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base-class cleanup and the application context are set first, and the version API
        // object is created before the video and pages are built.
        cleanActivityExtThis();
        MyApplication.getInstance().setContext(this);
        api = new VersionApiImpl();

        //video
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        surfaceHolder = videoSurface.getHolder();
        // The player exists only while the surface does. Each surfaceCreated builds a new
        // MediaPlayer through playVideo, and surfaceDestroyed releases the current one.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                playVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
        // Push-buffer type lets MediaPlayer draw straight onto this surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        initPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication app = (MyApplication) getApplication();
        // An update request goes to the application each time the screen returns to the
        // foreground.
        app.requestUpdate();
    }

    @Override
    public String getVersion() {
        // Reports the installed versionName, or null when the package lookup throws.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * page control
     */
    private void initPages() {
        // The page count is fixed at three to match the three intro strings below; the adapter and
        // the dots both size themselves from pageViews.
        pageCount = 3;
        pageViews = new ArrayList<View>();

        String[] pageTexts = new String[3];
        pageTexts[0] = getString(R.string.introText1);
        pageTexts[1] = getString(R.string.introText2);
        pageTexts[2] = getString(R.string.introText3);

        for (int i = 0; i < pageCount; i++) {
            LinearLayout pageLayout = createPageLayout(pageTexts[i]);
            pageViews.add(pageLayout);
        }

        setupPager();
    }


    private void setupPager() {
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The adapter always hands out the same three prebuilt views, removing and
                // re-adding them instead of inflating new ones.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);

        //indicator
        dotIndicators = new ImageView[pageViews.size()];
        // One dot per page, 30 by 30 pixels with 5-pixel side margins; only the first starts as
        // selected, matching the first page shown.
        for (int i = 0; i < dotIndicators.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_indicator_select);
            } else {
                imageView.setImageResource(R.drawable.dot_indicator_unselect);
            }
            dotIndicators[i] = imageView;
            dotContainer.addView(dotIndicators[i]);
        }

        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the new position as selected and records that position, so
                // the timer continues from a page the user swiped to.
                int length = dotIndicators.length;
                for (int i = 0; i < length; i++) {
                    if (i == position) {
                        dotIndicators[i]
                                .setImageResource(R.drawable.dot_indicator_select);
                    } else {
                        dotIndicators[i]
                                .setImageResource(R.drawable.dot_indicator_unselect);
                    }
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //自动轮播
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                if (currentPage == pageViews.size() - 1) {
                    currentPage = -1;
                }
                message.arg1 = currentPage + 1;
                scrollHandler.sendMessage(message);
            }
        }, 3000, 3000);
    }

    private LinearLayout createPageLayout(String pageText) {
        // Empty text gives null instead of a page.
        if (StringUtils.isEmpty(pageText)) {
            return null;
        }

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        page.setLayoutParams(params);
        SFUITextView textView = new SFUITextView(this);
        // The text spans the page width, is centred in white at 18 with 1.2 line spacing, and is
        // padded 10 on the sides and bottom.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(255, 255, 255));
        textView.setText(pageText);
        textView.setTextSize(18);
        textView.setLineSpacing(1, 1.2f);
        textView.setPadding(10, 0, 10, 10);
        page.addView(textView, textParams);
        return page;
    }

    private void playVideo() {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The clip loops without end, so it plays for as long as the surface exists.
        mediaPlayer.setLooping(true);
        AssetFileDescriptor afd = null;
        try {
            // A failed open is only printed and leaves afd null. Any error while setting the
            // source, preparing or starting is caught below and only printed, so the pager still
            // works without video.
            afd = getApplicationContext().getAssets().openFd("videos/prirelor_mv.mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // prepare is synchronous, so start only runs once the clip is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            videoFinished = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is consumed by returning true after ExitApp, so the default back handling never
            // runs; other keys go to the base class.
            case KeyEvent.KEYCODE_BACK:
                ExitApp();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The player and timer are released here as well, in case they still exist when the
        // activity goes away. Cancelling the timer stops further ticks, which read currentPage and
        // post to scrollHandler.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        scrollHandler = null;
        super.onDestroy();
    }

    @Event(R.id.intro_login)
    private void onClickLogin(View view) {
        // mIsGoMainPage set to true makes ForgetPasswordActivity.showLoginSuccess open the
        // customer main page after a third-party login, rather than just closing.
        MyApplication.mIsGoMainPage = true;
        Intent intent = new Intent();
        intent.setClass(this, ChoseAppTypeActivity.class);
        intent.putExtra("show_login_page", true);
        startActivity(intent);
    }

    @Event(R.id.intro_browse)
    private void onClickBrowse(View view) {
        // Browsing sets mIsGoMainPage to false, so a later successful login only closes its
        // screens, and ChoseAppTypeActivity is told not to show its login page.
        MyApplication.mIsGoMainPage = false;
        Intent intent = new Intent();
        intent.setClass(this, ChoseAppTypeActivity.class);
        intent.putExtra("show_login_page", false);
        startActivity(intent);
    }
}
