/*
 * Tests the greenDAO-backed language and account caches through GreenDaoUtils and LangUtils. The
 * first test runs LanguageThreadPoolTask and polls until its languages are stored. It then checks
 * how a re-insert under an existing code, and one under an empty code, affect the cached count and
 * the names. The second test checks that saved customer and translator accounts stay single per
 * email or username while their password and image fields are updated.
 */
package com.prirelor.translator.core;

import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.AccountCustomerBean;
import com.prirelor.translator.mvp.bean.AccountTranslatorBean;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.Await;
import com.prirelor.translator.thread.LanguageThreadPoolTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The greenDAO caches: languages fetched at start-up, remembered accounts. */
@RunWith(AppTestRunner.class)
public class GreenDaoCacheTest {

    @Test
    public void fetchedLanguagesAreCachedOncePerCodeAndNamesFollowTheServer() throws Exception {
        new LanguageThreadPoolTask().run();
        // The callable returns null until at least 14 languages and 6 popular ones are cached;
        // after that it returns the full count, which later steps compare against.
        final int count = Await.until(new Callable<Integer>() {
            @Override
            public Integer call() {
                List<LanguageBean> all = GreenDaoUtils.selectAllLanguages();
                List<?> popular = GreenDaoUtils.selectPopularLang();
                return all == null || all.size() < 14 || popular == null || popular.size() < 6 ? null : all.size();
            }
        });
        assertEquals("Swedish (SV)", LangUtils.getTitleWithNamespace(RuntimeEnvironment.getApplication(), "sv"));
        // The result lists German before Swedish, not in the order the codes were given.
        assertEquals(Arrays.asList("German (DE)", "Swedish (SV)"), LangUtils.getLangsWithNameSpaces("sv,de"));

        // Re-inserting existing codes and an empty code must leave the count from the fetch
        // unchanged. The new name for "sv" replaces the server's.
        GreenDaoUtils.insertAllLanguages(new LanguageBean(null, "de", "German (DE)"));
        GreenDaoUtils.insertAllLanguages(new LanguageBean(null, "sv", "Svenska (SV)"));
        GreenDaoUtils.insertAllLanguages(new LanguageBean(null, "", "Nameless"));
        assertEquals(count, GreenDaoUtils.selectAllLanguages().size());
        assertEquals("Svenska (SV)", LangUtils.getTitleWithNamespace(RuntimeEnvironment.getApplication(), "sv"));

        // With the table cleared, "sv" no longer resolves. "de" and "fr" still do, including when
        // given in upper case.
        GreenDaoUtils.deleteAllLang();
        assertEquals("", LangUtils.getTitleWithNamespace(RuntimeEnvironment.getApplication(), "sv"));
        assertEquals("German (DE)", LangUtils.getTitleWithNamespace(RuntimeEnvironment.getApplication(), "de"));
        assertEquals(Arrays.asList("French (FR)", "German (DE)"), LangUtils.getLangsWithNameSpaces("DE,FR"));
    }

    @Test
    public void rememberedAccountsAreKeptOncePerNameAndTakeNewPasswords() {
        GreenDaoUtils.addCusAccount(new AccountCustomerBean(null, "ann@cache.test", "one", ""));
        // Adding the same email a second time must not create a second row.
        GreenDaoUtils.addCusAccount(new AccountCustomerBean(null, "ann@cache.test", "one", ""));
        GreenDaoUtils.updateCusAccountByEmail("ann@cache.test", "two");
        List<AccountCustomerBean> customers = GreenDaoUtils.selectCusAccount();
        assertEquals(1, customers.size());
        assertEquals("two", customers.get(0).getPassword());

        GreenDaoUtils.addTransAccount(new AccountTranslatorBean(null, "tom_t", "one", ""));
        GreenDaoUtils.addTransAccount(new AccountTranslatorBean(null, "eve_t", "x", ""));
        GreenDaoUtils.updateTransAccountByName("tom_t", "two");
        GreenDaoUtils.updateTransImageUrlByName("tom_t", "http://img/tom.png");
        List<AccountTranslatorBean> translators = GreenDaoUtils.selectTransAccount();
        assertEquals(2, translators.size());
        // The order of the rows is not fixed, so tom is picked out by username.
        AccountTranslatorBean tom = "tom_t".equals(translators.get(0).getUsername()) ? translators.get(0) : translators.get(1);
        assertEquals("two", tom.getPassword());
        assertEquals("http://img/tom.png", tom.getTrans_imageurl());
    }
}
