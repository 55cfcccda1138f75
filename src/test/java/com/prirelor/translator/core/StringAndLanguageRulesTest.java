/*
 * Checks the TWStringUtils and LangUtils helpers that pull codes out of language titles, pick
 * display names, shorten text, format pair lists and file sizes, and DES-encrypt passwords. Each
 * test feeds fixed values and compares exact strings, including the results for null and empty
 * input.
 */
package com.prirelor.translator.core;

import com.prirelor.translator.common.DES;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The name, language-code and password rules the screens and requests use. */
@RunWith(AppTestRunner.class)
public class StringAndLanguageRulesTest {

    @Test
    public void languageTitlesGiveTheirCodes() {
        // The code is the text inside the parentheses, with '-' turned into '_'. A title without
        // parentheses gives "".
        assertEquals("EN", TWStringUtils.getLangNameToShort("English (EN)"));
        assertEquals("PT_BR", TWStringUtils.getLangNameToShort("Portuguese (PT-BR)"));
        assertEquals("", TWStringUtils.getLangNameToShort("English"));
        // Only the part before the hyphen is returned.
        assertEquals("PT", TWStringUtils.getNameSpace("Portuguese (PT-BR)"));
        // The first ';'-separated title, trimmed.
        assertEquals("English", TWStringUtils.getFirstLangTitle(" English ; German"));
        assertEquals("", TWStringUtils.getFirstLangTitle(null));
        assertEquals("EN,PT_BR", LangUtils.getListString(new ArrayList<>(Arrays.asList("English (EN)", "Portuguese (PT-BR)"))));
        assertEquals("", LangUtils.getListString(null));
    }

    @Test
    public void displayNamesFallBackInOrder() {
        TranslatorBean t = new TranslatorBean();
        t.user_name = "tom_t";
        // The translator fallback order is real name, then first and last name, then user name.
        assertEquals("tom_t", TWStringUtils.getTranslatorUserName(t));
        t.first_name = "Tom";
        t.last_name = "Lee";
        assertEquals("Tom Lee", TWStringUtils.getTranslatorUserName(t));
        t.user_real_name = "Thomas Lee";
        assertEquals("Thomas Lee", TWStringUtils.getTranslatorUserName(t));

        CustomerBean c = new CustomerBean();
        // The customer fallback order is first and last name, then user_email, then email, then
        // "".
        assertEquals("", TWStringUtils.getCustomerUserName(c));
        c.email = "ann@x.test";
        assertEquals("ann@x.test", TWStringUtils.getCustomerUserName(c));
        c.user_email = "ann@y.test";
        assertEquals("ann@y.test", TWStringUtils.getCustomerUserName(c));
        c.first_name = "Ann";
        c.last_name = "Smith";
        assertEquals("Ann Smith", TWStringUtils.getCustomerUserName(c));
    }

    @Test
    public void textIsCutAtAWordAndPairsAndSizesAreFormatted() {
        // Cutting at 12 characters gives "The quick br". The cut then moves back to the last
        // space. Shorter text is returned whole, and null gives "".
        assertEquals("The quick", TWStringUtils.subWithLength("The quick brown fox", 12));
        assertEquals("short", TWStringUtils.subWithLength("short", 12));
        assertEquals("", TWStringUtils.subWithLength(null, 12));

        LanguagePairBean a = new LanguagePairBean();
        a.source = "EN";
        a.target = "DE";
        a.experience_year = "3";
        LanguagePairBean b = new LanguagePairBean();
        b.source = "EN";
        b.target = "FR";
        b.experience_year = "5";
        // Each pair becomes "source,target,years", and pairs are joined by ';'.
        assertEquals("EN,DE,3;EN,FR,5", TWStringUtils.getLanguagePairJsonStr(Arrays.asList(a, b)));

        // Below 1024, bytes are shown with one decimal. 2048 / 1024 = 2.00 KB, and 5 × 1024 × 1024
        // bytes = 5.00 MB.
        assertEquals("512.0Byte(s)", TWStringUtils.getFormatSize(512));
        assertEquals("2.00KB", TWStringUtils.getFormatSize(2048));
        assertEquals("5.00MB", TWStringUtils.getFormatSize(5 * 1024 * 1024));
    }

    @Test
    public void encryptedPasswordsCanBeReadBackWithTheSharedKey() throws Exception {
        String sent = TWStringUtils.getEntryptStr("pa55 word");
        assertEquals("pa55 word", DES.decrypt(sent, "YOUR_DES_KEY"));
        String pair = TWStringUtils.getEntryptStr("tom_t", "pw");
        // The two-argument form encrypts "name;password;md5(password)".
        assertEquals("tom_t;pw;" + TWStringUtils.md5("pw"), DES.decrypt(pair, "YOUR_DES_KEY"));
        assertEquals("", TWStringUtils.getEntryptStr(""));
    }
}
