/*
 * Binds backup or restore entries to list rows and loads each row's icon off the main thread.
 * getView fills name and size, then version text in backup mode or category and a state button in
 * restore mode, resets the icon and may start an AsyncLoadImage task. The icon view's tag holds
 * the entry's product index; the task checks it before loading and before setting the bitmap, so a
 * recycled row shows only its current entry's icon. In restore mode, button and row taps share one
 * listener, which installs the APK when the entry's state is 2.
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
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.model.AppInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.util.ArrayList;

public class ZBackUpListAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor and read directly, so the caller's later
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<BackupAndRecover> dataList = new ArrayList<BackupAndRecover>();

    private boolean isBackup;
    private Context mContext;
    /**
     * Loaded once and set on each row before its icon loads, so a reused row does not keep showing
     * the previous entry's icon.
     */
    private Drawable defaultIcon;
    
    public ZBackUpListAdapter(Context context, boolean backup,ArrayList<BackupAndRecover> dataList ) {
        mContext = context;
        isBackup = backup;
        this.dataList = dataList;
        defaultIcon = mContext.getResources().getDrawable(R.drawable.defaulticon);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = new ViewHolder();
        BackupAndRecover br = dataList.get(position);
        // A new row is inflated and its child views cached in a holder stored as the view's tag;
        // reused rows take the holder from that tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_list_item, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.backup_item_image);
            holder.appNameText = (TextView) convertView.findViewById(R.id.name);
            holder.discriptText = (TextView) convertView.findViewById(R.id.category);
            holder.appSizeText = (TextView) convertView.findViewById(R.id.app_size_text);
            holder.installLayout = (RelativeLayout)convertView.findViewById(R.id.mainlist_part3_layout);
            holder.downloadBtn = (Button)convertView.findViewById(R.id.zwares_downloading);
            convertView.setTag(holder);
        } else {
            // 利用ViewHolder的缓存功能
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.appNameText.setText(br.getAppName());
        // Divides the size by 1024 and passes the result as a string to formatSize, e.g. 2,560,000
        // gives 2500.
        holder.appSizeText.setText(WostoreUtils.formatSize(br.getAppSize()/1024+""));
        // Ties this icon view to the entry; AsyncLoadImage compares this tag to detect that the
        // row now shows another entry.
        holder.iconImage.setTag(br.getProductIndex());
        // The click listener reads this entry back from the view's tag.
        holder.installLayout.setTag(br);
        holder.iconImage.setImageDrawable(defaultIcon);
        if (isBackup) {
			holder.installLayout.setVisibility(View.GONE);
			holder.discriptText.setText("版本："+br.getVersionName());
			// Backup mode loads an icon only for a non-empty URL, using load type 0, the URL path.
			if (br.getIconURL() != null && !br.getIconURL().equals("")) {
				new AsyncLoadImage().execute(holder.iconImage,br,0);
			}
        }else {
        	holder.installLayout.setVisibility(View.VISIBLE);
        	//还原的分类显示
        	String category = br.getCategory();
            // Commas in the category become '>', e.g. "Tools,Office" reads "Tools>Office".
            if (null != category && !"".equals(category) && category.contains(",")) {
            	category = category.replace(",", ">");
            }
            holder.discriptText.setText(category);
        	//状态切换
            int imageResurce = 0;
            String msgText = "";
            // States 1, 2 and 3 choose the button look; any other state leaves resource 0 and
            // empty text, and resource 0 clears the background.
            switch (br.getAppState()) {
            case 1:
                imageResurce = R.drawable.btn_green;
                msgText = "已安装";
                holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.default_download_finish_color));
                break;
            case 2:
                imageResurce = R.drawable.btn_install;
                msgText = "安装";
                holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.default_bar_title_color));
                break;
            case 3:
                imageResurce = R.drawable.icon_fail;
                msgText = "失败";
                holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.default_bar_title_color));
                break;
            default:
                break;
            }
            holder.downloadBtn.setBackgroundResource(imageResurce);
            holder.downloadBtn.setText(msgText);
        	
        	
        	// Restore mode always starts a load with the state as load type: 1 takes the installed
        	// app's icon, 2 the APK file's icon, 3 the URL.
        	new AsyncLoadImage().execute(holder.iconImage, br,br.getAppState());
        	
        	holder.downloadBtn.setOnClickListener(clickListener);
        	holder.installLayout.setOnClickListener(clickListener);
        }
        
        return convertView;
    }
    
    View.OnClickListener clickListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only views tagged with an entry act; a view without such a tag yields null and the
			// tap does nothing.
			BackupAndRecover brAndRecover = (BackupAndRecover)v.getTag();
			if (brAndRecover != null) {
				// State 2 installs the APK found at the entry's local path.
				if (brAndRecover.getAppState() == 2) {//没安装 重新安装
	        		String localFilePath = brAndRecover.getPath();
	            	SendUtils.installApk(mContext, localFilePath);
				}
			}
			
		}
	};
    
    
     
    
    /**
     * 异步加载图片
     * */
    class AsyncLoadImage extends AsyncTask<Object, Object, Void> {
        
        @Override
        protected Void doInBackground(Object... params) {
            // Arguments are positional, icon view, entry and an Integer load type, and must match
            // the order used in the execute calls in getView.
            ImageView imageiconView = (ImageView) params[0];
            BackupAndRecover brAndRecover = (BackupAndRecover) params[1];
            int typeId = (Integer)params[2];
            // Nothing is loaded when the row was already reused for another entry, which saves the
            // download or lookup.
            if (brAndRecover.getProductIndex() != null 
                    && brAndRecover.getProductIndex().equals(imageiconView.getTag())){
                Bitmap bitmap = null;
                String iconUrl = brAndRecover.getIconURL();
                switch (typeId) {
				// Types 3 and 0 first try a cached file for the URL, then download and save the
				// bitmap so later loads read it from disk.
				case 3:
				case 0:
					//图片资源提供Url
					 String strPath = ImageUtils.getImagePathByIDUrl(MyApplication.getInstance() , iconUrl);
		                bitmap = ImageUtils.getBitmapByPath(strPath);
		                if (bitmap == null) {
		                    bitmap = ImageUtils.getBitmapByUrl(iconUrl);
		                    if (bitmap != null) {
		                        ImageUtils.saveBitmapByPath(strPath, bitmap);
		                    }
		                }
					break;
				// Type 1 asks the package manager for the installed app's icon; if the package is
				// not found, the bitmap stays null and the default icon remains.
				case 1:
					PackageManager pm = mContext.getPackageManager();
					try {
						PackageInfo packInfo = pm.getPackageInfo(brAndRecover.getPackageName(), 0);
						PackageManager pmg = mContext.getPackageManager();
						Drawable drawable = packInfo.applicationInfo.loadIcon(pmg);
						bitmap = SendUtils.iconBitmap(drawable, mContext);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					break;
				// Type 2 reads the icon from the APK at the entry's path; missing path, info or
				// icon ends the task without publishing.
				case 2:
					AppInfo appinfo = SendUtils.getAppinfo(brAndRecover.getPath(),
							mContext);
					if (brAndRecover.getPath() ==null || appinfo == null || appinfo.getAppIcon() == null) 
					{
						 return null;
					}
					bitmap = SendUtils.iconBitmap(appinfo.getAppIcon(), mContext);
					break;
				default:
					break;
				}
                // publishProgress hands the result to onProgressUpdate, which runs on the main
                // thread where views may be changed.
                publishProgress(imageiconView,bitmap,brAndRecover);
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Object... values) {
            ImageView imageiconView = (ImageView) values[0];
            BackupAndRecover tag = (BackupAndRecover)values[2];
            // Checks the tag again since the row may have been rebound during the load; a null
            // bitmap leaves the default icon.
            if (tag.getProductIndex() != null 
                    && tag.getProductIndex().equals(imageiconView.getTag())) {
                if (values[1] != null) {
                    imageiconView.setImageBitmap((Bitmap)values[1]);
                }
            }
        }
    }
    
    /**
     * Caches a row's child views so reused rows skip the findViewById lookups.
     */
    private class ViewHolder {
    	 ImageView iconImage;
    	 RelativeLayout installLayout;
    	 TextView appNameText;
    	 TextView discriptText;
    	 TextView appSizeText;
    	 Button downloadBtn;
    }
}
