/*
 * Fills a list with one row per package, showing its label, icon and a check mark. Selection lives
 * in a PackageInfo-to-Boolean map shared with the caller. The adapter only reads that map, so
 * whoever owns it changes the entries and refreshes the list. Row views are recycled through a
 * holder stored in the view's tag.
 */
package com.ixrivik.tools.fsend.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import java.util.HashMap;
import java.util.List;

public final class AppSelectAdapter extends BaseAdapter
{
	private List<PackageInfo> appList = null;
	private Context context = null;
	private HashMap<PackageInfo, Boolean> packagesState = null;
	public AppSelectAdapter(List<PackageInfo> appList ,HashMap<PackageInfo, Boolean> packagesState, Context context)
	{
		this.appList=appList;
		this.context = context;
		this.packagesState=packagesState;
	}
	
	@Override
	public int getCount()
	{
		/** getCount()返回的数字是要显示的条目数目，可以对List列表的大小取值，也可以在里面定义其他数字 */
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns no item, so row data is reached only through appList by position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		/** 当前项ID，默认为position */
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		/** convertview的优化和holder的复用 */
		AppViewHolder viewHolder = new AppViewHolder();
		// A new holder is built on every call, but for a recycled row it is replaced by the one
		// already tagged on the view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.fsend_app_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.appName);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (AppViewHolder) convertView.getTag();
		}

		
		PackageInfo pakInfo = appList.get(position);
		viewHolder.name.setText(pakInfo.applicationInfo.loadLabel(context.getPackageManager()));
		// The check-mark view is looked up on every bind instead of being kept in the holder.
		ImageView selectImage =(ImageView)convertView.findViewById(R.id.app_select);
		// This unboxes the map value, so a package with no entry in packagesState makes the lookup
		// throw NullPointerException. Every listed package needs an entry.
		if( packagesState.get(pakInfo))
		{
			selectImage.setVisibility(View.VISIBLE);
		}
		else
		{
			selectImage.setVisibility(View.GONE);
		}
		
		
		
		BitmapDrawable appIcon;
		try
		{
			// The cast fails for icons that are not BitmapDrawable. The catch then leaves appIcon
			// null, and the default icon is shown below.
			appIcon = (BitmapDrawable) pakInfo.applicationInfo.loadIcon(context.getPackageManager());
		}
		catch (Exception e)
		{
			appIcon = null;
			e.printStackTrace();
		}
		if (appIcon != null)
		{
			viewHolder.icon.setImageBitmap(appIcon.getBitmap());
		}
		else
		{
			viewHolder.icon.setImageResource(R.drawable.defaulticon);
		}

		return convertView;

	}

	private class AppViewHolder
	{
		TextView name;
		ImageView icon;

	}
}
