/*
 * Supplies item views for an Android Gallery that loops endlessly over a list of adverts. The
 * count is Integer.MAX_VALUE and every position is mapped to an advert by modulo, so the list must
 * be non-empty. Each item is an inflated layout whose ImageView has a fixed height. Its icon is
 * loaded by Universal Image Loader with a default banner drawable for stub, empty and failed
 * cases. getView reuses prebuilt previous or next views whose position tag matches and then
 * rebuilds both neighbours. An optional AutoLoadListAdapter is told which advert index is showing.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 图片轮播的Adapter
 */
public class GalleryAdapter extends BaseAdapter {
	private ArrayList<AdvertisementResponse> adverts = new ArrayList<AdvertisementResponse>();

	private Context context;

	/**
	 * Prebuilt views for the positions beside the last one shown, tagged with their Integer
	 * position.
	 */
	private View prevView, nextView;

	/**
	 * Image view of the most recently built item; replaced on every createItemView call.
	 */
	private ImageView currentImage;
    private  int advertHeight;

	private AutoLoadListAdapter callback;

    private DisplayImageOptions displayOptions;

	public GalleryAdapter(ArrayList<AdvertisementResponse> adverts,
                          Context context, int advertHeight) {
		super();
		this.adverts = adverts;
		this.context = context;
        this.advertHeight = advertHeight;


        //ImageLoader的option
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPurgeable = true;
        option.inInputShareable = true;
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.banner_default_icon)
                .showImageForEmptyUri(R.drawable.banner_default_icon)
                .showImageOnFail(R.drawable.banner_default_icon)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(option).build();


	}

	public AutoLoadListAdapter getCallback() {
		return callback;
	}

	public void setCallback(AutoLoadListAdapter callBackAdapter) {
		this.callback = callBackAdapter;
	}

	public ArrayList<AdvertisementResponse> getAdverts() {
		return adverts;
	}

	public void setAdverts(ArrayList<AdvertisementResponse> advertDatas) {
		this.adverts = advertDatas;

	}



	@Override
	public int getCount() {
		// Makes the gallery effectively endless; with 3 adverts, position 7 shows advert 7 % 3 =
		// 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return adverts.get(position % adverts.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a neighbour built on an earlier call when its tag equals this position, otherwise
		// builds a fresh view.
		View v = prevView != null
				&& Integer.valueOf(position).equals(prevView.getTag()) ? prevView : (nextView != null
				&& Integer.valueOf(position).equals(nextView.getTag()))  ? nextView :
				createItemView(position);
				
		// Position 0 has no previous view because -1 would give a negative modulo index.
		if(position > 0){
			prevView = createItemView(position - 1);
		}

		// Both neighbours are rebuilt on every call, each starting its own image load.
		nextView = createItemView(position + 1);
		// Reported after the neighbours are built, since createItemView also reports their
		// indices; this last call leaves the indicator on the shown advert.
		if(callback != null)
			callback.updateBannerPoint(position % adverts.size());
		
		return v;
	}

	private View createItemView(int position) {
		View item;
		item = LayoutInflater.from(context).inflate(R.layout.item  , null);
		Gallery.LayoutParams p = new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(p);
		currentImage = (ImageView) item.findViewById(R.id.gallery_image);
        RelativeLayout.LayoutParams param =   new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, advertHeight);
        currentImage.setLayoutParams(param);
        // This tag is replaced by the position at the end of the method, which is what getView
        // matches against.
        item.setTag(currentImage);

        currentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(adverts.get(position % adverts.size()).getIconURL(), currentImage,displayOptions);

        if(callback != null)
			callback.updateBannerPoint(position % adverts.size());
		item.setTag(position);
		return item;
	}

}
