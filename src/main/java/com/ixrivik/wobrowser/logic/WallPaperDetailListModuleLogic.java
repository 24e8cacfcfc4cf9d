/*
 * Runs a paged wallpaper grid for one category. setContentView must be called first to bind the
 * grid, progress view and title. onResume then reads channel, category, type and name from the
 * launching Intent and requests the first page if nothing is loaded yet. Each request asks for 20
 * items under flag 33; callback appends each successful page to a single adapter and stores the
 * returned PageInfo, whose next index drives the following request. The grid's tag holds a Boolean
 * loading flag that requestData sets and every response clears, so execute, fired when scrolling
 * stops at the last row, skips while a page is in flight.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperDetailRequest;
import com.ixrivik.wobrowser.bean.WallpaperDetailResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.WallPaperDetailActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸二级页布局
 *
 */
public class WallPaperDetailListModuleLogic implements IAndroidQuery {

	private Context mContext;
	private View cotentView;
	
	private GridView gridView;
	/**
	 * Null until the first successful page, so requestData starts from page 1.
	 */
	private PageInfo pageInfo;
	private ViewWithProgress progressView;
	/**
	 * channel, categoryID and type come from Intent extras with -1 as the default and are sent as
	 * strings in the request.
	 */
	private int channel;
	private int categoryID;
	private String title;
	private int type;
	private TextView titleText;
	
	private WallPaperDetailListAdapter adapter;
	
	public WallPaperDetailListModuleLogic(Context context) {
		mContext = context;
	}
	
	public void setContentView(View contentView) {
		cotentView = contentView;
		gridView = (GridView) cotentView.findViewById(R.id.wallpaper_detail_list_gridview);
		progressView = (ViewWithProgress) cotentView.findViewById(R.id.viewwithprogress);
		gridView.setOnScrollListener(new AutoLoadListener());
		titleText = (TextView) cotentView.findViewById(R.id.category_sort_title);
		progressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry starts only when the progress view reports that its fail state is
				// clickable.
				if(progressView.failClickEnable()){
					progressView.showProgressView();
					requestData();
				}
			}
		});
	}
	
	public void onResume(Intent intent) {
		channel = intent.getIntExtra("listChannel", -1);
		categoryID = intent.getIntExtra("categoryID", -1);
		type = intent.getIntExtra("type", -1);
		if (WostoreUtils.isNotBlank(intent.getStringExtra("name"))) {
			title = intent.getStringExtra("name");
			titleText.setText(title);
		}
		// A request is made only when nothing is loaded, so returning to the screen keeps the
		// loaded pages and the current page position.
		if (adapter == null || adapter.getResponses() == null ||adapter.getResponses().size() == 0) {
			requestData();
		}
	}
	
	private void requestData(){
		// The flag is set before the end-of-data check, so after the last page it stays true and
		// scroll-triggered execute calls no longer request.
		gridView.setTag(true);
		int index = 1;
		if(pageInfo != null){
			// A next index of -1 marks the last page: a toast is shown and no request is sent.
			if(pageInfo.getNextIndex() == -1){
				Toast.makeText(mContext, "没有更多数据了！", Toast.LENGTH_SHORT).show();
				return;
			}
			index = pageInfo.getNextIndex();
		}
		WallpaperDetailRequest request = new WallpaperDetailRequest();
		request.setCategoryID(String.valueOf(categoryID));
		request.setCount(20);
		request.setType(String.valueOf(type));
		request.setPageNum(index);
		request.setChannel(String.valueOf(channel));
		ShareModuleLogic.requestWallpaperDetail(33, request, this);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 33:
				handleWallPaperDetailList(response);
				break;
			default:
				break;
			}
		}
	}
	
	private void handleWallPaperDetailList(AbstractHttpResponse response){
		// Loading is cleared for every response code, so a failed page can be retried by scrolling
		// or by tapping the progress view.
		gridView.setTag(false);
		// Code -1 shows the fail view and 0 shows the connect-fail view; other codes only clear
		// the loading flag.
		switch (response.getResponseCode()) {
		case -1:
			progressView.showFailView();
			break;
		case 0:
			progressView.showConnectFailView();
			break;
		case 1:
			if (response.getRetObj() instanceof List) {
				progressView.setVisibility(View.GONE);
				pageInfo = response.getPageInfo();
				ArrayList<WallpaperDetailResponse> responses = (ArrayList<WallpaperDetailResponse>) response.getRetObj();
				// The first page's list becomes the adapter's backing list, and later pages are
				// appended to it, so positions keep growing across pages.
				if (adapter == null) {
					adapter = new WallPaperDetailListAdapter(responses);
					gridView.setAdapter(adapter);
				} else {
					adapter.getResponses().addAll(responses);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 触发执行方法
	 */
	public void execute() {
		// The tag must already hold a Boolean set by requestData; a null tag fails when unboxed.
		boolean loading = (Boolean) gridView.getTag();
		if (!loading) {
			requestData();
		}
	}
	
/**
 * Starts the next page load when scrolling stops on the last item, and logs how deep the user has
 * scrolled.
 */
class AutoLoadListener implements AbsListView.OnScrollListener {
		
		private final static int DETAIL_NUM = 8;
		private int getLastVisiblePosition=0,lastVisiblePositionY=0;
		private int index = 0;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Only an idle stop with the final item visible can trigger a load.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					
					View v=view.getChildAt(view.getChildCount()-1);
		            int [] location = new int[2];
					v.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
					int y =location[1];
					// Both fields only ever hold 0, so the load fires unless the last position is
					// 0 or the last child's top sits at screen y 0.
					if(view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y){//第一次拖动或者没有到低端状态
			             execute();
			             return ;
			        }
				}
				// Every idle stop that does not trigger a load resets both markers.
				getLastVisiblePosition = 0;
				lastVisiblePositionY = 0;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// Logs each time a new, deeper multiple of DETAIL_NUM items has been seen. For example,
			// 3 + 5 = 8 items seen logs depth 1.
			if((firstVisibleItem+visibleItemCount)%DETAIL_NUM==0&& (firstVisibleItem+visibleItemCount)/DETAIL_NUM > index){
				
				// index records the deepest logged multiple and never goes down, so scrolling back
				// up does not log again; for example, 16 items seen gives depth 2.
				index = (firstVisibleItem+visibleItemCount)/DETAIL_NUM;
				LogPush.sendLog4Entertainment("clickEvent00046",
						0, 
						type, 
						index, 
						categoryID, 
						title);
			}
		}
		
	}
	
	private class WallPaperDetailListAdapter extends BaseAdapter{

		/**
		 * The empty list is replaced by the list passed to the constructor.
		 */
		private ArrayList<WallpaperDetailResponse> responses = new ArrayList<WallpaperDetailResponse>();
		private DisplayImageOptions options;
		
		public WallPaperDetailListAdapter(ArrayList<WallpaperDetailResponse> responses){
			this.responses = responses;
			final BitmapFactory.Options option = new BitmapFactory.Options();
			// Images are cached on disk but not in memory and decoded as RGB_565 (two bytes per
			// pixel), with the stub, empty-URI and failure images all set to defaulticon.
			option.inPurgeable = true;
			option.inInputShareable = true;
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaulticon)
					.showImageForEmptyUri(R.drawable.defaulticon)
					.showImageOnFail(R.drawable.defaulticon)
					.cacheInMemory(false).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(option)
					.build();
		}
		
		public ArrayList<WallpaperDetailResponse> getResponses() {
			return responses;
		}
		
		@Override
		public int getCount() {
			return responses.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final WallpaperDetailResponse data = responses.get(position);
			ViewHolder holder;
			// A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh item
			// is inflated.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.wallpaper_detail_list_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.wallpaper_detail_list_item_image);
				// The height is a fixed share of the screen width, multiplied before the integer
				// division: a 720-pixel-wide screen gives 720*50/180 = 200 pixels.
				int height = MyApplication.getInstance().getScreenWidth()*50/180;
				holder.image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
				holder.name = (TextView) convertView.findViewById(R.id.wallpaper_detail_list_item_name);
				
				convertView.setTag(holder);
			}
			holder.name.setText(data.getWallpaperName());
			holder.image.setTag(position + "");
			ImageLoader.getInstance().displayImage(data.getIconURL(), holder.image, options);
			// The listener is set again on each bind, so a recycled row opens the item now at this
			// position rather than the one first bound to it.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WallPaperDetailActivity.class);
					intent.putExtra("imageurl", data.getDownloadURL());
					intent.putExtra("name", data.getWallpaperName());
					intent.putExtra("categoryID", categoryID);
					// The "type" extra carries channel, not the type field read from the Intent.
					intent.putExtra("type", channel);
					mContext.startActivity(intent);
					LogPush.sendLog4Entertainment("clickEvent00045",
							0, 
							channel, 
							position, 
							categoryID, 
							title);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			private ImageView image;
			private TextView name;
		}
	}
}
