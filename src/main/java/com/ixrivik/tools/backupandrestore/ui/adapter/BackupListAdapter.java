/*
 * Adapts a list of BackupAndRecover entries into list rows, reusing row views through a ViewHolder
 * kept in each view's tag. getView fills the texts and the state button, shows a shared default
 * icon, and then starts an IconLoadTask that picks the real icon off the UI thread. The icon view
 * is tagged with the entry's icon key, and the task checks that key before loading and again
 * before drawing, so a recycled row keeps only its latest image. One click listener, shared by
 * every row, installs the APK of an entry in state 2.
 */
package com.ixrivik.tools.backupandrestore.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.ImageUtils;
import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.fsend.FsendUtils;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.model.AppInfo2;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.util.ArrayList;

public class BackupListAdapter extends BaseAdapter {
	private ArrayList<BackupAndRecover> backups = new ArrayList<BackupAndRecover>();
	private Context context;
	/**
	 * When true, rows show the version instead of the category and hide the state button area.
	 */
	private boolean showVersion;
	private Drawable defaultIcon;
	
	/**
	 * The caller's list is kept, not copied, so later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public BackupListAdapter(Context context, boolean showVersion, ArrayList<BackupAndRecover> list) {
		this.context = context;
		this.showVersion = showVersion;
		backups = list;
		defaultIcon = this.context.getResources().getDrawable(R.drawable.defaulticon);
	}
	
	@Override
	public int getCount() {
		return backups.size();
	}

	@Override
	public Object getItem(int position) {
		return backups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		final BackupAndRecover br = backups.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.backup_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.backup_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.category = (TextView)convertView.findViewById(R.id.category);
			holder.size =(TextView)convertView.findViewById(R.id.app_size_text);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.mainlist_part3_layout);
			holder.button = (Button) convertView.findViewById(R.id.zwares_downloading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.name.setText(br.getName());
		// The size divided by 1024 is turned into text before it is formatted, so 2048 becomes
		// "2".
		holder.size.setText(UiHelper.formatSize(br.getSize()/1024+""));
		// This tag is the key that IconLoadTask compares against, so a load started for an earlier
		// entry on this recycled view is discarded.
		holder.icon.setTag(br.getIconKey());
		holder.layout.setTag(br);
		// Clears any icon left from the view's previous entry until the new load finishes.
		holder.icon.setImageDrawable(defaultIcon);
		if(showVersion){
			holder.layout.setVisibility(View.GONE);
			holder.category.setText("版本："+ br.getVersion());
			// State 0 is passed so the task takes the cache-or-download branch; with no URL the
			// default icon stays.
			if(br.getIconUrl()!=null && !br.getIconUrl().equals(""))
				new IconLoadTask().execute(holder.icon,br,0);
			return convertView;
		}
		
		holder.layout.setVisibility(View.VISIBLE);
		String category = br.getCategory();
		// A category such as "a,b" is shown as "a>b".
		if(category!= null && !"".equals(category) && category.contains(","))
		{
			category = category.replace(",", ">");
		}
		holder.category.setText(category);
		
		/**
		 * 用于处理应用程序的状态
		 */
		String appState = "";
		int imageResurce = 0;
		// States other than 1 to 3 leave the resource id at 0 and the text empty, so the button
		// shows neither a background nor a label.
		switch (br.getState()) {
		case 1:
			imageResurce = R.drawable.btn_green; // 已安装
			appState = "已安装";
			holder.button.setTextColor(context.getResources().getColor(R.color.default_download_finish_color));
			break;
		case 2:
			imageResurce = R.drawable.btn_install; // 可安装
			appState = "安装";
			holder.button.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
			break;
		case 3:
			imageResurce = R.drawable.icon_fail; // 失败
			appState = "失败";
			holder.button.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
			break;
		default:
			break;
		}
		holder.button.setBackgroundResource(imageResurce);
		holder.button.setText(appState);
		
		// The task is started for every state; states outside 0 to 3 load nothing and leave the
		// default icon.
		new IconLoadTask().execute(holder.icon,br,br.getState());
		
		holder.button.setOnClickListener(clickListener);
		holder.layout.setOnClickListener(clickListener);
		return convertView;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				/**
				 * 处理按钮时间，其中v 对应的是调用事件的View的引用
				 */
				BackupAndRecover brAndRecover = (BackupAndRecover) v.getTag();
				// getView tags the row layout with its entry; a view with no tag is ignored, and
				// only state 2 (installable) leads to an install.
				if(brAndRecover!=null && brAndRecover.getState() == 2){
					FsendUtils.installApk(context, brAndRecover.getApkPath());
				}
		}
	};
	
	private class ViewHolder{
		ImageView icon;
		TextView name;
		TextView category;
		TextView size;
		RelativeLayout layout;
		Button button;
	}
	
	 class IconLoadTask extends AsyncTask<Object,Object,Object>{

		@Override
		protected Object doInBackground(Object... arg0) {
			return loadIcon(arg0);
		}
		
		/**
		 * Expects three arguments in order: the ImageView, its entry, and the state that chooses
		 * the icon source.
		 */
		protected Void loadIcon(Object... params) {
		     ImageView img = (ImageView) params[0];  
		     
			 BackupAndRecover app = (BackupAndRecover) params[1];  
			 int state = (Integer) params[2];  
			 // Skips the work if the view has already been rebound to another entry.
			 if(app.getIconKey()==null || !app.getIconKey().equals(img.getTag()))
				 return null;
			 
			 String imageUrl = app.getIconUrl();
			 Bitmap bm = null;
			switch (state) {
			case 2:
				AppInfo2 appinfo = FsendUtils.getAppInfoFromApk(app.getApkPath(),context);
				// No icon is published when the APK cannot be read.
				if(app.getApkPath()==null||appinfo==null || appinfo.getIcon()==null)return null;
				 bm = SendUtils.iconBitmap(appinfo.getIcon(), context);
				break;
			case 1:
				PackageInfo pi;
				try {
					pi = context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
					Drawable drawable = pi.applicationInfo.loadIcon(context.getPackageManager());
					bm = SendUtils.iconBitmap(drawable, context);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
			// Tries the local file first, downloads only on a miss, and saves a successful
			// download so the next call reads the file.
			case 0:
			case 3:
				// 先读本地缓存，没有再下载并保存
				String strPath = ImageUtils.getPicFilePath(MyApplication.getInstance(), imageUrl);
				bm = ImageUtils.loadBitmapFromFile(strPath);
				if (bm == null) {
					bm = ImageUtils.downloadBitmap(imageUrl);
					if (bm != null) {
						ImageUtils.saveBitmap(strPath, bm);
					}
				}
				break;
			default:
				break;
			}
			 // Sends the result to the UI thread even when bm is null; onProgressUpdate skips null
			 // bitmaps.
			 this.publishProgress(img,bm,app);
			return null;
		}
		 
		@Override
		protected void onProgressUpdate(Object... progress) {
			ImageView iconView = (ImageView) progress[0];
			BackupAndRecover app = (BackupAndRecover) progress[2];
			// The same key check runs again on the UI thread, because the row may have been
			// recycled while the icon loaded.
			if(app.getIconKey()==null || !app.getIconKey().equals(iconView.getTag()))
				return;
			if(progress[1]!=null){
				iconView.setImageBitmap((Bitmap) progress[1]);
			}
		}
	 };
}
