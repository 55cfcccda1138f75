/*
 * Shows a preview of the current project's document in a WebView. getUrl is the entry point, and
 * it does nothing until onCreateView has found the views. If the project has a file_show_url, that
 * address is loaded at once. Otherwise, a background thread derives an address from
 * upload_file_url and a delayed task loads it. A loading view is shown before each load and
 * dismissed when the page finishes, fails or meets a certificate error.
 */
package com.prirelor.translator.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;

import org.kymjs.kjframe.utils.StringUtils;

public class WorkbenchPreviewFragment extends BaseFragment{


    private WebView previewWebView;
    private TextView errorText;
    /**
     * The address chosen for loading; the background thread in dismissEarnDialog writes it and the
     * delayed task reads it.
     */
    private String fileUrl = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_preview_docs, null);
        previewWebView = (WebView) view.findViewById(R.id.webview_preview_docs);
        errorText = (TextView) view.findViewById(R.id.tv_fragment_preview_docs_error);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureWebView();
    }

    public void getUrl(){

        // Nothing happens until both views exist.
        if(previewWebView == null || errorText == null)return;
        dismissEarnDialog();
    }


    /**
     * Despite its name, this chooses and loads the preview address. It takes the direct
     * file_show_url path when that is non-empty, and otherwise the upload_file_url path.
     */
    private void dismissEarnDialog(){

        if(WorkbachManager.getManager().nowProject!=null && !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.file_show_url)){
            showAlertLoadingView();
            fileUrl = WorkbachManager.getManager().nowProject.file_show_url;
            previewWebView.loadUrl(fileUrl);
            Logger.e("-----url: "+fileUrl);
        }else {
            // The fallback address is worked out on a new thread. Any exception is printed and
            // leaves fileUrl unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String extralUrl = "";
                        if(WorkbachManager.getManager().nowProject == null){
                            extralUrl = "";
                        }else{
                            extralUrl = WorkbachManager.getManager().nowProject.upload_file_url;
                        }
                        Logger.e("-----extralUrl: "+extralUrl);
                        // With no upload address, the loading view is dismissed and the delayed
                        // task below returns without loading.
                        if(StringUtils.isEmpty(extralUrl)){
                            dismisAlertLoadingView();
                        }else{

                            // An image extension anywhere in the lower-cased address means it is
                            // loaded directly; for example, "a/B.JPG?x=1" matches ".jpg".
                            if (extralUrl.toLowerCase().contains(".jpg") || extralUrl.toLowerCase().contains(".jpeg") || extralUrl.toLowerCase().contains(".png") || extralUrl.toLowerCase().contains(".bmp") || extralUrl.toLowerCase().contains(".gif")) {
                                fileUrl = extralUrl;
                            } else {

                                JobBean jobBean = WorkbachManager.getManager().nowProject;

                                if (jobBean != null) {

                                    // Other files are wrapped in an online viewer address. A
                                    // source_filename ending in .txt, .pdf, .ppt or .pptx picks
                                    // the first viewer, and any other name, or no project, picks
                                    // the second. The upload address is appended as it is.
                                    if(!StringUtils.isEmpty(jobBean.source_filename) && (jobBean.source_filename.toLowerCase().endsWith(".txt") || jobBean.source_filename.toLowerCase().endsWith(".pdf") || jobBean.source_filename.toLowerCase().endsWith(".ppt") || jobBean.source_filename.toLowerCase().endsWith(".pptx"))){
                                        fileUrl = "https://docs.google.com/gview?embedded=true&url=" +extralUrl;
                                    }else
                                        fileUrl = "https://view.officeapps.live.com/op/view.aspx?src="+extralUrl;

                                }else{
                                    fileUrl = "https://view.officeapps.live.com/op/view.aspx?src="+extralUrl;
                                }
                            }
                            Logger.e("------url: "+fileUrl);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }).start();

            // Loads fileUrl 300 ms later on the calling thread's Looper, using whatever value
            // fileUrl holds at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    JobBean project = WorkbachManager.getManager().nowProject;
                    if(project == null || StringUtils.isEmpty(project.upload_file_url))return;
                    showAlertLoadingView();
                    previewWebView.loadUrl(fileUrl);

                }
            }, 300);
        }
    }

    private void configureWebView(){

        // JavaScript is enabled, and pages are laid out in one column and zoomed out to fit the
        // width.
        previewWebView.getSettings().setJavaScriptEnabled(true);
        previewWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        previewWebView.getSettings().setLoadWithOverviewMode(true);



        // From API 19 on, the WebView is drawn with a software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            previewWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        previewWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every followed link loads in this same WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The loading view is dismissed through runOnMainThread rather than directly in
                // the callback.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        dismisAlertLoadingView();
                    }
                });

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("webview-----onReceivedError------errorCode: "+errorCode);

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        dismisAlertLoadingView();
                        // On a load error the WebView is hidden; errorText is not changed here.
                        previewWebView.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error, so such a page stays unloaded
                // and only the loading view is dismissed.
                handler.cancel();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        dismisAlertLoadingView();
                    }
                });

            }

        });

    }
}
