/*
 * Shows reading categories as tiles, each with an image and a title. Tapping a tile opens
 * ListActivity with type 5 and the category's ID and name, then logs the click with the 1-based
 * position. Tile image height is derived from the first measured tile as image width minus title
 * height, kept in the shared height field and applied to later tiles. Measuring happens in a
 * one-shot pre-draw listener, because sizes are not known while getView runs.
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

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 阅读分类 适配器
 *
 */
public class ReadCategoryApapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CategoryResponse> responses;

    public ArrayList<CategoryResponse> getResponses() {
		return responses;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept by reference and shared with getResponses.
	 */
	public ReadCategoryApapter(Context mContext, ArrayList<CategoryResponse> responses) {
        this.mContext = mContext;
        if (responses == null)
            this.responses = new ArrayList<CategoryResponse>();
        else
            this.responses = responses;
    }

    @Override
    public int getCount() {
        return responses.size();
    }

    @Override
    public Object getItem(int position) {
        return responses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled but there is no holder, so the child views are looked up on every
            // bind.
            convertView = View.inflate(mContext, R.layout.entertainment_read_main_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.entertainment_read_main_item_image_title);
        textView.setText(responses.get(position).getCategoryName());
        final ImageView image = (ImageView) convertView.findViewById(R.id.entertainment_read_main_item_image);
        image.setTag(position + "");
        ImageLoader.getInstance().displayImage(responses.get(position).getIconURL(), image,
                MyApplication.getInstance().getImageOptions());
        // The listener is replaced on each bind and captures this position. It reads responses at
        // click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ListActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("categoryID", responses.get(position).getCategoryID());
                intent.putExtra("name", responses.get(position).getCategoryName());
                mContext.startActivity(intent);
                // The log position is 1-based, so the first tile reports 1.
                LogPush.sendLog4Entertainment("clickEvent00031", -1, -1, position + 1, responses.get(position).getCategoryID(),null);
            }
        });
        // R.string.accept_string is used only as a tag key. It is set inside the pre-draw
        // callback, so a tile measured there skips this block on later binds.
        if (image.getTag(R.string.accept_string) == null) {
            // Until some tile has been measured, each new tile registers its own listener, and the
            // callback that runs updates height for all later binds.
            if (height == 0) {
                addViewTreeObserver(image, textView);
            } else {
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                lp.height = height;
                image.setLayoutParams(lp);
            }
        }
        return convertView;
    }

    /**
     * Shared tile image height in pixels. 0 means not yet measured.
     */
    private int height = 0;

    private void addViewTreeObserver(final ImageView image, final TextView textView) {
        ViewTreeObserver vto = image.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the callback runs once per registration.
                image.getViewTreeObserver().removeOnPreDrawListener(this);
                if (image.getTag(R.string.accept_string) == null) {
                    // The tag stores height from before the recomputation, which is 0 on the first
                    // measurement. Only the tag's non-null presence is ever checked.
                    image.setTag(R.string.accept_string, height);
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    // For example, an image 300 px wide above a title 40 px tall gives a height of
                    // 260 px.
                    height = image.getWidth() - textView.getHeight();
                    lp.height = height;
                    image.setLayoutParams(lp);
                }
                // Returning true lets the current frame draw with the new layout params.
                return true;
            }
        });
    }

}
