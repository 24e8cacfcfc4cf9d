/*
 * Builds one image tile for a list, loading its image through Universal Image Loader with disk
 * caching only. Its width is 11/24 of the screen, and its starting height follows a fixed 485:345
 * ratio. When the load completes, the height is replaced by the height of the image scaled to the
 * tile width, and failures are retried up to five attempts in all. The data's color string sets
 * the background of the text holder.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 *
 * 列表图片行
 */
public class MobileLifeView extends RelativeLayout {

	private Context mContext;
	private MobileLifeResponse myData;
	private LinearLayout textHolder;
	private ImageView childImage;
	private TextView childText;

	private RelativeLayout.LayoutParams selfLayoutParams;
	private int screenWith;//屏幕宽度

	/**
	 * Tile width in pixels; both the ratio height and the scaled image height derive from it.
	 */
	private int selfWith;//图片宽度
	private DisplayImageOptions imageOptions;//图片下载配置信息

	public MobileLifeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MobileLifeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobileLifeView(Context context) {
		super(context);
	}

	private static final int SCREEN_PARTS = 24;
	private static final int WIDTH_PARTS = 11;
	private static final int IMAGE_HEIGHT_RATIO = 485;
	private static final int IMAGE_WIDTH_RATIO = 345;
	private static final int OPAQUE_ALPHA = 0xFF;
	private static final int INTEGER_9 = 9;
	private static final int INTEGER_7 = 7;
	private static final int MAX_LOAD_TIMES = 5;
	private static final int INTEGER_3 = 3;
	private static final int HEX_RADIX = 16;
	public MobileLifeView(Context context, MobileLifeResponse data, int isLeftSide) {
		super(context);
		mContext = context;
		//图片下载配置信息
		final BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true; //内存不足时自动回收内存
		option.inInputShareable = true; //输入数据可共享
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false) //不在内存缓存
				.cacheOnDisc(true) //在硬盘存储
				.imageScaleType(ImageScaleType.EXACTLY) //设置图片显示类型
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.decodingOptions(option)
				.build();
		//计算图片的宽度和高度
		screenWith = WostoreUtils.getScreenWidth();
		// Example: a screen width of 1080 gives 1080*11/24 = 495, and a height of 495*485/345 =
		// 695 after integer division.
		selfWith = screenWith * WIDTH_PARTS / SCREEN_PARTS;

		selfLayoutParams = new RelativeLayout.LayoutParams(selfWith,  selfWith * IMAGE_HEIGHT_RATIO/IMAGE_WIDTH_RATIO );

		View.inflate(mContext , R.layout.mobile_life_item, this);

		textHolder = (LinearLayout)findViewById(R.id.mobile_life_holder);
		childImage = (ImageView)findViewById(R.id.mobile_life_image);
		// The name TextView is created in code and appended to the inflated holder.
		childText = new TextView(mContext);
		textHolder.addView(childText);

		//设置行高
		setLayout();
		//设置数据
		setData(data);
	}

	/**
	 * 设置图片行的高度
	 */
	public void setLayout() {
		setLayoutParams(selfLayoutParams);
	}
	/**
	 * 设置数据
	 * @param data
	 */
	private void setData(MobileLifeResponse data) {
		myData = data;
		int red = 0, green = 0, blue = 0,alpha  = OPAQUE_ALPHA;
		try {
			// Expects a string like #RRGGBBAA with hex pairs at 1-3, 3-5, 5-7 and 7-9. Parsing
			// stops at the first failure and keeps what was read, so #RRGGBB keeps its colour with
			// alpha 0xFF, and a null string gives opaque black.
			red = Integer.parseInt(myData.getColor().substring(1, 3), HEX_RADIX);
			green = Integer.parseInt(myData.getColor().substring(3, 5), HEX_RADIX);
			blue = Integer.parseInt(myData.getColor().substring(5, 7), HEX_RADIX);
			alpha = Integer.parseInt(myData.getColor().substring(7, 9), HEX_RADIX);
		} catch (Exception e) {
			e.getMessage();
		}
		textHolder.setBackgroundColor(Color.argb(alpha, red, green, blue));
		childText.setText(myData.getName()); //设置名称
		childImage.setTag(myData.getID());
		ImageLoader.getInstance().displayImage(myData.getIconURL(),childImage, imageOptions, imageLoadingListener);

	}

	/**
	 * Failure count for this tile, shared across retries.
	 */
	private int loadImageTimes;
	private ImageLoadingListener imageLoadingListener= new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {}

		@Override
		public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			// Each failure re-requests the same URI with this listener but without imageOptions;
			// the fifth failure ends the retries, so at most five attempts are made.
			loadImageTimes++;
			if(loadImageTimes!=MAX_LOAD_TIMES){
				ImageLoader.getInstance().displayImage(imageUri, (ImageView) view,imageLoadingListener);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			try {
				if(loadedImage!=null){
					view.setVisibility(View.VISIBLE);
					//根据图片的宽高等比例缩放
					float scale= ((float) selfWith) / (loadedImage.getWidth());
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap bitmap=Bitmap.createBitmap( loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);

					selfLayoutParams.height=bitmap.getHeight();
				}

				// Runs even when no bitmap came back, then keeping the ratio height; it replaces
				// the RelativeLayout params set by setLayout with LinearLayout params.
				MobileLifeView.this.setLayoutParams(
						new LinearLayout.LayoutParams(selfWith, selfLayoutParams.height));
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			childImage.setVisibility(View.GONE);
		}
	};
}
