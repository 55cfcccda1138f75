/*
 * Walks the help and library screens from the customer and translator menus. Help titles lead to a
 * list of children and then to a content page. A library article opens in WebViewActivity on a
 * phone, or as a WebViewFragment inside the menu on a large screen. The shared rows helper waits
 * for a pull-to-refresh list to finish loading before a row is clicked, and the pad tests reuse
 * it. Each test starts from a fresh process state and logs in its own user before opening a menu.
 */
package com.prirelor.translator.shared;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.AppHelpChildrenActivity;
import com.prirelor.translator.activity.AppHelpContentActivity;
import com.prirelor.translator.activity.WebViewActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.AppVideoAndAricleFragment;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 help (titles, children, content) and S3 library (videos, articles; an article opens in a web view, on a pad beside the menu). */
@RunWith(AppTestRunner.class)
public class HelpAndLibraryTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /** Waits until the list shows this many rows and returns it. */
    static ListView rows(final PullToRefreshListView view, final int rows) throws Exception {
        // The adapter that matters is the one on the inner ListView that the pull-to-refresh
        // wrapper holds.
        final ListView list = view.getRefreshableView();
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the time before the first load sets an adapter. The count
                // includes the list's header and footer besides the data rows, so rows(list, 3)
                // waits for an adapter count of 5.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows + 2;
            }
        });
        return list;
    }

    @Test
    public void customerReadsAHelpPageThroughItsTitles() throws Exception {
        SharedSupport.customerLoggedIn("hal@s2.test", "pw-s2");
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        // In the customer menu's fragment list, index 2 is the help page. switchFragment swaps it
        // in for whatever mContent holds.
        Fragment help = menu.fragments.get(2);
        menu.switchFragment(menu.mContent, help);

        ListView titles = rows((PullToRefreshListView) help.getView().findViewById(R.id.lv_fragment_app_help), 3);
        // Position 0 is the header, so position 1 is the first title row.
        titles.performItemClick(null, 1, 0); // Getting started
        Intent children = SharedSupport.started(menu);
        assertEquals(AppHelpChildrenActivity.class.getName(), children.getComponent().getClassName());

        // The intent the menu fired is fed into a new activity by hand, because under Robolectric
        // startActivity only records the intent.
        AppHelpChildrenActivity childList = Robolectric.buildActivity(AppHelpChildrenActivity.class, children).setup().get();
        rows((PullToRefreshListView) childList.findViewById(R.id.lv_app_help_children), 2).performItemClick(null, 1, 0);
        Intent content = SharedSupport.started(childList);
        assertEquals(AppHelpContentActivity.class.getName(), content.getComponent().getClassName());

        final AppHelpContentActivity page = Robolectric.buildActivity(AppHelpContentActivity.class, content).setup().get();
        final TextView body = (TextView) page.findViewById(R.id.sfui_app_help_content_content);
        // The content arrives after setup returns, so the test waits for a non-empty body before
        // comparing any text.
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return body.getText().length() > 0;
            }
        });
        assertEquals("Create an account", ((TextView) page.findViewById(R.id.sfui_app_help_content_title)).getText().toString());
        assertEquals("Sign up as a customer with your email, or as a translator with your language pairs.", body.getText().toString());
    }

    @Test
    public void translatorOpensAnArticleFromTheLibrary() throws Exception {
        SharedSupport.translatorLoggedIn("lib_s3", "lib@s3.test", "pw-s3");
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        AppVideoAndAricleFragment library = null;
        // The library fragment is found by type rather than by index. If several fragments
        // matched, the last one would be kept.
        for (Fragment f : menu.fragments) {
            if (f instanceof AppVideoAndAricleFragment) {
                library = (AppVideoAndAricleFragment) f;
            }
        }
        menu.switchFragment(menu.mContent, library);
        PullToRefreshListView list = (PullToRefreshListView) library.getView().findViewById(R.id.listView);
        // The video tab loads first. Waiting for its two rows keeps the tap on the article tab
        // from overlapping that load.
        rows(list, 2); // the two videos
        SharedSupport.tap(library.getView().findViewById(R.id.btn_article));
        // Position 1 is the first article row after the header.
        rows(list, 2).performItemClick(null, 1, 0);

        Intent article = SharedSupport.started(menu);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Translation tips", article.getStringExtra("title"));

        // setup takes the activity through resume, so the title and web view have been filled from
        // the intent's extras before they are read.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, article).setup();
        assertEquals("Translation tips", ((TextView) web.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(article.getStringExtra("url"),
                shadowOf((android.webkit.WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "large")
    public void onAPadTheArticleOpensBesideTheMenuAndBackReturnsToTheLibrary() throws Exception {
        SharedSupport.customerLoggedIn("pad@s3.test", "pw-s3p");
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        // In the customer menu's fragment list, index 4 is the library.
        Fragment library = menu.fragments.get(4);
        menu.switchFragment(menu.mContent, library);
        PullToRefreshListView list = (PullToRefreshListView) library.getView().findViewById(R.id.listView);
        rows(list, 2);
        SharedSupport.tap(library.getView().findViewById(R.id.btn_article));
        // Position 2 is the second article, Getting paid, whose URL ends in /files/lib4.
        rows(list, 2).performItemClick(null, 2, 0);
        // Draining the main looper lets pending fragment work finish before mContent is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(menu.mContent instanceof WebViewFragment);
        View page = menu.mContent.getView();
        assertEquals("Getting paid", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/files/lib4"));

        // The back key goes to the menu's onKeyDown, which is expected to restore the very
        // fragment instance that showed the library.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(library, menu.mContent);
    }
}
