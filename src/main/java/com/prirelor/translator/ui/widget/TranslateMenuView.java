/*
 * Shows a popup menu with one text row per MenuBtnModel entry and reports which row was tapped.
 * The Builder makes the dialog and a MenuAdapter up front. setMessage binds that adapter to the
 * ListView and hands it the list. The item click listener then reports the row's position together
 * with the dialog.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.List;

public class TranslateMenuView extends AlertView {
    private ListView listView;//列表

    public TranslateMenuView(Context context, int layoutId) {
        super(context, layoutId);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        listView = (ListView) findViewById(R.id.lv_translate_menu);
        // The list is made visible on creation, whatever its visibility in the layout.
        listView.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private TranslateMenuView view;
        private MenuAdapter menuAdapter;

        public Builder(Context context) {
            this.view = new TranslateMenuView(context, R.layout.hud_menu);
            menuAdapter = new MenuAdapter(context);
        }

        /***
         * 设定翻译菜单列表
         */
        public Builder setMessage(List<MenuBtnModel> list) {
            // The same adapter is bound on every call, so a later call swaps in the new list
            // rather than adding to the old one.
            view.listView.setAdapter(menuAdapter);
            menuAdapter.setItems(list);
            return this;
        }

        /***
         * 设置点击管理
         */
        public Builder setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
            view.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Builder.this is needed because the callback's own parameter named view
                        // shadows the builder's dialog field. The position indexes the list last
                        // given to setMessage.
                        listener.setOnMenuItemClickListener(Builder.this.view, position);
                    }
                }
            });
            return this;
        }

        /**
         * 设置点击外部是否可关闭弹窗
         */
        public Builder setCancelable(boolean cancelable) {
            this.view.isCancelable = cancelable;
            return this;
        }

        public TranslateMenuView create() {
            return view;
        }
    }

    static class MenuAdapter extends TWBaseAdapter {

        private List<MenuBtnModel> items;

        public MenuAdapter(Context context) {
            super(context);
        }

        public void setItems(List<MenuBtnModel> list) {
            items = list;
        }

        @Override
        public int getCount() {
            // With no items set, the count is zero, so the list renders empty until setMessage
            // runs.
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and shows only the entry's title.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_translate_menu, null);
            TextView iconText = (TextView) convertView.findViewById(R.id.tv_item_translate_menu);
            iconText.setText(items.get(position).title);
            return convertView;
        }
    }

    public interface OnMenuItemClickListener {
        public void setOnMenuItemClickListener(TranslateMenuView v, int index);
    }
}
