/*
 * Supplies the rows of an AdapterView that lists categories. Each row shows a category name and an
 * icon loaded through ImageLoader, and a tap opens ListActivity for that category and logs a click
 * event. The icon height is worked out in a pre-draw listener from the first rows that get laid
 * out and is stored in itemHeight. Later rows reuse that value without waiting for layout. getView
 * and adjustImageHeight share itemHeight and a keyed tag on the ImageView that marks an image as
 * already sized.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分类adapter
 */
public class CategoryAdapter extends BaseAdapter {

	private ArrayList<CategoryResponse> categories;
	private Context context;

	public ArrayList<CategoryResponse> getCategories() {
		return categories;
	}

	public CategoryAdapter(Context context, ArrayList<CategoryResponse> list) {
		super();
		this.context = context;
		// A null list becomes an empty list, so getCount and getItem never see null. A non-null
		// list is kept by reference, so getCategories returns the caller's own list.
		this.categories = null == list ? new ArrayList<CategoryResponse>()
				: list;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Zero means no row has been measured yet. While it stays zero, getView defers sizing to
	 * adjustImageHeight.
	 */
	private int itemHeight;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.entertainment_read_main_item, null);
		}
		final TextView textView = (TextView) convertView
				.findViewById(R.id.entertainment_read_main_item_image_title);
		textView.setText(categories.get(position).getCategoryName());
		final ImageView image = (ImageView) convertView
				.findViewById(R.id.entertainment_read_main_item_image);
		// This plain tag holds the position as a string. It is separate from the keyed tag under
		// R.string.accept_string that marks the image as sized.
		image.setTag(position + "");
		ImageLoader.getInstance().displayImage(
				categories.get(position).getIconURL(),image,MyApplication.getInstance().getDefaultIconOptions());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ListActivity.class);
				// The extras carry type 5, the category ID and its name into ListActivity.
				intent.putExtra("type", 5);
				intent.putExtra("categoryID", categories.get(position).getCategoryID());
				intent.putExtra("name", categories.get(position).getCategoryName());
				context.startActivity(intent);
				// The position is sent plus one, so the reported position starts at 1.
				PushLogReporter.reportClickEvent3("clickEvent00031",-1,-1,position+1, categories.get(position).getCategoryID(),null);
			}
		});
		// Only the pre-draw listener sets this keyed tag. A recycled row whose image was already
		// sized skips resizing entirely.
		if (image.getTag(R.string.accept_string) == null) {
			if (itemHeight == 0) {
				// Rows built before the first listener fires each register their own listener.
				// Each one computes the same kind of height for its image.
				adjustImageHeight(image, textView);
			} else {
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.height = itemHeight;
				image.setLayoutParams(lp);
			}
		}

		return convertView;
	}

	private void adjustImageHeight(final ImageView imageView,
			final TextView textView) {
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener runs once. This tag check skips an image that is already sized.
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				if (imageView.getTag(R.string.accept_string) == null) {
					imageView.setTag(R.string.accept_string, itemHeight);
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					// Height is the image's laid-out width minus the title's height. For example,
					// width 300 and title 60 give 240, which all later rows then reuse.
					itemHeight = imageView.getWidth() - textView.getHeight();
					lp.height = itemHeight;
					imageView.setLayoutParams(lp);
				}
				// Returning true lets the current draw pass go ahead with the new layout params.
				return true;
			}
		});
	}
}
