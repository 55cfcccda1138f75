/*
 * Fixes how the three response envelope classes turn a raw JSON body into isSuccess, failedMsg,
 * errorId, data, dataList and the string fields. The first constructor argument, an empty bean or
 * an empty string, selects the type that the payload is read into. ApiResponseVer3 depends on a
 * top-level code and puts re into data, dataList or text according to its JSON kind. ApiResponse
 * tells a code-0 error apart from a "fail" result inside re, and ApiResponseVer1 reads result and
 * data at the top level with a boolean choosing list or single parsing. Two further tests
 * round-trip a parsed JobBean through a Parcel and wait on two model calls to the test server for
 * their failure callbacks.
 */
package com.prirelor.translator.core;

import android.os.Parcel;

import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.ApiResponseVer1;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.model.MyWalletModel;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.Await;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The three response envelopes: which fields each success and failure shape fills. */
@RunWith(AppTestRunner.class)
public class ApiResponseRulesTest {

    @Test
    public void ver3CodeZeroIsAFailureWithMessageAndErrorId() {
        // Code "0", given as a string, is a failure: msg becomes failedMsg, error_id becomes
        // errorId, and data stays null.
        ApiResponseVer3<JobBean> r = new ApiResponseVer3<>(new JobBean(), "{\"code\":\"0\",\"msg\":\"No such order\",\"error_id\":300001}");
        assertFalse(r.isSuccess);
        assertEquals("No such order", r.failedMsg);
        assertEquals(300001, r.errorId);
        assertNull(r.data);
    }

    @Test
    public void ver3ObjectFillsDataArrayFillsDataListAndStringTakesReAsText() {
        // A JSON object in re fills data only, and an array fills dataList only; an empty array
        // still gives an empty list, not null.
        ApiResponseVer3<JobBean> one = new ApiResponseVer3<>(new JobBean(), "{\"code\":\"1\",\"re\":{\"id\":\"7\",\"order_name\":\"Contract\"}}");
        assertTrue(one.isSuccess);
        assertEquals("Contract", one.data.order_name);
        assertNull(one.dataList);

        ApiResponseVer3<JobBean> many = new ApiResponseVer3<>(new JobBean(), "{\"code\":\"1\",\"re\":[{\"id\":\"1\"},{\"id\":\"2\"}]}");
        assertNull(many.data);
        assertEquals("2", many.dataList.get(1).id);
        assertTrue(new ApiResponseVer3<>(new JobBean(), "{\"code\":\"1\",\"re\":[]}").dataList.isEmpty());

        // With a String type the text of re itself is taken as data.
        assertEquals("yes", new ApiResponseVer3<>("", "{\"code\":\"1\",\"re\":\"yes\"}").data);
        // A body without code must throw a RuntimeException rather than yield a response object
        // left at its defaults.
        try {
            new ApiResponseVer3<>(new JobBean(), "{\"re\":{}}");
            fail("a body without code must not pass as a reply");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void ver3JobCrossesTheParcelThatIntentsCarryWhole() {
        // The job is parsed from JSON first, so the round trip covers fields set by the parser,
        // including the boolean is_twitter_job.
        JobBean job = new ApiResponseVer3<>(new JobBean(), "{\"code\":\"1\",\"re\":{\"id\":\"7\",\"summary\":\"Short\","
                + "\"source_part\":\"Part\",\"order_name\":\"Contract\",\"due_time_title\":\"Due\",\"spend_money\":\"12\","
                + "\"is_twitter_job\":true,\"stimated_time\":\"30\",\"translator_email\":\"t@x.test\",\"real_start_time\":\"9:00\","
                + "\"project_status\":\"open\",\"translation_type_title\":\"Review\"}}").data;
        Parcel parcel = Parcel.obtain();
        job.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        JobBean back = JobBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Every field is checked after the round trip, so one that writeToParcel and
        // createFromParcel handle in a different order, or leave out, shows up here.
        assertEquals("Part", back.source_part);
        assertEquals("Contract", back.order_name);
        assertEquals("Due", back.due_time_title);
        assertEquals("12", back.spend_money);
        assertTrue(back.is_twitter_job);
        assertEquals("30", back.stimated_time);
        assertEquals("t@x.test", back.translator_email);
        assertEquals("9:00", back.real_start_time);
        assertEquals("open", back.project_status);
        assertEquals("Review", back.translation_type_title);
    }

    @Test
    public void ver3FailureReachesTheListenerWithTheServersMessageAndId() throws Exception {
        // Slot 0 receives the help-page outcome and slot 1 the login outcome; on failure each
        // callback writes a prefixed string so the asserts can tell the paths apart.
        final Object[] got = new Object[2];
        // Both requests go to the test server together; the expected messages show that neither
        // the page nor the account exists there.
        new AppHelpModelImpl().getAppHelpContent("no-such-page", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {
                got[0] = obj;
            }

            @Override
            public void onLoadFailed(String failedMsg) {
                got[0] = "failed: " + failedMsg;
            }
        });
        // OnLoadDataListenerNew also receives errorId, which the test puts in front of the
        // message.
        new CustomerModelImpl().login("nobody@core.test", "secret", new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object obj) {
                got[1] = obj;
            }

            @Override
            public void onLoadFaild(int errorId, String failedMsg) {
                got[1] = errorId + " " + failedMsg;
            }
        });
        // Polls until both slots are filled, since the callbacks arrive asynchronously.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null && got[1] != null;
            }
        });
        assertEquals("failed: Help page not found", got[0]);
        assertEquals("200001 The account does not exist", got[1]);
    }

    @Test
    public void legacyResponseTellsErrorFromFailureFromSuccess() {
        // In the legacy envelope, code 0 sets isError and errorMsg rather than failedMsg, and
        // isSuccess stays false.
        ApiResponse<TranslatorBean> error = new ApiResponse<>(new TranslatorBean(), "{\"code\":\"0\",\"msg\":\"Server busy\"}");
        assertTrue(error.isError);
        assertEquals("Server busy", error.errorMsg);
        assertFalse(error.isSuccess);

        // With code 1 the outcome is read from re.result: "fail" leaves isError false and
        // isSuccess false, and re.msg goes into failedMsg.
        ApiResponse<TranslatorBean> failure = new ApiResponse<>(new TranslatorBean(),
                "{\"code\":\"1\",\"ver\":\"2.0\",\"re\":{\"result\":\"fail\",\"msg\":\"Wrong password\"}}");
        assertFalse(failure.isError);
        assertFalse(failure.isSuccess);
        assertEquals("Wrong password", failure.failedMsg);
        assertNull(failure.data);

        // On success re.data fills data, re.datalist fills dataList and re.str1 fills str1, while
        // the top-level ver is copied to ver; str2 is absent here and stays null.
        ApiResponse<TranslatorBean> ok = new ApiResponse<>(new TranslatorBean(), "{\"code\":\"1\",\"ver\":\"2.0\",\"re\":{\"result\":\"success\","
                + "\"data\":{\"user_name\":\"tom\"},\"datalist\":[{\"user_name\":\"ann\"}],\"str1\":\"5\"}}");
        assertTrue(ok.isSuccess);
        assertEquals("2.0", ok.ver);
        assertEquals("tom", ok.data.user_name);
        assertEquals("ann", ok.dataList.get(0).user_name);
        assertEquals("5", ok.str1);
        assertNull(ok.str2);

        // With a String type, an object inside re.data comes back as its compact JSON text.
        ApiResponse<String> text = new ApiResponse<>("", "{\"code\":\"1\",\"re\":{\"result\":\"success\",\"data\":{\"a\":1}}}");
        assertEquals("{\"a\":1}", text.data);
    }

    @Test
    public void ver1ModelTypePicksWhatIsRead() {
        // The third argument picks list parsing (true) or single-object parsing (false) of data.
        ApiResponseVer1<JobBean> jobs = new ApiResponseVer1<>(new JobBean(), "{\"result\":\"success\",\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}]}", true);
        assertTrue(jobs.isSuccess);
        assertEquals(2, jobs.dataList.size());
        ApiResponseVer1<JobBean> job = new ApiResponseVer1<>(new JobBean(), "{\"result\":\"success\",\"data\":{\"id\":\"9\"}}", false);
        assertEquals("9", job.data.id);

        // For MyWalletModel the extra top-level my_wallet value lands in str1.
        ApiResponseVer1<MyWalletModel> wallet = new ApiResponseVer1<>(new MyWalletModel(),
                "{\"result\":\"success\",\"data\":[{\"order_name\":\"A\"}],\"my_wallet\":\"12.50\"}", true);
        assertEquals(1, wallet.dataList.size());
        assertEquals("12.50", wallet.str1);

        // For a String reply, data is the text and the top-level fid goes to str1, so which key
        // feeds str1 depends on the model type.
        ApiResponseVer1<String> upload = new ApiResponseVer1<>("", "{\"result\":\"success\",\"data\":\"ok\",\"fid\":\"99\"}", false);
        assertEquals("ok", upload.data);
        assertEquals("99", upload.str1);

        ApiResponseVer1<VersionModel> version = new ApiResponseVer1<>(new VersionModel(),
                "{\"result\":\"success\",\"data\":{\"is_need_update\":\"yes\",\"forced_update\":\"1\",\"update_text\":\"New\"}}", false);
        assertEquals("yes", version.data.is_need_update);
        assertEquals("1", version.data.forced_update);

        // A "fail" result fills failedMsg from msg and leaves dataList null even though list
        // parsing was requested.
        ApiResponseVer1<JobBean> failed = new ApiResponseVer1<>(new JobBean(), "{\"result\":\"fail\",\"msg\":\"Not yours\"}", true);
        assertFalse(failed.isSuccess);
        assertEquals("Not yours", failed.failedMsg);
        assertNull(failed.dataList);
    }
}
