/*
 * Shows the text of a job passed in the "job" Parcelable extra. It uses the base-class hooks
 * setRootView, initWidget and initData instead of doing the work in onCreate. initData picks the
 * review type, defaulting to "source", and sets a title that depends on it. For jobs whose
 * upload_type is not "file" it loads the text through JobModelImpl into textView. successRequest
 * also writes any returned data into the same view.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;

public class ReviewActivity extends BaseActivity {

    private JobBean job;
    private TextView textView;
    private IJobModel jobModel;
    private String reviewType;
    protected int progress;
    private String textCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_review);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        textView = (TextView) findViewById(R.id.tv_review_text);
    }

    @Override
    public void initData() {
        super.initData();
        jobModel = new JobModelImpl();
        // When the extra is missing, job is null and nothing is loaded and no title is set.
        job = getIntent().getParcelableExtra("job");
        if(null != job){
            reviewType = job.reviewType;
            // An empty reviewType becomes "source", which also picks the Origtext title below.
            if(StringUtils.isEmpty(reviewType)){
                reviewType="source";
            }
            // With an empty upload_type the job neither loads text nor sets a title.
            if(!StringUtils.isEmpty(job.upload_type)){
                // File uploads go to dismissEarnView; every other upload type loads the text
                // inline through hideKeyboard.
                if(job.upload_type.equals("file")){
                    dismissEarnView();
                }else{
                    hideKeyboard();
                }
                // Only "target" shows the Preview title; any other type, including the "source"
                // default, shows Origtext.
                if(reviewType.equals("target")){
                    setTitleText(getString(R.string.Preview));
                }else{
                    setTitleText(getString(R.string.Origtext));
                }
            }
        }
    }

    private void hideKeyboard(){
        if(job != null){
            // Requests the text by job id and review type; the result is cast to String and shown
            // on the UI thread.
            jobModel.loadText(job.id, reviewType, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(((String) data));
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(ReviewActivity.this, error);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void successRequest(final BaseApiResponse apiRequest, int requestType) {
        // Null data is ignored; anything else is cast to String for the text view.
        if(apiRequest.data != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText(((String) apiRequest.data));
                }
            });
        }
    }

    private void dismissEarnView(){
        if(job != null){
            // The type parameter is built from the review type, so "source" gives
            // "download_source_file". ts carries the current time in milliseconds.
            String  url = Global.apiUrl
                    + "?action=TranslateWorkerbach"
                    + "&ver=1"
                    + "&dev=android"
                    + "&type=download_" + reviewType + "_file"
                    + "&id=" + job.id
                    + "&dev=android"
                    + "&ts=" + String.valueOf(System.currentTimeMillis());
            Logger.e(url);
            // Creates the "translator" folder under external storage, along with any missing
            // parents.
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDirectory, "/translator");
            file.mkdirs();
        }
    }

    private void isVersionBelow(String filePath){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null ;
            File file = new File(filePath);
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/msword");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
