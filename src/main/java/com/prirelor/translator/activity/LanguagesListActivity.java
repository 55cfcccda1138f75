/*
 * Shows every target-language entry of one order in a pull-to-refresh list, with a header giving
 * the entry count and the order's total price. onCreate sets up the list and adapter, reads the
 * order id from the launching intent, then calls hideKeyboard, which asks OrderModelImpl for the
 * order detail. On success the callback moves to the UI thread and merges each item's
 * target_item_list into one list for LanguageAdapter. Only after that does it add the header, so
 * the count covers the loaded rows. On failure it shows the returned message as a toast.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.AppOrderDetailBean;
import com.prirelor.translator.mvp.bean.AppOrderTargetItemBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;

/**
 * 订单的所有语言对列表
 */
@ContentView(R.layout.activity_languages_list)
public class LanguagesListActivity  extends BaseActivity{

    /**
     * Intent extra key the caller sets to the order id; without a non-empty value hideKeyboard
     * makes no request.
     */
    public static final String TYPE_ORDER_ID = "type_order_id";
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.str_all_translation_pair));

        listView = (PullToRefreshListView)findViewById(R.id.lv_languages_list);
        // The adapter is attached before the load starts because the success callback adds its
        // rows to this same adapter.
        adapter = new LanguageAdapter(this);
        listView.setAdapter(adapter);

        // Read after the list is ready and before hideKeyboard, which uses it for the request.
        orderId = getIntent().getStringExtra(TYPE_ORDER_ID);
        hideKeyboard();
    }

    /**
     * Binds AppOrderTargetItemBean rows: the target language name, an icon chosen from the
     * language code, and the formatted price.
     */
    class LanguageAdapter extends TWBaseAdapter{

        public LanguageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when no old view is handed back.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_languages_list, null);
                holder.languageIcon = (RoundImageView) convertView.findViewById(R.id.iv_item_languages_list_target);
                holder.targetNameText = (TextView)convertView.findViewById(R.id.tv_item_languages_list_target);
                holder.priceText = (TextView)convertView.findViewById(R.id.tv_item_languages_list_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The cast relies on dataList holding only AppOrderTargetItemBean objects, which is
            // what hideKeyboard adds.
            AppOrderTargetItemBean bean = (AppOrderTargetItemBean) dataList.get(position);
            if (bean != null){
                // Name and icon are set only when both the code and the name are non-empty;
                // otherwise those two views are left as they were.
                if (!StringUtils.isEmpty(bean.target) && !StringUtils.isEmpty(bean.target_language)){
                    holder.targetNameText.setText(bean.target_language);

                    // The icon is found by drawable name in this app's package; for example, a
                    // target of "EN" is looked up as "en_s".
                    int resId = mContext.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                    holder.languageIcon.setImageResource(resId);
                }

                // The price is set for every non-null bean, whether or not the language fields
                // were filled.
                holder.priceText.setText(bean.price_format);
            }

            return convertView;
        }

        class ViewHolder{
            RoundImageView languageIcon;
            TextView targetNameText;
            TextView priceText;
        }
    }

    /**
     * 添加listview头部
     * @param bean 订单数据
     */
    private void addLanguagesHeader(AppOrderDetailBean bean) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_languages_list_header, null);
        if (listView != null){
            // 总数量
            TextView countText = (TextView)headerView.findViewById(R.id.tv_item_languages_list_header_count);
            // 总价格
            TextView totalText = (TextView)headerView.findViewById(R.id.tv_item_languages_list_header_total);

            // When the adapter has no rows the header is still added, but its count and total keep
            // their inflated text; with 3 rows the count text is str_languages formatted with "3".
            if (adapter != null && adapter.dataList != null && adapter.dataList.size() > 0){
                countText.setText(getString(R.string.str_languages, "" + adapter.dataList.size()));
                totalText.setText(bean.total_price_format);
            }

            // The header goes on the ListView inside the pull-to-refresh wrapper, reached through
            // getRefreshableView.
            listView.getRefreshableView().addHeaderView(headerView);
        }
    }

    private void hideKeyboard() {
        // Nothing is loaded and no loading dialog is shown when no order id was passed.
        if (!StringUtils.isEmpty(orderId)){
            showLoadingAlertView();

            OrderModelImpl orderModel =new  OrderModelImpl();
            orderModel.loadAppOrderDetailInfo(orderId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    // View and adapter work is posted with runOnUiThread, so it runs on the UI
                    // thread whatever thread the model calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();

                            AppOrderDetailBean bean = (AppOrderDetailBean)data;
                            // An order with no items adds no rows and no header; the loading
                            // dialog is still dismissed.
                            if (bean != null && bean.item_list != null && bean.item_list.size() > 0){
                                ArrayList<AppOrderTargetItemBean> datas = new ArrayList<>();
                                // Targets keep item order when merged; for example, items with 2
                                // and 3 targets give 5 rows, the first item's two first.
                                for (int i = 0; i < bean.item_list.size(); i++){
                                    List<AppOrderTargetItemBean> itemBeans = bean.item_list.get(i).target_item_list;

                                    if (itemBeans != null && itemBeans.size() > 0){
                                        datas.addAll(itemBeans);
                                    }
                                }

                                // Rows are added before the header is built so that
                                // addLanguagesHeader counts them.
                                adapter.addDatas(datas);

                                addLanguagesHeader(bean);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String mesaage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();

                            DeviceUtils.showShortToast(LanguagesListActivity.this, mesaage);
                        }
                    });
                }
            });

        }
    }
}
