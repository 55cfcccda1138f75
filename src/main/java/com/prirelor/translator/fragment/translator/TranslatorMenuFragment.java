/*
 * Builds the side menu for TranslatorMenuActivityNew: a header with the signed-in translator's
 * avatar, name and star rating, and a seven-entry list whose taps ask the host activity to swap
 * its content fragment. onViewCreated registers the fragment on the default EventBus, fills the
 * header through initViews and builds the list in setupMenu, and onDestroy unregisters it. Header
 * taps and list taps both end in showFragment, which passes the host's current fragment and the
 * new one to switchFragment. A MessageEvent whose data is "true" moves the list highlight to the
 * TryOuts entry.
 */
package com.prirelor.translator.fragment.translator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.MenuListViewAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.MenuItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.LoadUserImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 左侧menu
 */
@ContentView(R.layout.fragment_translator_menu)
public class TranslatorMenuFragment extends BaseFragment {
    @ViewInject(R.id.avatar_iv)
    private ImageView avatarImage;

    @ViewInject(R.id.user_name_tv)
    private TextView userNameText;

    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Created in setupMenu, so it is still null until the view exists; selectTryouts checks for
     * that.
     */
    private MenuListViewAdapter menuAdapter;
    /**
     * Entries in display order. A row's position is also the index into the host activity's
     * fragments list, so both lists must keep the same order.
     */
    public List<MenuItemBean> menuItemBeanList;

    /**
     * A new instance is made in each onViewCreated. It is the fragment a header tap shows for a
     * signed-in translator.
     */
    private MyProfileFragment myProfileFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration when the view is rebuilt while the fragment
        // instance lives on, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myProfileFragment = new MyProfileFragment();
        initViews(view);
        setupMenu();
    }

    @Override
    public void reflash() {
        super.reflash();
        // Reads the user from UserCenter again, so the header shows any login or logout that
        // happened since the view was built.
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        // A translator counts as signed in only when the bean exists and has a non-empty user_id.
        // The header click uses the same test.
        if ((null != translatorBean) && (!StringUtils.isEmpty(translatorBean.user_id))) {
            LoadUserImage.loadUserHead(avatarImage, translatorBean.image_url);
            // Uses user_name when first_name is empty.
            userNameText.setText(StringUtils.isEmpty(translatorBean.first_name) ? translatorBean.user_name : translatorBean.first_name);
            // With an empty star_rate the bar keeps whatever visibility it had before. A value of
            // "4.5" becomes setRating(4.5f). A non-numeric value makes parseFloat throw
            // NumberFormatException.
            if (!StringUtils.isEmpty(translatorBean.star_rate)) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.parseFloat(translatorBean.star_rate));
            }
        } else {
            // Signed-out state: the default avatar, the not-logged-in label, and the rating bar
            // removed from the layout.
            avatarImage.setImageResource(R.drawable.avatar_default);
            userNameText.setText(getActivity().getString(R.string.str_unlogin));
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * A signed-in translator gets the profile fragment. Otherwise the handler calls toggle on the
     * host and then opens the login screen; the host must be TranslatorMenuActivityNew or the cast
     * throws.
     */
    @Event(R.id.user_bar)
    private void onClickUserCenter(View view) {
        TranslatorBean userBean = UserCenter.defaultUserCenter().getTranslator();
        if ((null != userBean) && (!StringUtils.isEmpty(userBean.user_id))) {
            showFragment(myProfileFragment);
        } else {
            ((TranslatorMenuActivityNew) getActivity()).toggle();
            DeviceUtils.goToLogin(getActivity());
        }
    }

    private void setupMenu() {
        menuAdapter = new MenuListViewAdapter(getContext());
        listView.setAdapter(menuAdapter);

        // Seven entries, at positions 0 to 6. Position 2 is TryOuts, which selectTryouts relies
        // on.
        menuItemBeanList = new ArrayList<MenuItemBean>();
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_serch, getActivity().getString(R.string.search_jobs)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_dashboard, getActivity().getString(R.string.dashboard)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_tryout, getActivity().getString(R.string.TryOuts)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_help, getActivity().getString(R.string.Help)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_about, getActivity().getString(R.string.about)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_library, getActivity().getString(R.string.str_library)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_set, getActivity().getString(R.string.setting)));

        menuAdapter.addDatas(menuItemBeanList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row first, then takes the fragment at the same position in
                // the host's list. A null entry makes showFragment do nothing.
                menuAdapter.setSelectItem(position);
                TranslatorMenuActivityNew parentActivity = (TranslatorMenuActivityNew) getActivity();
                showFragment(parentActivity.fragments.get(position));
            }
        });
        // The search_jobs entry at position 0 starts highlighted.
        menuAdapter.setSelectItem(0);
    }

    private void showFragment(Fragment newFragment) {
        // Returns when the fragment is detached or the target is null. A host other than
        // TranslatorMenuActivityNew is also ignored.
        if (null == getActivity() || null == newFragment) {
            return;
        }

        if (getActivity() instanceof TranslatorMenuActivityNew) {
            TranslatorMenuActivityNew parentActivity = (TranslatorMenuActivityNew) getActivity();
            // mContent is passed as the fragment being replaced.
            parentActivity.switchFragment(parentActivity.mContent, newFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void selectTryouts(MessageEvent messageEvent) {
        if (null != messageEvent) {
            // data must be a String, or this cast throws ClassCastException. The value is trimmed,
            // so " true " also matches. Only the highlight moves; no fragment is switched here.
            String event = (String) messageEvent.data;
            if ((null != event) && "true".equals(event.trim())) {
                if (null != menuAdapter) {
                    menuAdapter.setSelectItem(2);
                }
            }
        }
    }
}
