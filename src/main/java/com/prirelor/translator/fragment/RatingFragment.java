package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;

/**
 * Lets the customer rate the translator of a finished chat job with stars; a sent rating removes
 * the page.
 */
public class RatingFragment extends BaseFragment {

    private String jobId;
    private RatingBar ratingBar;

    public static RatingFragment newInstance(String jobId) {
        RatingFragment fragment = new RatingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("job_id", jobId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments give an empty job id; a bundle without the key gives null.
        jobId = getArguments() == null ? "" : getArguments().getString("job_id");
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_rating_job);
        view.findViewById(R.id.btn_rating_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        return view;
    }

    private void submitRating() {
        // The cast truncates half stars: 3.5 sends 3, and anything under 1 is rejected as unrated.
        int star = (int) ratingBar.getRating();
        if (star == 0) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_please_rate_to_translator));
            return;
        }
        // Both callbacks dismiss this loading view, so every request path must end in one of them.
        showAlertLoadingView();
        new TranslateModelImpl().ratingJob(jobId, star, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The page may have been detached while the request ran, and its fragment
                        // manager is null then.
                        if (isAdded()) {
                            // Allowing state loss lets the removal run after the activity has
                            // saved its state, where a plain commit would throw.
                            getFragmentManager().beginTransaction().remove(RatingFragment.this).commitAllowingStateLoss();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }
}
