/*
 * Supplies list rows for floating-window activities, each showing a FloatWindowResponse's name and
 * an icon loaded from its URL. The list reference is held as given by setActivities, and row views
 * are reused through a ViewHolder stored in each view's tag.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FloatWindowResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FloatWindowAdapter extends BaseAdapter{

    private Context context;
    //封装的对象集合
    private List<FloatWindowResponse> activities;
    // 图片显示方式
    private DisplayImageOptions displayOptions = null;
    
    public FloatWindowAdapter(Context context) {
        this.context = context;
        this.initDisplayOptions();
    }
    
    private void initDisplayOptions() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPurgeable = true;
        option.inInputShareable = true;
        // The gift drawable stands in while loading, for an empty URL and on failure; images are
        // cached in memory and on disc and decoded as RGB_565, two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.gift)
                .showImageForEmptyUri(R.drawable.gift)
                .showImageOnFail(R.drawable.gift)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 图片解码类型
                .decodingOptions(option).build();
    }

    public List<FloatWindowResponse> getActivities() {
        return this.activities;
    }

    public void setActivities(List<FloatWindowResponse> activities) {
        // Stores the caller's list without notifying the attached list view, so
        // notifyDataSetChanged has to be called afterwards for the rows to refresh.
        this.activities = activities;
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not asked for any position.
        return this.activities == null ? 0 : this.activities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        final FloatWindowResponse data = this.activities.get(position);
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.float_window_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.activity_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.activity_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(data.getName());
        // The icon is loaded asynchronously by ImageLoader using the shared display options built
        // in the constructor.
        ImageLoader.getInstance().displayImage(data.getIconURL(), holder.iconView, this.displayOptions);
        return convertView;
    }

    
    private class ViewHolder {
        TextView nameText;
        ImageView iconView;
    }
    
}
