/*
 * Lays out the floating activity window: it inflates one of two child layouts into itself, chosen
 * by the isLeft style attribute (true by default), and offers setters for its text and image.
 * Images load through Universal Image Loader with the gift drawable as placeholder, empty and
 * error image. They are cached in memory and on disk and decoded as RGB_565.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class FloatRelativeLayout extends RelativeLayout {

	private ImageView mImageView = null;

	private TextView mTextView = null;
	private DisplayImageOptions imageOptions = null;

	public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The typed array is recycled only after isLeft has been read and the child views found.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FloatRelativeLayout, defStyle, 0);
		boolean isLeft = a.getBoolean(R.styleable.FloatRelativeLayout_isLeft, true);
		LayoutInflater.from(context).inflate(isLeft?R.layout.float_window_layout_left:R.layout.float_window_layout, this);
		mTextView = (TextView) findViewById(R.id.activity_text);
		mImageView = (ImageView) findViewById(R.id.activity_img);
		initImageLoaderOption();
		a.recycle();
	}

	// 初始化UIL
	private void initImageLoaderOption() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gift).showImageForEmptyUri(R.drawable.gift)
				.showImageOnFail(R.drawable.gift).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(option).build();
	}

	/**
	 * Inflation-time constructor; a defStyle of 0 means no default style attribute supplies
	 * isLeft.
	 */
	public FloatRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Null or empty strings are ignored, so the current image stays.
	 */
	public void setImageView(String str) {
		if(str != null&&!str.isEmpty()){
			ImageLoader.getInstance().displayImage(str, mImageView, imageOptions);
		}
	}
	
	/**
	 * Likewise keeps the current text for null or empty input.
	 */
	public void setText(String str){
		if(str != null&&!str.isEmpty()){
			mTextView.setText(str);
		}
	}
	
}
