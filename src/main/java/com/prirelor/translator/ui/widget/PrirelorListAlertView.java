/*
 * A list alert: the Builder creates it from view_prirelor_list_alert, attaches one
 * PrirelorListAdapter to the ListView, and feeds it PrirelorListBean rows whose value text fills
 * each row. Tapping a row looks up the bean at that position in the adapter's list and passes it,
 * with the alert, to the item listener. The left and right text buttons are made visible only by
 * their listener setters, and none of the handlers dismisses the alert.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.PrirelorListBean;

import java.util.List;

/**
 * Alert that shows a list of PrirelorListBean values with optional left and right buttons.
 */
public class PrirelorListAlertView extends AlertView {
	
	private ListView listView;
	private LinearLayout listLayout;
	private TextView leftTv, rightTv;
	
	/**
	 * Every constructor runs the same lookups, so whichever layout the base class uses must
	 * contain the ids the Builder later touches.
	 */
	public PrirelorListAlertView(Context context) {
		super(context);
		
		removeAndShowNext();
	}
	
	public PrirelorListAlertView(Context context, int layoutId) {
		super(context, layoutId);
		
		removeAndShowNext();
	}
	
    public PrirelorListAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        removeAndShowNext();
    }
    
    /**
     * Finds the list, its container and the two text buttons; it changes no visibility.
     */
    private void removeAndShowNext() {
    	
    	listView = (ListView) findViewById(R.id.lv_view_prirelor_list_alert);
    	listLayout = (LinearLayout) findViewById(R.id.ly_view_prirelor_list_alert);
    	leftTv = (TextView) findViewById(R.id.tv_view_prirelor_list_alert_left);
    	rightTv = (TextView) findViewById(R.id.tv_view_prirelor_list_alert_right);
    }
    
    public static class Builder {
    	
    	private PrirelorListAlertView alertView;
    	private Context context;
    	
    	private PrirelorListAdapter adapter;

    	public Builder(Context context) {
    		this.context = context;
    		
    		alertView = new PrirelorListAlertView(context, R.layout.view_prirelor_list_alert);
    		
    		// The adapter is attached only here; setMessage later just replaces its data.
    		adapter = new PrirelorListAdapter(context);
    		alertView.listView.setAdapter(adapter);
    	}
    	
    	/**
    	 * canCancel decides only whether listLayout is VISIBLE or GONE and does not touch
    	 * isCancelable. The adapter keeps a reference to the caller's list, not a copy.
    	 */
    	public Builder setMessage(List<PrirelorListBean> list, boolean canCancel) {
    		
    		if (canCancel) {
    			alertView.listLayout.setVisibility(View.VISIBLE);
    		}else{
    			alertView.listLayout.setVisibility(View.GONE);
    		}
    		
    		adapter.setData(list);
    		
    		return this;
    	}
    	
    	public Builder setOnItemClickListener(final OnPrirelorListItemListener listener) {
    		
    		alertView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				
    				if (listener != null) {
    					// position indexes adapter.data directly, which matches the rows because
    					// getView reads the same list by the same position.
    					listener.onItemClickListener(alertView, adapter.data.get(position));
    				}
    				
    			}
    		});
    		
    		return this;
    	}
    	
    	public Builder setOnClickLeftListener(final OnAlertViewBtnClickLister listener) {
    		alertView.leftTv.setVisibility(View.VISIBLE);
			alertView.leftTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}

    	public Builder setOnClickRightListener(final OnAlertViewBtnClickLister listener) {
    		alertView.rightTv.setVisibility(View.VISIBLE);
			alertView.rightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}
    	
    	public Builder setCancelable(boolean cancel) {
    		// Writes the base class field isCancelable.
    		alertView.isCancelable = cancel;

    		return this;
    	}

    	public PrirelorListAlertView create() {
    		return alertView;
    	}
    	
    	
    	/**
    	 * An inner class of Builder, not static, and the item-click handler reads its data field
    	 * directly.
    	 */
    	class PrirelorListAdapter extends BaseAdapter {
    		
    		private Context context;
    		private List<PrirelorListBean> data;
    		
    		public PrirelorListAdapter(Context context) {
    			this.context = context;
    		}
    		
    		public void setData(List<PrirelorListBean> data) {
    			this.data = data;
    			// notifyDataSetChanged makes the ListView ask getCount and getView again.
    			notifyDataSetChanged();
    		}

    		@Override
    		public int getCount() {
    			// A null list counts as zero rows, so the list stays empty until setMessage
    			// supplies data.
    			return data == null ? 0 : data.size();
    		}

    		@Override
    		public Object getItem(int position) {
    			return data == null ? null: data.get(position);
    		}

    		@Override
    		public long getItemId(int position) {
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			
    			// Inflates a new row on every call and does not reuse convertView; with a null
    			// parent, the layout params of the row's root in XML are not applied.
    			View view = LayoutInflater.from(context).inflate(R.layout.item_prirelor_list_alert, null);
    			
    			TextView tv = (TextView) view.findViewById(R.id.tv_item_prirelor_list_alert);
    			// Each row shows only the bean's value field.
    			tv.setText(data.get(position).value);
    			
    			return view;
    		}

    	}
    	
    	/**
    	 * Receives the alert and the tapped bean, so the handler can act on the choice and dismiss
    	 * the alert.
    	 */
    	public interface OnPrirelorListItemListener{
    		void onItemClickListener(AlertView alert, PrirelorListBean bean);
    	}
    	
    }
}
