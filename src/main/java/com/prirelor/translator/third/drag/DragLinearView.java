/*
 * Keeps its thumbnails in itemViews and rebuilds all child rows from that list on every change.
 * layoutItems places the thumbnails, plus the add cell while capacity remains, into horizontal
 * rows of maxRowsItemCount square cells. Capacity is maxRows times maxRowsItemCount:
 * addDelayItemView ignores images beyond it, and deleting a thumbnail frees a slot so the add cell
 * comes back. Taps on the add cell go to the add listener; taps and deletions on thumbnails go to
 * the item listener.
 */
package com.prirelor.translator.third.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image thumbnails in rows of maxRowsItemCount, at most maxRows rows, followed by an add cell
 * while there is room. Each thumbnail reports taps and deletion to the item listener.
 */
public class DragLinearView extends LinearLayout {

	public interface OnAddClickListener {
		void onAddClick();
	}

	public interface OnItemViewListener {
		void onAddItem(ImageView view, Object imagedata);

		void onItemClick(View view, Object imagedata);

		void onDelClick(Bitmap delBitmap);
	}

	/**
	 * The thumbnails in display order; the add cell is never part of this list.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final ImageView addCell;
	private int maxRows = 1;
	private int maxRowsItemCount = 4;
	private OnAddClickListener addClickListener;
	private OnItemViewListener itemViewListener;

	public DragLinearView(Context context) {
		this(context, null);
	}

	public DragLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addCell = new ImageView(context);
		addCell.setImageResource(R.drawable.leftmenu_add);
		addCell.setScaleType(ImageView.ScaleType.CENTER);
		addCell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addClickListener != null) {
					addClickListener.onAddClick();
				}
			}
		});
		layoutItems();
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
		layoutItems();
	}

	public void setMaxRowsItemCount(int maxRowsItemCount) {
		this.maxRowsItemCount = maxRowsItemCount;
		layoutItems();
	}

	/** The thumbnails keep their order; dragging them is not offered. */
	public void setDisableDrag(boolean disableDrag) {
	}

	public void setOnAddClickListener(OnAddClickListener listener) {
		addClickListener = listener;
	}

	public void setOnItemViewListener(OnItemViewListener listener) {
		itemViewListener = listener;
	}

	public List<View> getItemViewList() {
		return itemViews;
	}

	/**
	 * Adds a thumbnail of bitmap that stands for imageData; ignored once the rows are full.
	 */
	public void addDelayItemView(final Bitmap bitmap, final Uri imageData) {
		// With the defaults of one row of four, a fifth image is dropped without any callback.
		if (itemViews.size() >= maxRows * maxRowsItemCount) {
			return;
		}
		final FrameLayout item = new FrameLayout(getContext());
		ImageView image = new ImageView(getContext());
		image.setImageBitmap(bitmap);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView del = new ImageView(getContext());
		del.setImageResource(R.drawable.set_close_btn);
		item.addView(del, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemViewListener != null) {
					itemViewListener.onItemClick(v, imageData);
				}
			}
		});
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thumbnail is removed and the rows rebuilt before the listener is told; the
				// listener receives the bitmap, not the uri.
				itemViews.remove(item);
				layoutItems();
				if (itemViewListener != null) {
					itemViewListener.onDelClick(bitmap);
				}
			}
		});
		itemViews.add(item);
		layoutItems();
		// onAddItem runs after layout, so the image view it receives already sits in a row.
		if (itemViewListener != null) {
			itemViewListener.onAddItem(image, imageData);
		}
	}

	private void layoutItems() {
		// Each cell is first detached from its old row, because a view can have only one parent
		// and adding it to a new row would otherwise throw.
		for (int i = 0; i < getChildCount(); i++) {
			((LinearLayout) getChildAt(i)).removeAllViews();
		}
		removeAllViews();
		List<View> cells = new ArrayList<View>(itemViews);
		// For example, 3 thumbnails with capacity 4 give 4 cells, with the add cell last. Lowering
		// the capacity only drops the add cell; all existing thumbnails are still placed.
		if (cells.size() < maxRows * maxRowsItemCount) {
			cells.add(addCell);
		}
		// Cells are 64 dp square, which is 128 px at density 2; the 4-pixel margins are raw
		// pixels.
		int side = (int) (64 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < cells.size(); i++) {
			if (i % maxRowsItemCount == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			LayoutParams lp = new LayoutParams(side, side);
			lp.setMargins(4, 4, 4, 4);
			row.addView(cells.get(i), lp);
		}
	}
}
