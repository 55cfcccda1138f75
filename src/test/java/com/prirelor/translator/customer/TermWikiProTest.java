/*
 * Links a TermWiki Pro account to a logged-in customer through the login screen, checks the
 * automatic first-project link, picks the second project, and then unlinks. Each step is confirmed
 * by watching the customer's "pro_bind" entry in the server store. The pro account is created with
 * a translator registration, and its project ids are its user id followed by a project number.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.TermWikiProActivity;
import com.prirelor.translator.activity.TermWikiProLoginActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C8: linking a TermWiki Pro account, choosing its project, unlinking it. */
@RunWith(AppTestRunner.class)
public class TermWikiProTest {

    @Test
    public void linkChooseProjectAndUnlink() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("pro@c8.test");
        // The pro account is a separate user made by the translator register call, with no link to
        // the customer yet.
        CustomerSupport.call("action", "translator", "func", "register", "reg_username", "pro_ann",
                "reg_email", "pro_ann@c8.test", "reg_password", "propw");
        final Map<?, ?> customer = AppTestRunner.server().store().users.get(me.user_id);
        final Map<?, ?> pro = CustomerSupport.record(AppTestRunner.server().store().users, "user_name", "pro_ann");
        final String proUserId = (String) pro.get("user_id");

        TermWikiProLoginActivity login = CustomerSupport.build(TermWikiProLoginActivity.class, null);
        ((TextView) login.findViewById(R.id.et_term_wiki_pro_proid)).setText("pro_ann");
        ((TextView) login.findViewById(R.id.et_term_wiki_pro_pwd)).setText("propw");
        CustomerSupport.click(login.findViewById(R.id.btn_term_wiki_pro_login));
        // A successful login starts the pro page with the first-bind flag set.
        Intent next = CustomerSupport.started(login);
        assertEquals(TermWikiProActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(TermWikiProActivity.TYPE_FIRST_BIND, false));

        // the first project of the account is linked at once
        final TermWikiProActivity page = Robolectric.buildActivity(TermWikiProActivity.class, next).setup().get();
        // The customer's pro_bind entry stays null until the page links a project.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return customer.get("pro_bind") != null;
            }
        });
        // The first project's id is the pro user id with "1" appended.
        assertEquals(proUserId + "1", ((Map<?, ?>) customer.get("pro_bind")).get("pro_id"));

        // choosing the second project (list rows start after two header rows)
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.lv_term_wiki_pro)).getRefreshableView();
        // Two header rows come first, so position 2 is the first project and position 3 the
        // second, whose id ends in "2".
        rows.performItemClick(null, 3, 3);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (proUserId + "2").equals(((Map<?, ?>) customer.get("pro_bind")).get("pro_id"));
            }
        });

        // the menu's first entry unlinks
        CustomerSupport.click(page.findViewById(R.id.right_iv));
        // The right icon opens a popup menu, found in the page's window by id.
        ListView menu = (ListView) CustomerSupport.inWindow(page, R.id.lv_translate_menu);
        menu.performItemClick(null, 0, 0);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlinking both clears pro_bind and closes the page, so the wait needs both.
                return customer.get("pro_bind") == null && page.isFinishing();
            }
        });
    }
}
