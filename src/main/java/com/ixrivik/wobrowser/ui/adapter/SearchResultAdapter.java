/*
 * Binds search results to list rows, choosing per item an app detail card, a compact app row or a
 * topic banner. getView routes on type and isResult. Each bind method reuses convertView only when
 * its tag holds the matching holder class, and app rows also refuse reuse while their package's
 * entry in AppDownloadManager.downloadItems is in state 2 or 3. App rows give AppDownloadManager a
 * holder-owned DownloadUpdateItem for state refresh and download clicks, while banners open a web
 * page, topic list or wallpaper list, or return a page to SearchAppActivity. The static search
 * keyword is shared by all instances and attached by detail rows.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.Toast;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.SearchAppResponse;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.WallPaperDetailListActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Image options used only for topic banners: disk cache without memory cache, RGB_565 decoding
	 * and power-of-two downsampling, with the banner placeholder shown while loading, for an empty
	 * URI and on failure.
	 */
	private DisplayImageOptions imageOptions;
	
	//此条目为软件名称
	private static final String TYPE_APP = "1";
	
	//此条目为专题
	private static final String TYPE_AREA = "2";
	
	//此条目为其他结果
	private static final String TYPE_RESULT = "3";
	
	/**
	 * Static, so one value is shared by every adapter instance and outlives any one of them. It is
	 * set through setKeyword and read when detail rows start a download or open app details.
	 */
	private static String searchKeyword = null;

	/**
	 * Read by getView by position; callers fill it through getSearchAppList.
	 */
	private List<SearchAppResponse> results = new ArrayList<SearchAppResponse>();


	public SearchResultAdapter(Context context) {
		this.context = context;
		// These BitmapFactory flags reach the image loader through decodingOptions below.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_default_icon)          //设置图片加载期间显示的图片
				.showImageForEmptyUri(R.drawable.banner_default_icon)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.banner_default_icon)  //设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)  //设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.decodingOptions(option) //设置图片的解码配置
				.build();   //构建完成
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the SearchAppResponse.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// Guards against a position past the list end by returning an empty placeholder view
		// instead of throwing.
		if (position >= results.size()){
			return new View(this.context);
		}
		
		final SearchAppResponse data = results.get(position);
		
		String type = data.getType();
		
		// Routing example: type "1" with isResult "1" gets the compact result row. Type "1" with
		// any other isResult, including null, gets the detail card. Type "2" gets the banner, and
		// type "3" gets the compact row.
		if (TYPE_APP.equals(type)){
			
			if (!TYPE_APP.equals(data.getIsResult())){
				convertView = bindDetailView(convertView, data);
				
			} else {
				convertView = bindResultView(convertView, data);
			}
			
		} else if (TYPE_AREA.equals(type)) {
			convertView = bindAreaView(convertView, data);
		} else if (TYPE_RESULT.equals(type)){
			convertView = bindResultView(convertView, data);
		}
		
		return convertView;
	}
	
	/**
	 * Fills a compact app row with title, download count, size, an other-resource label and
	 * download state, and sets its two click handlers. Returns the recycled or newly inflated
	 * view.
	 */
	public View bindResultView(View convertView, final SearchAppResponse data){
		ResultHolder holder = null;
		// 根据包名查找下载状态
		DownloadItemInfo item = AppDownloadManager.downloadItems.get(data.getPackagename());
		int downloadState = 0;
		if (item != null){
			downloadState = item.getDownloadState();
		}
		
		// A fresh row is inflated when there is nothing to recycle, when the recycled view belongs
		// to another layout, or when the package is in download state 2 or 3. The tagged holder is
		// reused only in the remaining cases.
		if ((convertView == null) || !(convertView.getTag() instanceof ResultHolder)
				|| downloadState == 3 || downloadState == 2){
			// 中间软件信息
			holder = new ResultHolder();
			convertView = View.inflate(context, R.layout.search_app_result_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.search_result_app_icon);
			holder.title = (TextView) convertView.findViewById(R.id.search_result_app_title);
			holder.downloadCount = (TextView) convertView.findViewById(R.id.search_result_app_download_count);
			holder.size = (TextView) convertView.findViewById(R.id.search_result_app_size);
			holder.downloadButton = (Button) convertView.findViewById(R.id.search_result_app_download);
			
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.search_result_app_download_progress_layout);
			holder.downloadTimesLayout = (LinearLayout) convertView.findViewById(R.id.search_result_app_downloadtimes_layout);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.search_result_app_progressbar);
			holder.stateText = (TextView) convertView.findViewById(R.id.search_result_app_state);
			holder.downloadStateText = (TextView) convertView.findViewById(R.id.search_result_download_state);
			holder.otherResText = (TextView) convertView.findViewById(R.id.search_result_app_otherres);
			convertView.setTag(holder);
		}else{
			holder = (ResultHolder) convertView.getTag();
		}
		
		holder.title.setText(data.getPrdname());
		holder.downloadCount.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
		holder.size.setText(UiHelper.formatFileSize(data.getFilesize()));
		// The text is cleared in the else branch so a recycled row does not keep the label from an
		// earlier item.
		if (UiHelper.isOtherResource(data.getPrdindex())) {
			holder.otherResText.setText(R.string.other_res);
		}else{
			holder.otherResText.setText("");
		}
		// Rebinding the package name retargets a recycled holder's update item before
		// refreshItemView draws its state.
		holder.bindPackageName(data.getPackagename());
		AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), data.getPackagename());
		
		// holder is reassigned above, so the anonymous listener needs this final copy to capture
		// it.
		final ResultHolder clickHolder = holder;
		holder.downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PushLogReporter.reportEvent("clickEvent00085", data.getPrdindex() ,"55");
				
				// Same length rule as in the other download handlers: an empty or non-numeric file
				// size leaves len at 0.
				long len = 0;
				try {
					if(TextUtils.isEmpty(data.getFilesize())){
						len = 0;
					}else{
						len = Long.valueOf(data.getFilesize());
					}
				} catch (Exception e) {
				}
				
				String currentTitle = null;
				String type = null;
				// Items with isResult "1" download under data.getName() with type "3"; all others
				// use the product name with type "2".
				if (TYPE_APP.equals(data.getIsResult())){
					currentTitle = data.getName();
					type = "3";
				} else {
					currentTitle = data.getPrdname();
					type = "2";
				}
				DownloadItemInfo info = new DownloadItemInfo(data.getPrdindex(), currentTitle, data.getIconurl()
						, data.getPackagename(), type, 55, 0, len);
				AppDownloadManager.getInstance().handleItemButtonClickSecond(clickHolder.getUpdateItem(), info, v);
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports "3" or "2" by the same isResult rule as the download button.
				if (TYPE_APP.equals(data.getIsResult())){
					PushLogReporter.reportAppClick("clickEvent00027", 55, data.getPrdindex(), "3", -1);
				} else {
					PushLogReporter.reportAppClick("clickEvent00027", 55, data.getPrdindex(), "2", -1);
				}
				
				UiHelper.openAppDetail(context, data.getPrdindex(), data.getPrdname(), 55, -1, null, -1, "4", null);
			}
		});
		
		// Runs after the title was set from the product name, so for isResult "1" the title is
		// overwritten by getName() and the icon comes from getIconURL rather than getIconurl.
		if (TYPE_APP.equals(data.getIsResult())){
			holder.title.setText(data.getName());
			ImageLoader.getInstance().displayImage(data.getIconURL(), holder.icon, MyApplication.getInstance().getDefaultIconOptions());
		} else {
			ImageLoader.getInstance().displayImage(data.getIconurl(), holder.icon, MyApplication.getInstance().getDefaultIconOptions());
		}
		return convertView;
	}
	
	// 类型 2
	public View bindAreaView(View convertView, final SearchAppResponse data) {
		// Builds a topic banner whose button and whole row both route by showType.
		AreaHolder subjectHolder = null;
		// Banner rows carry no download state, so reuse depends only on the tag's holder class.
		if ((convertView == null) || !(convertView.getTag() instanceof AreaHolder)) {
			subjectHolder = new AreaHolder();
			convertView = View.inflate(context, R.layout.search_app_area_item, null);
			subjectHolder.icon = (ImageView) convertView.findViewById(R.id.search_area_big_app_icon);
			subjectHolder.title = (TextView) convertView.findViewById(R.id.search_area_desc);
			subjectHolder.downloadButton = (Button) convertView.findViewById(R.id.search_area_app_download);
			convertView.setTag(subjectHolder);
		} else {
			subjectHolder = (AreaHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(data.getSbjpic(), subjectHolder.icon, imageOptions);
		
		subjectHolder.title.setText(data.getSbjname());
		subjectHolder.downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both showType and linkPage must be non-empty; otherwise only the error toast is
				// shown.
				if (!TextUtils.isEmpty(data.getShowType())
						&& !TextUtils.isEmpty(data.getLinkPage())) {

					// The cases handled below are 0 web page, 1 topic list, 2 return to caller and
					// 3 wallpaper list.
					int showType = Integer.parseInt(data.getShowType()); // (0 链接；1 专题；2
					// 应用)
					
					switch (showType) {
					case 0:
						// H5 界面
						PushLogReporter.reportLinkClick("clickEvent00095", data.getLinkPage(), -1, 
								4,data.getPrdname());
						
						Intent intentH5 = new Intent(context, WebviewActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
						// an Activity.
						intentH5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// UiHelper.buildWebUrl turns the link page into the address that is parsed
						// as the Uri.
						intentH5.setData(Uri.parse(UiHelper.buildWebUrl(data.getLinkPage())));
						context.startActivity(intentH5);
						break;
					case 1:
						// The try catches a linkPage that Integer.parseInt cannot read, such as
						// "abc", and shows a toast instead of opening the list.
						try {
							// 专题详情列表
							PushLogReporter.reportLinkClick("clickEvent00095", data.getLinkPage(), -1, 
									3,data.getSbjname());
							
							PushLogReporter.reportEvent("clickEvent00085", data.getPrdindex());
							
							Intent intent = new Intent(context,
									ListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("name", data.getSbjname());
							intent.putExtra("categoryID", Integer
									.parseInt(data.getLinkPage()));
							intent.putExtra("type", 1);
							intent.putExtra("listChannel",
									3);
							context.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(context, "categoryId return wrong!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						// 返回调用方并指定要打开的页面
						PushLogReporter.reportLinkClick("clickEvent00095", data.getLinkPage(), -1, 
								3,data.getPrdname());
						
						// Needs context to be the SearchAppActivity itself, since the casts below
						// would otherwise throw. It sets result code 100 with the link page as
						// intent_page and closes the search screen.
						Intent intentClient = new Intent();
						intentClient.putExtra("intent_page",
								data.getLinkPage());
						((SearchAppActivity) context).setResult(100,
								intentClient);
						((SearchAppActivity) context).finish();
						break;
					case 3:
						// 跳转至壁纸详情列表
						PushLogReporter.reportLinkClick("clickEvent00095", data.getLinkPage(), -1, 
								3, data.getPrdname());
						
						Intent intent = new Intent(
								context,
								WallPaperDetailListActivity.class);
						intent.putExtra("categoryID", Integer
								.parseInt(data.getLinkPage()));
						intent.putExtra("type", 1);
						intent.putExtra("name", "壁纸");
						intent.putExtra("type", 0);
						intent.putExtra("listChannel",
								1);
						context.startActivity(intent);
						break;
					// Any other showType value does nothing.
					default:
						break;
					}
				} else {
					Toast.makeText(context, "跳转类型出错", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The row click routes like the download button, but reporting differs: case 1 reports
		// clickEvent00087 with the subject index, and the other cases report nothing.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(data.getShowType())
						&& !TextUtils.isEmpty(data.getLinkPage())) {

					int showType = Integer.parseInt(data.getShowType()); // (0 链接；1 专题；2
					// 应用)
					
					switch (showType) {
					case 0:
						// H5 界面
						Intent intentH5 = new Intent(context, WebviewActivity.class);
						intentH5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentH5.setData(Uri.parse(UiHelper.buildWebUrl(data.getLinkPage())));
						context.startActivity(intentH5);
						break;
					case 1:
						try {
							//二级专题点击日志上报
							PushLogReporter.reportEvent("clickEvent00087", "" + data.getSubjectindex());
							Intent intent = new Intent(context,
									ListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("name", data.getSbjname());
							intent.putExtra("categoryID", Integer
									.parseInt(data.getLinkPage()));
							intent.putExtra("type", 1);
							intent.putExtra("listChannel",
									3);
							context.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(context, "categoryId return wrong!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						// 返回调用方并指定要打开的页面
						Intent intentClient = new Intent();
						intentClient.putExtra("intent_page",
								data.getLinkPage());
						((SearchAppActivity) context).setResult(100,
								intentClient);
						((SearchAppActivity) context).finish();
						break;
					case 3:
						// 跳转至壁纸详情列表
						Intent intentSingle = new Intent(
								context,
								WallPaperDetailListActivity.class);
						intentSingle.putExtra("categoryID", Integer
								.parseInt(data.getLinkPage()));
						intentSingle.putExtra("type", 1);
						intentSingle.putExtra("name", "壁纸");
						intentSingle.putExtra("type", 0);
						intentSingle.putExtra("listChannel",
								1);
						context.startActivity(intentSingle);
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(context, "跳转类型出错", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	
	/**
	 * Fills a detail card with icon, download count, size, category, description and a large
	 * picture, sharing the download-state wiring of bindResultView.
	 */
	public View bindDetailView(View convertView, final SearchAppResponse data){
		DetailHolder detailHolder = null;
		// 根据包名查找下载状态
		DownloadItemInfo item = AppDownloadManager.downloadItems.get(data.getPackagename());
		int downloadState = 0;
		if (item != null){
			downloadState = item.getDownloadState();
		}
		
		// Same reuse rule as bindResultView: only a DetailHolder-tagged view whose package is not
		// in download state 2 or 3 is recycled.
		if ((convertView == null) || !(convertView.getTag() instanceof DetailHolder) 
				|| downloadState == 3 || downloadState == 2) {
			// 中间软件信息
			detailHolder = new DetailHolder();
			convertView = View.inflate(context, R.layout.search_app_detail_item, null);
			detailHolder.icon = (ImageView) convertView.findViewById(R.id.search_result_detail_icon);
			detailHolder.title  = (TextView)convertView.findViewById(R.id.search_result_detail_title);
			detailHolder.downloadCount = (TextView) convertView.findViewById(R.id.search_result_detail_download_num);
			detailHolder.size = (TextView) convertView.findViewById(R.id.search_result_detail_size);
			detailHolder.sort = (TextView) convertView.findViewById(R.id.search_result_detail_sort);
			detailHolder.desc = (TextView) convertView.findViewById(R.id.search_result_desc);
			detailHolder.bigIcon = (ImageView) convertView.findViewById(R.id.search_result_big_detail_icon);
			detailHolder.downloadButton = (Button) convertView.findViewById(R.id.search_result_detail_download);
			detailHolder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.search_result_detail_download_layout);
			detailHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.search_result_detail_download_progress_layout);
			detailHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.search_result_detail_progressbar);
			detailHolder.downloadStateText = (TextView) convertView.findViewById(R.id.search_result_download_state);
			detailHolder.stateText = (TextView) convertView.findViewById(R.id.search_result_detail_state);
			convertView.setTag(detailHolder);
		}else{
			detailHolder = (DetailHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(data.getIconurl(), detailHolder.icon, MyApplication.getInstance().getDefaultIconOptions());
		detailHolder.title.setText(data.getPrdname());
		detailHolder.downloadCount.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
		// Unlike the compact row, the size here is prefixed with a label.
		detailHolder.size.setText("大小："+UiHelper.formatFileSize(data.getFilesize()));
		detailHolder.sort.setText(data.getPrdcatname());
		detailHolder.desc.setText(data.getPrddesc());
		// The large picture loads with MyApplication's getSmallOptions2 rather than the default
		// icon options used for the small icon.
		ImageLoader.getInstance().displayImage(data.getBigPic(), detailHolder.bigIcon,
				MyApplication.getInstance().getSmallOptions2());
		
		
		detailHolder.bindPackageName(data.getPackagename());
		// Must follow bindPackageName so the update item exists and points at this row's package.
		AppDownloadManager.getInstance().refreshItemView(detailHolder.getUpdateItem(), data.getPackagename());
		
		final DetailHolder detailHolderRef = detailHolder;
		detailHolder.downloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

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
						, data.getPackagename(), "2", 55, 0, len);
								
				// Only detail-row downloads carry the shared search keyword and an isSolrad of 0.
				// The download is handed over before the click is reported.
				info.setSearchKeyword(searchKeyword);
				
				info.setIsSolrad(0);
				AppDownloadManager.getInstance().handleItemButtonClickSecond(detailHolderRef.getUpdateItem(), info, v);
				PushLogReporter.reportEvent("clickEvent00085", data.getPrdindex() ,"55");
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TYPE_APP.equals(data.getIsResult())){
					PushLogReporter.reportAppClick("clickEvent00027", 55, data.getPrdindex(), "3", -1);
				} else {
					PushLogReporter.reportAppClick("clickEvent00027", 55, data.getPrdindex(), "2", -1);
				}
				
				// Uses the longer openAppDetail overload, passing the shared search keyword and 0
				// as extra arguments.
				UiHelper.openAppDetail(context, data.getPrdindex(), data.getPrdname(), 55, -1, null, -1, "4", null, searchKeyword, 0);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Returns the live list, so adding to it changes what getCount and getView see.
	 */
	public List<SearchAppResponse> getSearchAppList() {
		return results;
	}
	
	
	public static String getSearchKeyword() {
		return searchKeyword;
	}

	/**
	 * Replaces the keyword for every adapter instance at once.
	 */
	public static void setKeyword(String searchKeyword) {
		SearchResultAdapter.searchKeyword = searchKeyword;
	}

	// 专题 holder
	private class AreaHolder {
		private ImageView icon; // 显示大图
		private TextView title; // 标题文字
		private Button downloadButton;
	}

	// 应用详情 holder
	private class DetailHolder implements DownloadUpdateProvider {
		
		private ImageView icon;
		private TextView title; // 标题文字
		private TextView downloadCount;
		private TextView size;
		private TextView sort;
		private TextView desc;
		private ImageView bigIcon; // 显示大图
		private Button downloadButton;
		private LinearLayout progressLayout;
		private LinearLayout downloadLayout;
		private ProgressBar progressBar;
		private TextView downloadStateText;
		private TextView stateText;
		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}
		
		/**
		 * Creates the update item once from the views assigned at inflation, then only updates its
		 * package name, so a recycled holder follows its new row.
		 */
		public void bindPackageName(String packageName) {
			if (updateItem == null) {
				updateItem = new DownloadUpdateItem(downloadLayout, progressLayout, 
		        		downloadButton, progressBar, stateText, downloadStateText);
			}
			updateItem.setPackageName(packageName);
		}
	}
	
	/**
	 * Holder for compact app rows, used both for type "1" results with isResult "1" and for type
	 * "3" results.
	 */
	private class ResultHolder implements DownloadUpdateProvider {
		private ImageView icon;
		private TextView title; // 标题文字
		private TextView downloadCount;
		private TextView size;
		private Button downloadButton;
		private LinearLayout progressLayout;
		private LinearLayout downloadTimesLayout;
		private ProgressBar progressBar;
		private TextView stateText;
		private TextView downloadStateText;
		private TextView otherResText;
		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}
		
		/**
		 * Same lazy pattern as DetailHolder, but with downloadTimesLayout as the first layout
		 * passed.
		 */
		public void bindPackageName(String packageName) {
			if (updateItem == null) {
				updateItem = new DownloadUpdateItem(downloadTimesLayout, progressLayout, 
		        		downloadButton, progressBar, downloadStateText, stateText);
			}
			updateItem.setPackageName(packageName);
		}
	}
	
}
