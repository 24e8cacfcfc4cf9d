/*
 * Shows the apps being sent, each with an icon whose look follows a state code from a map shared
 * with the sender. The constructor makes a grayscale icon for every app up front. State 257 shows
 * that gray icon pulsing. State 258 frees the gray copy and shows a full-color icon with a check
 * mark. State 259 shows the color icon with an installed-style mark. Color icons are made on first
 * need and cached per PackageInfo. Every getView inflates a fresh row, so no view is reused.
 */
package com.ixrivik.tools.fsend.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.wobrowser.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SendingAppAdapter extends BaseAdapter
{
	private ArrayList<PackageInfo> appList = null;
	private Context context = null;
	private HashMap<PackageInfo, Integer> statesMap = null;
	private HashMap<PackageInfo, Bitmap> grayIcons = new HashMap<PackageInfo, Bitmap>();
	private HashMap<PackageInfo, Bitmap> colorIcons = new HashMap<PackageInfo, Bitmap>();

	public SendingAppAdapter(ArrayList<PackageInfo> selectedAppList, HashMap<PackageInfo, Integer> packagesState,
			Context mContext)
	{
		// The list is iterated in the constructor, so it must be non-null here even though
		// getCount tolerates null.
		appList = selectedAppList;
		context = mContext;
		statesMap = packagesState;
		loadGrayIcons();
	}

	@Override
	public int getCount()
	{
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each bind starts from a fresh row in its layout defaults.
		convertView = LayoutInflater.from(context).inflate(R.layout.fsend_sending_app_item, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.appIcon);
		TextView textView = (TextView) convertView.findViewById(R.id.appName);

		PackageInfo pakInfo = appList.get(position);
		textView.setText(pakInfo.applicationInfo.loadLabel(context.getPackageManager()));
		ImageView selectImage = (ImageView) convertView.findViewById(R.id.app_select);
		// This unboxes the map value, so every listed package needs a state entry or the switch
		// throws NullPointerException. Any code other than 257, 258 and 259 leaves the fresh row
		// without an icon.
		switch (statesMap.get(pakInfo))
		{
		case 257:// 发送中
			// Fades between 20% and full opacity over 600 ms, reversing direction each time and
			// repeating without end.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
			alphaAnimation.setDuration(600);
			imageView.setAnimation(alphaAnimation);
			imageView.setImageBitmap(grayIcons.get(pakInfo));
			alphaAnimation.start();
			break;
		case 258:// 已发送
			
			// The gray bitmap is recycled and removed once its send completes. A later return to
			// 257 would get null from grayIcons and show no image.
			if(grayIcons.containsKey(pakInfo))
			{
				grayIcons.get(pakInfo).recycle();
				grayIcons.remove(pakInfo);
			}
			if(!colorIcons.containsKey(pakInfo))
			{
				colorIcons.put(pakInfo, iconBitmap(pakInfo));
			}
			imageView.setImageBitmap(colorIcons.get(pakInfo));
			selectImage.setVisibility(View.VISIBLE);
			imageView.clearAnimation();
			break;
		case 259:// 已安装
			if(!colorIcons.containsKey(pakInfo))
			{
				colorIcons.put(pakInfo, iconBitmap(pakInfo));
			}
			imageView.setImageBitmap(colorIcons.get(pakInfo));
			// This changes the background, not the visibility, so the mark keeps whatever
			// visibility the layout gives it.
			selectImage.setBackgroundResource(R.drawable.bt_installed_normal);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Runs once from the constructor for every listed package.
	 */
	private void loadGrayIcons()
	{
		// Each app's icon is decoded once here only to make its gray copy. The color source is not
		// kept, so states 258 and 259 decode it again.
		for (PackageInfo packageInfo : appList)
		{
			// 转换成灰色图标
			Bitmap grayBitmap = toGrayscale(iconBitmap(packageInfo));
			grayIcons.put(packageInfo, grayBitmap);
		}

	}

	/**
	 * The app's icon drawn into an icon-sized bitmap, whatever kind of drawable it is.
	 */
	private Bitmap iconBitmap(PackageInfo packageInfo)
	{
		return SendUtils.iconBitmap(packageInfo.applicationInfo.loadIcon(context.getPackageManager()), context);
	}

	/**
	 * 生成灰色图标
	 */
	public Bitmap toGrayscale(Bitmap bmpOriginal)
	{
		// Returns a new bitmap and leaves the source untouched. The caller owns both and the
		// source is not recycled.
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();
		// 创建一张一样大小的新图片
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each color to its gray value and leaves alpha unchanged, so
		// transparent icon edges stay transparent.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		// 将绘图颜色转成灰色
		paint.setColorFilter(f);
		// 将原始图画到灰度图上面
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

}
