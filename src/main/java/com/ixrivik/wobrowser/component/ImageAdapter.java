/*
 * Supplies banner views for an endlessly looping gallery: it reports Integer.MAX_VALUE items and
 * maps each position onto the advert list with a modulo. getView serves a cached neighbour view
 * when its tag matches and otherwise inflates one, then prebuilds the views on either side. Each
 * built view loads its image through ImageLoader and reports its dot index to the callback
 * adapter.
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

public class ImageAdapter extends BaseAdapter {

	private ArrayList<AdvertisementResponse> advertDatas = new ArrayList<AdvertisementResponse>();

	private DisplayImageOptions imageOptions;

	private Context context;

	private ImageView imageView;
	
	private View preView;
	
	private View nextView;
	
	// banner高度
	private int advertHeight;
	
	private AutoLoadListAdapter callBackAdapter;

	public AutoLoadListAdapter getCallBackAdapter() {
		return callBackAdapter;
	}

	public void setCallBackAdapter(AutoLoadListAdapter callBackAdapter) {
		this.callBackAdapter = callBackAdapter;
	}

	public ArrayList<AdvertisementResponse> getAdvertDatas() {
		return advertDatas;
	}

	public void setAdvertDatas(ArrayList<AdvertisementResponse> advertDatas) {
		this.advertDatas = advertDatas;
	}

	public ImageAdapter(ArrayList<AdvertisementResponse> adverts,
			Context context, int advertHeight) {
		this.advertDatas = adverts;
		this.context = context;
		this.advertHeight = advertHeight;
		// Purgeable, input-shareable decoding is passed to the loader together with RGB_565 (2
		// bytes per pixel) and power-of-two downsampling. The default banner drawable shows while
		// loading, for an empty URL and on failure.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;
		// 初始化图片功能-默认图片等设置
		this.imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_default_icon)
				.showImageForEmptyUri(R.drawable.banner_default_icon)
				.showImageOnFail(R.drawable.banner_default_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option)// 设置对选项进行解码
				.build();
	}

	public int getCount() {
		// 使得样式无限循环
		return Integer.MAX_VALUE;
	}

	/**
	 * The list must be non-empty, since position % 0 throws ArithmeticException. Example: with 3
	 * adverts, position 7 maps to index 1.
	 */
	public Object getItem(int position) {
		// 解决IndexOfBoundException
		return advertDatas.get(position % advertDatas.size());
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// Tags hold the Integer position set at the end of initView, so these matches reuse a view
		// built as a neighbour on an earlier call; convertView is not used.
		if (preView!=null&&Integer.valueOf(position).equals(preView.getTag())) {
			view = preView;
		}else if (nextView!=null&&Integer.valueOf(position).equals(nextView.getTag())) {
			view = nextView;
		}else {
			view = initView(position);
		}
		
		// Neighbours are rebuilt on every call, so each getView inflates up to three views;
		// position 0 gets no left neighbour.
		if (position>0) {
			preView = initView(position - 1);
		}
		nextView = initView(position+1);
		if (this.callBackAdapter != null) {
			this.callBackAdapter.updateBannerPoint(position % advertDatas.size());
		}
		
		return view;
	}

	private View initView(int position) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item,
				null);
		// 构建Gallery布局参数
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 为Gallery设置布局
		convertView.setLayoutParams(params);
		this.imageView = (ImageView) convertView
				.findViewById(R.id.gallery_image);

		// 为ImageView设置宽高
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, advertHeight);
		imageView.setLayoutParams(imageLp);
		// This tag is replaced by the Integer position before returning, and that position is what
		// getView compares against.
		convertView.setTag(imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// 加载广告图片
		ImageLoader.getInstance().displayImage(
				advertDatas.get(position % advertDatas.size())
						.getIconURL(), imageView, imageOptions);
		
		// Runs for every built view, neighbours included. getView then reports the displayed
		// position last, so the last index reported is position % size.
		if (this.callBackAdapter != null) {
			this.callBackAdapter.updateBannerPoint(position
					% advertDatas.size());
		}
		convertView.setTag(position);
		return convertView;
	}

}
