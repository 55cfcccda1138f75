/*
 * Handles back navigation on the pad layout by popping named entries off the fragment back stack
 * of the customer or translator menu activity. padGoBack is the entry point: it finishes any other
 * Activity outright and hands TranslatorMenuActivityNew to padTransGoBack. Any other non-null
 * context is treated as CustomerMenuActivity. Both pop paths scan the activity's getFragManager()
 * back stack from the bottom for an entry whose name equals currentName. They then set the
 * activity's mContent to its beforeFragment and pop that entry inclusively. The BACK_ constants
 * hold fragment class names to pass as currentName.
 */
package com.prirelor.translator.pad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.fragment.AboutPrirelorFragment;
import com.prirelor.translator.fragment.AppAboutFragment;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.customer.CreateProjectFragment;
import com.prirelor.translator.fragment.customer.CustomerDasboardFragment;
import com.prirelor.translator.pad.AppHelpChildrenFragment;
import com.prirelor.translator.pad.AppHelpContentFragment;
import com.prirelor.translator.pad.ChangePasswordFragment;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.FeedbackFragment;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.OrderDetailFragment;
import com.prirelor.translator.pad.ProfileDetailFragment;
import com.prirelor.translator.pad.SearchAddressFragment;
import com.prirelor.translator.pad.SearchFragment;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.pad.UserInfoEditFragment;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.pad.book.BookASessionFragment1;
import com.prirelor.translator.pad.book.BookASessionFragment2;
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.book.BookManyDaysFragment;
import com.prirelor.translator.pad.book.CalendarPickerFragment;
import com.prirelor.translator.pad.chat.CreateOOOOrderFragment;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.customer.CloudFilesFragment;
import com.prirelor.translator.pad.customer.CreateCardInfoFragment;
import com.prirelor.translator.pad.customer.CreditCardListFragment;
import com.prirelor.translator.pad.customer.CustomerMyWalletFragment;
import com.prirelor.translator.pad.customer.PaymentListFragment;
import com.prirelor.translator.pad.customer.TermWikiProFragment;
import com.prirelor.translator.pad.customer.TermWikiProLoginFragment;
import com.prirelor.translator.pad.doc.CreateDoc1Fragment;
import com.prirelor.translator.pad.doc.CreateDoc2Fragment;
import com.prirelor.translator.pad.doc.CreateDoc3Fragment;
import com.prirelor.translator.pad.doc.PaymentDeatailFragment;
import com.prirelor.translator.pad.talk.CustomerMapsFragment;
import com.prirelor.translator.pad.talk.LiveInterpretationSelectLangFragment;
import com.prirelor.translator.pad.translator.IndustryFragment;
import com.prirelor.translator.pad.translator.OrdinaryProjectDetailFragment;
import com.prirelor.translator.pad.translator.OthersProjectDetailFragment;
import com.prirelor.translator.pad.translator.SetLanguagesFragment;
import com.prirelor.translator.pad.translator.TestJobsFragment;
import com.prirelor.translator.pad.translator.TranslatorAcceptCallFragment;
import com.prirelor.translator.pad.translator.TranslatorMyWalletFragment;
import com.prirelor.translator.pad.translator.WithdrawFragment;
import com.prirelor.translator.pad.translator.WorkbenchFragment;

import org.kymjs.kjframe.utils.StringUtils;

public class PadBackStackUtil {

    /**
     * One-method callback that hands an Intent to whatever implements it.
     */
    public interface OnClickEditInfoInterface{
        void onClickItemListener(Intent intent);
    }
    //公用
    public static final String BACK_PROFILE = MyProfileFragment.class.getName();
    /**
     * Each BACK_ value is the fully qualified name from Class.getName(). padGoBack compares it
     * with back-stack entry names using equals, so it only matches an entry that was added under
     * that exact string, not the simple class name.
     */
    public static final String BACK_CUSTOMER_WALLET = CustomerMyWalletFragment.class.getName();
    public static final String BACK_PROFILE_DETAIL = ProfileDetailFragment.class.getName();
    public static final String BACK_FEEDBACK = FeedbackFragment.class.getName();
    public static final String BACK_HELP_CHILD = AppHelpChildrenFragment.class.getName();
    public static final String BACK_HELP_CONTENT = AppHelpContentFragment.class.getName();
    public static final String BACK_WEBVIEW = WebViewFragment.class.getName();
    public static final String BACK_MENU_ABOUT = AppAboutFragment.class.getName();
    public static final String BACK_SETTINGS_ABOUT = AboutPrirelorFragment.class.getName();
    public static final String BACK_CHANGE_PASSWORD = ChangePasswordFragment.class.getName();
    public static final String BACK_TERMWIKI_LOGIN = TermWikiProLoginFragment.class.getName();
    public static final String BACK_TERMWIKI_PRO = TermWikiProFragment.class.getName();
    public static final String BACK_MESSAGE_CENTER = MessageCenterFragment.class.getName();

    //customer
    public static final String BACK_CHOSE_LANG = ChoseLangFragment.class.getName();
    public static final String BACK_CHOSE_ITEM = ChoseItemFragment.class.getName();
    public static final String BACK_SELECT_DATAS = SelectDatasFragment.class.getName();
    public static final String BACK_SEARCH = SearchFragment.class.getName();
    public static final String BACK_JOB_LIST = JobsListFragment.class.getName();
    public static final String BACK_ORDER_DETAIL = OrderDetailFragment.class.getName();
    public static final String BACK_USER_INFO = UserInfoEditFragment.class.getName();
    public static final String BACK_SEARCH_ADDRESS = SearchAddressFragment.class.getName();
    public static final String BACK_CUSTOMER_CREATE = CreateProjectFragment.class.getName();
    public static final String BACK_CREATE_DOC1 = CreateDoc1Fragment.class.getName();
    public static final String BACK_CREATE_DOC2 = CreateDoc2Fragment.class.getName();
    public static final String BACK_CREATE_DOC3 = CreateDoc3Fragment.class.getName();
    public static final String BACK_CLOUD_FILE = CloudFilesFragment.class.getName();
    public static final String BACK_PAYMENT_DETAIL = PaymentDeatailFragment.class.getName();
    public static final String BACK_CREATE_BOOK1 = BookASessionFragment1.class.getName();
    public static final String BACK_CREATE_BOOK2 = BookASessionFragment2.class.getName();
    public static final String BACK_CREATE_BOOK_DETAIL = BookDetailFragment.class.getName();
    public static final String BACK_CREATE_BOOK_MANY_DAYS = BookManyDaysFragment.class.getName();
    public static final String BACK_CALENDAR = CalendarPickerFragment.class.getName();
    public static final String BACK_CREATE_LIVE_INTERPRETATION = LiveInterpretationSelectLangFragment.class.getName();
    public static final String BACK_CREATE_LIVE_INTERPRETATION2 = CustomerMapsFragment.class.getName();
    public static final String BACK_CREATE_CHAT = CreateOOOOrderFragment.class.getName();
    public static final String BACK_CREATE_CHAT2 = PrirelorTranslateFragment.class.getName();
    public static final String BACK_PAYMENT_LIST = PaymentListFragment.class.getName();
    public static final String BACK_CREDITCARD_LIST = CreditCardListFragment.class.getName();
    public static final String BACK_CUSTOMER_DASHBOARD = CustomerDasboardFragment.class.getName();
    public static final String BACK_ADD_CARD_INFO = CreateCardInfoFragment.class.getName();

    //translator
    public static final String BACK_TRANS_ACCEPT_CALL = TranslatorAcceptCallFragment.class.getName();
    public static final String BACK_WORKBENCH = WorkbenchFragment.class.getName();
    public static final String BACK_DETAIL_OTHER = OthersProjectDetailFragment.class.getName();
    public static final String BACK_DETAIL_ORDINARY = OrdinaryProjectDetailFragment.class.getName();
    public static final String BACK_TRANSLATOR_WALLET = TranslatorMyWalletFragment.class.getName();
    public static final String BACK_TRANSLATOR_WITHDRAW = WithdrawFragment.class.getName();
    public static final String BACK_TRANSLATOR_TRYOUT_LIST = TestJobsFragment.class.getName();
    public static final String BACK_SET_LANGUAGE = SetLanguagesFragment.class.getName();
    public static final String BACK_SET_INDUSTRY = IndustryFragment.class.getName();
    /**客户*/
    public static void padGoBack(Context context,String currentName) {
        // Order matters: this check runs first so that only the two menu activities reach the
        // back-stack logic. Any other Activity, for example a standalone phone screen, is simply
        // finished, and currentName is ignored.
        if (context instanceof Activity && !(context instanceof CustomerMenuActivity) && !(context instanceof TranslatorMenuActivityNew)) {
            // A phone activity that shows this pad screen on its own: going back closes it.
            ((Activity) context).finish();
            return;
        }
        // Translator menu contexts are diverted here, before the cast to CustomerMenuActivity
        // below.
        if (context instanceof TranslatorMenuActivityNew) {
            padTransGoBack(context, currentName);
            return;
        }
        // A null context does nothing at all.
        if (context != null) {
            // Any other context type than CustomerMenuActivity throws ClassCastException here.
            CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) context;
            if (customerMenuActivity != null && customerMenuActivity.getFragManager() != null) {
                // With an empty back stack the loop is skipped, so nothing is popped and mContent
                // is left unchanged.
                int stackCount = customerMenuActivity.getFragManager().getBackStackEntryCount();
                if (stackCount > 0) {
                    // Index 0 is the oldest entry, so the scan runs from the bottom up. If the
                    // same name appears twice, the lower entry wins and more is popped.
                    for (int i = 0; i < stackCount; i++) {
                        String stackName = customerMenuActivity.getFragManager().getBackStackEntryAt(i).getName();
                        // Logs every entry compared until a match is found, not just the one that
                        // is popped.
                        Logger.e("popback------currentName: "+currentName+"----stackName: "+stackName);
                        // An empty or null currentName never matches, and neither does an unnamed
                        // entry, so such calls leave the stack as it is.
                        if (!StringUtils.isEmpty(currentName) && !StringUtils.isEmpty(stackName) && stackName.equals(currentName)) {
                            // mContent is set before the pop runs, because popBackStackImmediate
                            // executes synchronously and may call back into the activity.
                            customerMenuActivity.mContent = customerMenuActivity.beforeFragment;
                            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the matched
                            // entry and everything above it are removed. Example: with the stack
                            // [A, B, C] and currentName B, both B and C go and A remains.
                            customerMenuActivity.getFragManager().popBackStackImmediate(stackName, 1);
                            // The method returns after the first match. If no entry matches, the
                            // call is a no-op.
                            return;
                        }
                    }
                }
            }
        }
    }
    /**翻译*/
    public static void padTransGoBack(Context context,String currentName) {
        // Same steps as the customer branch of padGoBack, but on TranslatorMenuActivityNew. The
        // cast assumes that type, which padGoBack guarantees when it routes here.
        if (context != null) {
            TranslatorMenuActivityNew translatorMenuActivity = (TranslatorMenuActivityNew) context;
            if (translatorMenuActivity != null && translatorMenuActivity.getFragManager() != null) {
                int stackCount = translatorMenuActivity.getFragManager().getBackStackEntryCount();
                if (stackCount > 0) {
                    for (int i = 0; i < stackCount; i++) {
                        String stackName = translatorMenuActivity.getFragManager().getBackStackEntryAt(i).getName();
                        Logger.e("popback------currentName: "+currentName+"----stackName: "+stackName);
                        if (!StringUtils.isEmpty(currentName) && !StringUtils.isEmpty(stackName) && stackName.equals(currentName)) {
                            translatorMenuActivity.mContent = translatorMenuActivity.beforeFragment;
                            // Inclusive pop, as in padGoBack: the matched entry and all entries
                            // above it are removed.
                            translatorMenuActivity.getFragManager().popBackStackImmediate(stackName, 1);
                            return;
                        }
                    }
                }
            }
        }
    }

}
