/*
 * Maps a flat wallpaper list onto rows: getCount, getItemViewType and buildSmallPicView each
 * derive the row-to-wallpaper mapping from the current list size. getView picks a builder by row
 * type, and each builder inflates or reuses its own layout and sizes the images with
 * UiHelper.getHeightByRatio. Each builder loads thumbnails through ImageLoader and sets tap
 * handlers that open the wallpaper preview and then report a click with the wallpaper's ID.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperSpecificListResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 壁纸列表适配器：图片数为奇数时首行显示大图，其余每行显示两张小图
 */
public class WallpaperListAdapter extends BaseAdapter {
    /**
     * Declaring two view types makes the list recycle each layout only into its own builder, so
     * each builder's cast of the tag to WallpaperViewHolder finds its own image fields filled.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int TYPE_BIG_PIC = 0;
    private static final int TYPE_SMALL_PIC = 1;
    
    private Context context = null;
    private List<WallpaperSpecificListResponse> wallpapers = null;
    /**
     * When true, setWallpapers ignores its argument and installs blank entries instead.
     */
    private boolean placeholderMode = false;
    
    public WallpaperListAdapter(Context context) {
        this.context = context;
    }
    
    
    public void setWallpapers(List<WallpaperSpecificListResponse> wallpaperSpecificList) {
        
        // Three blank entries give an odd count, so the list shows one big row followed by one
        // pair row (getCount is 2).
        if (placeholderMode) {
            wallpapers = new ArrayList<WallpaperSpecificListResponse>();
            
            WallpaperSpecificListResponse response = new WallpaperSpecificListResponse();
            response.setThumbnailType("");
            response.setPreview("");
            response.setThumbnail("");
            wallpapers.add(response);
            
            WallpaperSpecificListResponse response2 = new WallpaperSpecificListResponse();
            response2.setThumbnailType("");
            response2.setPreview("");
            response2.setThumbnail("");
            wallpapers.add(response2);
            
            WallpaperSpecificListResponse response3 = new WallpaperSpecificListResponse();
            response3.setThumbnailType("");
            response3.setPreview("");
            response3.setThumbnail("");
            wallpapers.add(response3);
            
        } else {
            // A null list is accepted and yields a count of 0; the list is kept by reference, not
            // copied.
            this.wallpapers = wallpaperSpecificList;
        }
    }
    
    
    public List<WallpaperSpecificListResponse> getWallpapers() {
    	return this.wallpapers;
    }
    
    @Override
    public int getCount() {
        // Pairs round up: 5 wallpapers give ceil(2.5) = 3 rows, and 4 give 2 rows.
        return this.wallpapers == null ? 0 : (int) Math.ceil(this.wallpapers.size() / 2.0F);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // This is only called for positions below getCount, which is 0 when the list is null, so
        // size() is reached only for a non-null list.
        boolean evenItemCount = this.wallpapers.size() % 2 == 0 ? true : false;
        return evenItemCount || position != 0 ? TYPE_SMALL_PIC : TYPE_BIG_PIC;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only row 0 of an odd-sized list is TYPE_BIG_PIC; every other row goes to the
        // small-picture builder.
        int itemType = this.getItemViewType(position);
        return itemType == TYPE_BIG_PIC ? this.buildBigPicView(position, convertView) : this.buildSmallPicView(position, convertView);
    }
    
    private View buildBigPicView(int position, View convertView) {
        WallpaperViewHolder holder;
        if (convertView == null) {
            holder = new WallpaperViewHolder();
            convertView = View.inflate(context, R.layout.wallpaper_category_detail_list_item_bigpic, null);
            holder.bigImage = (ImageView) convertView.findViewById(R.id.big_img);
            convertView.setTag(holder);
        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }
        
        // Height is reset on every bind from a fixed ratio, so a reused view keeps the same
        // proportions.
        holder.bigImage.getLayoutParams().height = UiHelper.getHeightByRatio(0.5555556F);
        
        // The big row occurs only at position 0, so the row position is also the wallpaper index
        // here.
        final WallpaperSpecificListResponse data = this.wallpapers.get(position);
        
        ImageLoader.getInstance().displayImage(data.getThumbnail(), holder.bigImage, MyApplication.getInstance().getBannerImageOptions());
        
        holder.bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openWallpaperPreview(context, data.getPreview(), data.getDownloadURL(), data.getName(), null, data.getEngine_version());
                 PushLogReporter.reportClickEvent2("", 2, data.getID());
            }
        });
        
        return convertView;
    }
    
    private View buildSmallPicView(int position, View convertView) {
        WallpaperViewHolder holder;
        if (convertView == null) {
            holder = new WallpaperViewHolder();
            convertView = View.inflate(context, R.layout.wallpaper_category_detail_list_item_smallpic, null);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.small_img_left);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.small_img_right);
            convertView.setTag(holder);
        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }
        
        // One params object is shared by both images, so the left and right thumbnails get the
        // same height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.leftImage.getLayoutParams();
        layoutParams.height = UiHelper.getHeightByRatio(0.75F);
        
        holder.leftImage.setLayoutParams(layoutParams);
        holder.rightImage.setLayoutParams(layoutParams);
        
        final boolean evenItemCount = this.wallpapers.size() % 2 == 0 ? true : false;
        // With an odd count the big row has used item 0, so pairs shift back by one: for 5 items,
        // row 1 takes items 1 and 2 and row 2 takes items 3 and 4. For 4 items, row 1 takes items
        // 2 and 3.
        final WallpaperSpecificListResponse leftThumbData = evenItemCount ? this.wallpapers.get(position * 2) : this.wallpapers.get(position * 2 - 1);
        final WallpaperSpecificListResponse rightThumbData = evenItemCount ? this.wallpapers.get(position * 2 + 1) : this.wallpapers.get(position * 2);
        
        ImageLoader.getInstance().displayImage(leftThumbData.getThumbnail(), holder.leftImage, MyApplication.getInstance().getWallpaperSmallOptions());
        ImageLoader.getInstance().displayImage(rightThumbData.getThumbnail(), holder.rightImage, MyApplication.getInstance().getWallpaperSmallOptions());
        
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openWallpaperPreview(context, leftThumbData.getPreview(), leftThumbData.getDownloadURL(), leftThumbData.getName(), null, leftThumbData.getEngine_version());
                PushLogReporter.reportClickEvent2("", 2, leftThumbData.getID());
            }
        });
        
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openWallpaperPreview(context, rightThumbData.getPreview(), rightThumbData.getDownloadURL(), rightThumbData.getName(), null, rightThumbData.getEngine_version());
                PushLogReporter.reportClickEvent2("", 2, rightThumbData.getID());
            }
        });
        
        return convertView;
    }
    
    
    /**
     * Shared by both layouts: big rows fill only bigImage, pair rows only leftImage and
     * rightImage.
     */
    private static class WallpaperViewHolder {
        private ImageView bigImage;
        private ImageView leftImage;
        private ImageView rightImage;
    }
    
    
}
