/*
 * Builds the customer's sliding side menu, with a header and a list of six entries. The header
 * shows the logged-in customer's avatar and name, or a default avatar and a not-logged-in label.
 * onCreateView binds the views, then onViewCreated registers with EventBus, fills the header and
 * builds the list. Tapping a list row or the header asks the hosting CustomerMenuActivity to swap
 * its content fragment. A row position is used directly as an index into that activity's fragments
 * list, so both must stay in the same order.
 */
package com.prirelor.translator.fragment.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.adapter.MenuListViewAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.MenuItemBean;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.LoadUserImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class CustomerMenuFragment extends BaseFragment{

    private MenuListViewAdapter menuAdapter;
    private ListView listView;
    private ImageView avatarImage;
    private TextView userNameText;
    /**
     * Created once in onViewCreated and reused on every header tap by a logged-in customer.
     */
    private MyProfileFragment profileFragment;

    public List<MenuItemBean> menuItemBeanList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.customer_sliding_menu,null);

        listView = (ListView) view.findViewById(R.id.listView);
        avatarImage = (ImageView)view.findViewById(R.id.avatar_iv);
        userNameText = (TextView)view.findViewById(R.id.user_name_tv);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if an already-registered subscriber registers again, so the check keeps
        // a re-created view from failing here.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        profileFragment = new MyProfileFragment();
        initViews(view);
        setupMenu();
    }

    @Override
    public void reflash() {
        super.reflash();
        // Re-reads the current customer so the header matches the latest login state.
        initViews(view);
    }

    /**
     * xUtils binds this handler to the header click. A logged-out customer gets the menu closed
     * through toggle and is sent to login; a logged-in one sees the profile screen.
     */
    @Event(R.id.header_layout)
    private void onClickUserCenter(View view){
        CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
        if(bean == null || StringUtils.isEmpty(bean.user_id)){
            ((CustomerMenuActivity)getActivity()).toggle();
            DeviceUtils.goToLogin(getActivity());
        }else {
            switchToFragment(profileFragment);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        // A missing customer, or one with an empty user_id, counts as logged out.
        if(bean == null || StringUtils.isEmpty(bean.user_id)){
            avatarImage.setImageResource(R.drawable.avatar_default);
            userNameText.setText(getActivity().getString(R.string.str_unlogin));
        }else {
            userNameText.setText(TWStringUtils.getCustomerUserName(bean));
            LoadUserImage.loadUserHead(avatarImage,bean.image_url);
        }
    }

    private void setupMenu(){

        menuAdapter = new MenuListViewAdapter(getContext());
        listView.setAdapter(menuAdapter);

        menuItemBeanList = new ArrayList<>();
        // Positions 0 to 5 here are also the indexes into CustomerMenuActivity.fragments.
        // Inserting or reordering an entry without matching that list opens the wrong screen, or
        // goes past the list's end.
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_add,getActivity().getString(R.string.newJob)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_dashboard,getActivity().getString(R.string.dashboard)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_help,getActivity().getString(R.string.Help)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_about,getActivity().getString(R.string.about)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_library,getActivity().getString(R.string.str_library)));
        menuItemBeanList.add(new MenuItemBean(R.drawable.leftmenu_set,getActivity().getString(R.string.setting)));

        menuAdapter.addDatas(menuItemBeanList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is highlighted before the fragment is switched, so the highlight follows
                // the tap even while the content changes.
                CustomerMenuFragment.this.menuAdapter.setSelectItem(position);
                CustomerMenuActivity activity  = (CustomerMenuActivity)getActivity();
                switchToFragment(activity.fragments.get(position));
            }
        });

        // Starts with position 0, the new-job entry, shown as selected.
        menuAdapter.setSelectItem(0);
    }

    private void switchToFragment(Fragment fragment){
        // Does nothing when the fragment is detached or hosted elsewhere, because instanceof is
        // false for null and for other activities.
        if(getActivity() != null && getActivity() instanceof CustomerMenuActivity) {
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            // The activity's current content, mContent, is the fragment replaced by the new one.
            activity.switchFragment(activity.mContent, fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
