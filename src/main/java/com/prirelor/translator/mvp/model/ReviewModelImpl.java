/*
 * Sends review requests for translation work: fetching a review list, pushing a translator's
 * review text or comment, saving a project rating, and reading a project's review info. Each
 * public method builds a parameter map with a matching package-private helper, posts it through
 * SHttpCientManager.postRequestVer3RSANew, and reports back through the OnLoadDataLister callback.
 * Every map carries action "review" plus a func that selects the server operation. The caller's
 * identity is read from the UserCenter singleton when the map is built, so without a logged-in
 * user the id goes out empty or is left out.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PushReviewBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ReviewModelImpl implements ReviewModel {

    @Override
    public void getReviewList(String job_id,String review_type,String source_segment_id,String direction_type,OnLoadDataLister listener) {
        // The request is sent even when listener is null; the null checks in both callbacks only
        // drop the result.
        SHttpCientManager.postRequestVer3RSANew(getReviewListParams(job_id,review_type,source_segment_id,direction_type),new INetworkCallback() {
            @Override
            public void callFailed() {
                // A transport failure reports the app's generic network-failure string rather than
                // anything from the server.
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // The response text is wrapped together with a fresh UnTranslateListBean
                    // instance; isSuccess then chooses between handing data to onLoadSuccess and
                    // passing the server's failedMsg to onLoadFailed.
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new UnTranslateListBean(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void pushTranslatorText(TranslateBean bean, String type,OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getTranslatePushTextParams(bean,type),new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // Unlike the list call, the wrapper is given an empty String instead of a
                    // bean.
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new String(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void saveReviewRatings(String project_id, String ratings, String review, OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getSaveReviewRatingParams(project_id,ratings,review),new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // saveReviewRatings and getReviewInfo both read their reply against a
                    // PushReviewBean and deliver the single data object.
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new PushReviewBean(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getReviewInfo(String project_id, OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getReviewInfoParams(project_id),new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new PushReviewBean(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * A translator with a non-empty user_id wins and is sent as translator_id; only otherwise is a
     * logged-in customer's id sent as customer_id; with neither, no id key is sent. For example, a
     * session holding translator "t1" and customer "c9" sends translator_id=t1 only.
     */
    Map<String,String> getReviewListParams(String job_id,String reviewType,String source_segment_id,String direction_type){
        Map<String,String> params=new HashMap<>();

        TranslatorBean tb= UserCenter.defaultUserCenter().getTranslator();
        CustomerBean cb=UserCenter.defaultUserCenter().getCustomer();

        params.put("action", "review");
        params.put("func", "get_reviews_list");
        if(tb!=null&&!StringUtils.isEmpty(tb.user_id)) {
            params.put("translator_id", tb.user_id);
        }else if(cb!=null&&!StringUtils.isEmpty(cb.user_id)) {
            params.put("customer_id", cb.user_id);
        }
        // The four caller values are put as given, null included, since HashMap accepts null
        // values.
        params.put("job_id", job_id);
        params.put("review_type", reviewType);
        params.put("source_segment_id", source_segment_id);
        params.put("direction_type", direction_type);
        return params;
    }


    Map<String,String> getTranslatePushTextParams(TranslateBean bean,String type){
        Map<String,String> params=new HashMap<>();

        TranslatorBean tb= UserCenter.defaultUserCenter().getTranslator();
        params.put("action", "review");
        params.put("func", "normal_translator_push");
        params.put("project_id", bean.p_id);
        // type decides what goes into content: "text" sends the segment's review string and
        // "text_comment" sends its comment, each URL-encoded; any other type sends no content key
        // but is still echoed as message_type.
        if(type.equals("text")){
            params.put("content", URLEncoder.encode(bean.segment_review_string));
        }else if(type.equals("text_comment")){
            params.put("content", URLEncoder.encode(bean.comment));
        }
        // A missing translator yields an empty translator_id rather than leaving the key out.
        params.put("translator_id", tb==null?"":tb.user_id);
        params.put("source_segment_id", bean.id);
        params.put("message_type", type);
        // segment_time is only sent when the bean holds a non-empty value.
        if(!StringUtils.isEmpty(bean.segment_time))
            params.put("segment_time", bean.segment_time);

        return params;
    }

    Map<String,String> getSaveReviewRatingParams(String project_id,String ratings,String review){
        Map<String,String> params=new HashMap<>();
        params.put("action", "review");
        params.put("func", "save_review_ratings");
        params.put("project_id", project_id);
        params.put("ratings", ratings);
        // Only the free-text review is URL-encoded; project_id and ratings are sent unchanged.
        params.put("review", URLEncoder.encode(review));
        TranslatorBean tb= UserCenter.defaultUserCenter().getTranslator();
        params.put("translator_id", tb==null?"":tb.user_id);

        return  params;
    }

    /**
     * Same shape as the rating request without the rating fields: just the project and the
     * translator.
     */
    Map<String,String> getReviewInfoParams(String project_id){
        Map<String,String> params=new HashMap<>();
        params.put("action", "review");
        params.put("func", "get_review_info");
        params.put("project_id", project_id);
        TranslatorBean tb= UserCenter.defaultUserCenter().getTranslator();
        params.put("translator_id", tb==null?"":tb.user_id);

        return  params;
    }
}
