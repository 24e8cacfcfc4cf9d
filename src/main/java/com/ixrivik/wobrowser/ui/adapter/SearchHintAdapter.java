/*
 * Backs a search hint list that shows, when suggestions is non-empty, one downloadable app row
 * built from its first entry at position 0, followed by one text row per hot word. The row count
 * and the hot word index both shift by one when that app row is present, so getCount and getView
 * must agree on the offset. Callers fill the two lists through the getters, which return the
 * adapter's own list objects. The app row passes its download views to AppDownloadManager through
 * a SuggestionHolder, and each hot word row forwards its text to SearchAppActivity.enterSearch.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.SearchAssociativeWordSubResponse;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示和热词适配器
 */
public class SearchHintAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Hot words in display order, indexed by position, or by position - 1 when the suggestion row
	 * occupies position 0.
	 */
	private List<String> hotWords = new ArrayList<String>();
	/**
	 * Only element 0 is ever displayed; any further entries matter only to the emptiness checks.
	 */
	private List<SearchAssociativeWordSubResponse> suggestions = new ArrayList<SearchAssociativeWordSubResponse>();
	private SearchAppActivity activity;

	public SearchHintAdapter(Context context, SearchAppActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	
	@Override
	public int getCount() {
		// Example: 5 hot words with a non-empty suggestion list give 6 rows; with an empty
		// suggestion list they give 5.
		return  suggestions.isEmpty() ? hotWords.size() : (hotWords.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the hot word or suggestion itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused and no holder is stored as a
		// tag.
		View view = null;
			if(position == 0 && !suggestions.isEmpty()){
				SuggestionHolder holder = new SuggestionHolder();
				final SearchAssociativeWordSubResponse data = suggestions.get(position);
				view = View.inflate(context, R.layout.search_correlation_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.search_correlation_app_icon);
				ImageLoader.getInstance().displayImage(data.getIconurl(), holder.icon,
						MyApplication.getInstance().getDefaultIconOptions());
				holder.title = (TextView) view.findViewById(R.id.search_correlation_app_title);
				holder.title.setText(data.getPrdname());
				holder.version = (TextView) view.findViewById(R.id.search_correlation_app_version); //apkVersion
				holder.version.setText(data.getVersionname());
				holder.size = (TextView) view.findViewById(R.id.search_correlation_app_size);
				holder.size.setText(UiHelper.formatFileSize(data.getFilesize()));
				holder.downloadButton = (Button) view.findViewById(R.id.search_correlation_app_download);
				holder.progressLayout = (LinearLayout) view.findViewById(R.id.search_correlation_download_progress_layout);
				holder.versionLayout = (LinearLayout) view.findViewById(R.id.search_correlation_version_layout);
				holder.stateText = (TextView) view.findViewById(R.id.search_correlation_state);
				holder.downloadStateText = (TextView) view.findViewById(R.id.search_download_state);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.search_correlation_progressbar);
				
				// Must follow the findViewById calls above, because bindPackageName builds the
				// DownloadUpdateItem from whatever views the holder has at that moment. It must
				// also precede refreshItemView, which would otherwise receive a null update item.
				holder.bindPackageName(data.getPackagename());
				AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), data.getPackagename());
				
				holder.downloadButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty file size gives 0. A non-numeric one makes Long.valueOf throw,
						// the exception is swallowed and len stays 0. For example, "2048" gives
						// 2048 but "2MB" gives 0.
						long len = 0;
						try {
							if(TextUtils.isEmpty(data.getFilesize())){
								len = 0;
							}else{
								len = Long.valueOf(data.getFilesize());
							}
						} catch (Exception e) {
						}
						DownloadItemInfo info = new DownloadItemInfo(data.getPrdindex(), data.getPrdname(), data.getIconurl()
								, data.getPackagename(), "1", 55, -1, len);
						AppDownloadManager.getInstance().handleItemButtonClickSecond(holder.getUpdateItem(), info, v);
						PushLogReporter.reportEvent("clickEvent00085", data.getPrdindex());
					}
				});
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PushLogReporter.reportAppClick("clickEvent00027", 55, data.getPrdindex(), "1", -1);
						UiHelper.openAppDetail(context, data.getPrdindex(), data.getPrdname(), 55, 0, null, 0, "4", null);
					}
				});
			}else{
				view = View.inflate(context, R.layout.hot_search_item, null);
                final TextView hotWord = (TextView) view.findViewById(R.id.search_hot_word_textview);
                
                // With the suggestion row at position 0, position 1 shows hotWords[0], so the
                // index is shifted back by one.
                if(suggestions.isEmpty()){
                	hotWord.setText(hotWords.get(position));
                }else{
                	hotWord.setText(hotWords.get(position-1));
                }
                
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 上报点击热搜词
						PushLogReporter.reportKeywordClick("clickEvent00041", hotWord.getText().toString(), null);
						
						// The two branches differ only in the third argument, which always ends up
						// equal to SearchAppActivity.isBegin.
						if (SearchAppActivity.isBegin == true){
							activity.enterSearch(hotWord.getText().toString(), true, true,0);
						} else {
							activity.enterSearch(hotWord.getText().toString(), true, false,0);
						}
						
					}
				});
			}
		return view;
	}

	public List<String> getCorrelationWordList() {
		return hotWords;
	}

	public List<SearchAssociativeWordSubResponse> getCorrelationAppList() {
		return suggestions;
	}

	/**
	 * Keeps the app row's views and lazily creates one DownloadUpdateItem over them, which is
	 * handed to AppDownloadManager for refreshing and button clicks.
	 */
	private class SuggestionHolder implements DownloadUpdateProvider {
		private ImageView icon;
		private TextView title;
		private TextView version; //apkVersion
		private TextView size;
		private ProgressBar progressBar;
		private TextView stateText;
		private TextView downloadStateText;
		private LinearLayout progressLayout;
		private LinearLayout versionLayout;
		private Button downloadButton;
		private DownloadUpdateItem updateItem;
		
		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}
		
		/**
		 * Creates the update item only on the first call, from the views assigned so far; later
		 * calls just retarget it to a new package name.
		 */
		public void bindPackageName(String packageName) {
			if (updateItem == null) {
				updateItem = new DownloadUpdateItem(versionLayout, progressLayout, 
		        		downloadButton, progressBar, downloadStateText, stateText);
			}
			updateItem.setPackageName(packageName);
		}
	}
}
