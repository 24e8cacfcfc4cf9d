/*
 * Runs an entertainment screen made of two parts. The first is a horizontal strip of six manage
 * tiles, each showing a thumbnail and a count badge. The second is a grid of recommended digital
 * content that fills from an HTTP response. initViews must run first, because callback, resume and
 * every click handler use the views and the adapter it creates. resume reloads the download cache
 * into per-type lists with getDownloadList, then refreshes every tile through updateView and
 * setCoverThumbnail, which also write the counts into itemNumArray. Grid data arrives through
 * callback and is kept in digitalContentList; getLinkURL and the grid click both read it at click
 * time.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.open.IxnerenOpenReaderEngine;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DigitalContentListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.BookManagerActivity;
import com.ixrivik.wobrowser.ui.VideoActivity;
import com.ixrivik.wobrowser.ui.VideoManagerActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.EntertainmentGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.HorizontalListViewAdapter;
import com.ixrivik.wobrowser.ui.db.ProviderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tile positions are the TYPE_* values. Each one indexes textArray, imageDrawableArray,
 * itemNumArray, imageOptionsArray and the strip's child views.
 */
public class NewEntertainmentModuleLogic implements IAndroidQuery {
	public final static int TYPE_READER = 0;
	public final static int TYPE_WALLPAPER = 1;
	public final static int TYPE_MUSIC = 2;
	public final static int TYPE_VIDEO = 3;
	/** 铃声 */
	public final static int TYPE_RING = 4;
	/** 育儿 */
	public final static int TYPE_PARENTING = 5;

	/**
	 * Content type codes come from DigitalContentListResponse.getType(), parsed as integers. They
	 * differ from the TYPE_* tile positions: for example, music is tile 2 but code 5.
	 */
	public final static int DIGITAL_TYPE_VIDEO = 1;
	public final static int DIGITAL_TYPE_READER = 2;
	public final static int DIGITAL_TYPE_WALLPAPER = 3;
	public final static int DIGITAL_TYPE_RING = 4;
	public final static int DIGITAL_TYPE_MUSIC = 5;
	public final static int DIGITAL_TYPE_PARENTING = 6;
	/**
	 * The length of textArray drives the loops in initViews and resume, so it must stay equal to
	 * the six-slot arrays and the drawable list.
	 */
	public final static String[] textArray = { "我的书架", "我的壁纸", "我的音乐", "我的视频",
			"我的铃声", "我的亲子" };
	private static final int[] imageDrawableArray = { R.drawable.reader_manage_default,
			R.drawable.wallpaper_manage_default, R.drawable.music_manage_default,
			R.drawable.video_manage_default, R.drawable.ring_manage_default,
			R.drawable.child_manage_default };
	/**
	 * setCoverThumbnail writes the count for a tile, and updateView and managerView read it
	 * straight afterwards to set the badge.
	 */
	private int[] itemNumArray = new int[6];
	private View entertainmentMainView = null;

	/** 顶部管理视图 */
	private LinearLayout mHScrollLinear = null;
	/** 顶部视图的滚动视图 */
	private HorizontalScrollView mHScroll = null;
	/** 推荐视图 */
	private GridView mGridView = null;
	private Context mContext = null;
	private ViewWithProgress mFailView = null;
	private HorizontalListViewAdapter mListViewAdapter = null;
	private EntertainmentGridAdapter mGridAdapter = null;

	private List<DigitalContentListResponse> digitalContentList = null;
	private DisplayImageOptions[] imageOptionsArray = new DisplayImageOptions[6];
	/**
	 * Holds the URL last sent to the wallpaper tile. A later resume can skip reloading the image
	 * when the first wallpaper has not changed.
	 */
	private String wallpaperIconUrl = null;
	private List<DownloadItemInfo> wallpaperList = new ArrayList<DownloadItemInfo>();
	private List<DownloadItemInfo> muisicList = new ArrayList<DownloadItemInfo>();
	private List<DownloadItemInfo> ringList = new ArrayList<DownloadItemInfo>();
	private List<DownloadItemInfo> videoList = new ArrayList<DownloadItemInfo>();
	private List<DownloadItemInfo> childList = new ArrayList<DownloadItemInfo>();

	/**
	 * Builds one display option set per tile. The stub, empty-URI and failure images are all that
	 * tile's default drawable, so the tile falls back to it whenever no image can be shown.
	 */
	public NewEntertainmentModuleLogic(Context context) {
		mContext = context;

		// 初始化阅读引擎
		IxnerenOpenReaderEngine.Instance(context);
		for (int i = 0; i < 6; i++) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPurgeable = true;
			option.inInputShareable = true;
			imageOptionsArray[i] = new DisplayImageOptions.Builder()
					.showStubImage(imageDrawableArray[i])
					.showImageForEmptyUri(imageDrawableArray[i])
					.showImageOnFail(imageDrawableArray[i]).cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
		}
	}

	/**
	 * Only response code 1 replaces data. Codes 0 and -1 show the fail view only if nothing has
	 * loaded yet, so a failed refresh keeps the grid already on screen. Any other code is ignored.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response == null) {
			return;
		}

		switch (response.getResponseCode()) {
		case 0:
		case -1:
			if (digitalContentList == null || digitalContentList.size() == 0) {
				mFailView.setVisibility(View.VISIBLE);
				mFailView.showFailView();
			}
			break;
		case 1:
			// The loading view is hidden before the data is checked, so a null, non-list or empty
			// result still clears the progress indicator and keeps the previous list.
			mFailView.hideLoading();
			if (response.getRetObj() == null || (!(response.getRetObj() instanceof List<?>))) {
				return;
			}

			// Only the list type is checked, not its elements. The grid click and getLinkURL
			// assume every element is a DigitalContentListResponse.
			List<DigitalContentListResponse> newList = (List<DigitalContentListResponse>) response.getRetObj();
			if (newList == null || newList.size() == 0) {
				return;
			}
			digitalContentList = newList;

			mGridAdapter.setDataList(digitalContentList);
			mGridAdapter.notifyDataSetChanged();

			break;

		default:
			break;
		}
	}

	public List<DigitalContentListResponse> getDigitalContentList() {
		return digitalContentList;
	}

	/**
	 * 
	 * @Title: getDownloadList
	 */
	public void getDownloadList() {
		// Merges the current downloads (the values of the map returned for argument 0) with the
		// download history into one list before sorting by type.
		Map<String, DownloadItemInfo> downloadMap = DownloadCache.getDownloadList(
				MyApplication.getInstance(), 0);
		List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(downloadMap.values());
		List<DownloadItemInfo> downloadHistoryList = DownloadCache
				.getDownloadHistoryList(MyApplication.getInstance());
		List<DownloadItemInfo> allDownloadList = new ArrayList<DownloadItemInfo>();
		allDownloadList.addAll(downloadList);
		allDownloadList.addAll(downloadHistoryList);

		// New lists are created on each call, so items from the previous call never linger. Items
		// whose type is not listed below are dropped.
		wallpaperList = new ArrayList<DownloadItemInfo>();
		muisicList = new ArrayList<DownloadItemInfo>();
		ringList = new ArrayList<DownloadItemInfo>();
		videoList = new ArrayList<DownloadItemInfo>();
		childList = new ArrayList<DownloadItemInfo>();

		// Download type codes map as follows: 1 is wallpaper, 2 is music, 3 is video, 4 is ring,
		// and both 5 and 6 are child content.
		for (DownloadItemInfo downloadQueryInfo : allDownloadList) {
			if (downloadQueryInfo.getType() == 1) {
				wallpaperList.add(downloadQueryInfo);
			} else if (downloadQueryInfo.getType() == 2) {
				muisicList.add(downloadQueryInfo);
			} else if (downloadQueryInfo.getType() == 4) {
				ringList.add(downloadQueryInfo);
			} else if (downloadQueryInfo.getType() == 3) {
				videoList.add(downloadQueryInfo);
			} else if (downloadQueryInfo.getType() == 5 || downloadQueryInfo.getType() == 6) {
				childList.add(downloadQueryInfo);
			}
		}
	}

	/**
	 * 
	 * @Title: getLastReadDate
	 * @Description: 获取阅读器最近一次的阅读日期
	 * @param scItemBook
	 * @return long 返回类型
	 */

	private long getLastReadDate(ShelfItemBook scItemBook) {
		// Starts from the shelf item's own date and raises it to the stored "date" column of the
		// first matching row when that is later. For example, a shelf date of 100 and a stored
		// "250" give 250; an empty column keeps 100. A non-numeric value throws
		// NumberFormatException.
		long lastReadDate = scItemBook.getDate();
		Cursor cursor = ProviderUtil.queryBook(mContext, scItemBook.getBookId());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String dateTmp = cursor.getString(cursor
					.getColumnIndex("date"));
			if (!TextUtils.isEmpty(dateTmp)) {
				if (Long.parseLong(dateTmp) > lastReadDate) {
					lastReadDate = Long.parseLong(dateTmp);
				}
			}
		}
		// The cursor is closed whether or not a row matched.
		if (cursor != null) {
			cursor.close();
		}
		return lastReadDate;
	}

	/**
	 * 
	 * @Title: setCoverThumbnail
	 * @param position
	 * @param thumbnailImage
	 */
	private void setCoverThumbnail(int position, ImageView thumbnailImage) {
		// Sets both the thumbnail and the count for one tile. Only the bookshelf and wallpaper
		// tiles ever show a real image.
		switch (position) {
		case 0:
			int shelfBookCount = (int) IxnerenOpenReaderEngine.getShelfBookCount();
			if (shelfBookCount > 0) {
				List<ShelfItemBook> books = IxnerenOpenReaderEngine.getShelfBooks();
				ShelfItemBook resultBook = books.get(0);
				long resultDate = getLastReadDate(resultBook);
				// The loop starts at index 0 again, which only compares the first book with
				// itself. Because the comparison is strict, ties keep the earlier book, so the
				// cover shown is that of the most recently read book.
				for (int i = 0; i < shelfBookCount; i++) {
					long date = getLastReadDate(books.get(i));
					if (date > resultDate) {
						resultDate = date;
						resultBook = books.get(i);
					}
				}
				thumbnailImage.setImageBitmap(WostoreUtils.convertStringToIcon(resultBook
						.getCover()));
				// The count is read from the engine again rather than reused from shelfBookCount.
				itemNumArray[0] = (int) IxnerenOpenReaderEngine.getShelfBookCount();
			} else {
				ImageLoader.getInstance().displayImage("", thumbnailImage, imageOptionsArray[0]);
				itemNumArray[0] = 0;
			}
			break;
		case 1:
			itemNumArray[1] = wallpaperList.size();
			// The count is already stored above, so returning early here still updates the badge.
			// For example, if the first wallpaper's URL matches the remembered one, the image is
			// not reloaded. If the list becomes empty, the URL becomes "" and the default drawable
			// shows.
			if (wallpaperIconUrl != null) {
				if (wallpaperList.size() != 0
						&& wallpaperIconUrl.equals(wallpaperList.get(0).getIconUrl())) {
					return;
				}
			}

			wallpaperIconUrl = wallpaperList.size() == 0 ? ""
					: wallpaperList.get(0).getIconUrl();
			ImageLoader.getInstance().displayImage(wallpaperIconUrl, thumbnailImage,
					imageOptionsArray[1]);
			break;
		case 2:
			itemNumArray[2] = muisicList.size();
			// The music, video, ring and parenting tiles always show their default drawable; only
			// their count changes.
			ImageLoader.getInstance().displayImage("", thumbnailImage, imageOptionsArray[2]);
			break;
		case 3:
			itemNumArray[3] = videoList.size();
			ImageLoader.getInstance().displayImage("", thumbnailImage, imageOptionsArray[3]);
			break;
		case 4:
			itemNumArray[4] = ringList.size();
			ImageLoader.getInstance().displayImage("", thumbnailImage, imageOptionsArray[4]);
			break;
		case 5:
			itemNumArray[5] = childList.size();
			ImageLoader.getInstance().displayImage("", thumbnailImage, imageOptionsArray[5]);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the tile that managerView created at the same child index. It relies on initViews
	 * having added the tiles in position order.
	 */
	private void updateView(int position) {
		View convertView = mHScrollLinear.getChildAt(position);
		TextView itemNumText = (TextView) convertView.findViewById(R.id.entertainment_item_num);
		ImageView thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
		// This must run before itemNumArray is read, because it stores the fresh count.
		setCoverThumbnail(position, thumbnailImage);
		if (itemNumArray[position] == 0) {
			itemNumText.setVisibility(View.INVISIBLE);
		} else {
			itemNumText.setVisibility(View.VISIBLE);
			// Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". A zero count hides
			// the badge with INVISIBLE, which keeps its layout space.
			itemNumText
					.setText(itemNumArray[position] > 99 ? "99+" : ""
							+ itemNumArray[position]);
		}
	}

	private View managerView(final int position) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item,
				null);
		TextView itemNumText = (TextView) convertView.findViewById(R.id.entertainment_item_num);
		TextView manageText = (TextView) convertView.findViewById(R.id.thumbnail_text);
		ImageView thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
		ImageView coverImage = (ImageView) convertView.findViewById(R.id.cover_image);
		RelativeLayout thumbnailLayout = (RelativeLayout) convertView
				.findViewById(R.id.list_item_layout);
		manageText.setText(textArray[position]);
		coverImage.setVisibility(View.GONE);
		setCoverThumbnail(position, thumbnailImage);

		if (itemNumArray[position] == 0) {
			itemNumText.setVisibility(View.INVISIBLE);
		} else {
			itemNumText.setVisibility(View.VISIBLE);
			itemNumText
					.setText(itemNumArray[position] > 99 ? "99+" : "" + itemNumArray[position]);
		}

		// Each tile is one third of the screen width left after subtracting 32dp converted by
		// dip2px. For example, on a 1080px screen where that converts to 96px, a tile is (1080 −
		// 96) / 3 = 328px wide.
		thumbnailLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				(MyApplication.getInstance().getScreenWidth() - FrameworkUtils.dip2px(mContext,
						32.0F)) / 3, RelativeLayout.LayoutParams.WRAP_CONTENT));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is looked up on each click, so it reflects the latest callback. The log
				// uses the 1-based position.
				onListViewItemClick(position, getLinkURL(position));
				LogPush.sendLog4Entertainment("clickEvent00139", -1, -1, position + 1, -1,
						textArray[position]);
			}
		});
		return convertView;
	}

	/**
	 * Reloads the download lists, then refreshes all six tiles. It requires initViews to have run
	 * first.
	 */
	public void resume() {
		getDownloadList();
		for (int i = 0; i < textArray.length; i++) {
			updateView(i);
		}
	}

	/**
	 * Returns false before initViews has run, and otherwise true only when the strip is scrolled
	 * to its left edge.
	 */
	public boolean isScroll2Left() {
		if (mHScroll != null && mHScroll.getScrollX() == 0)
			return true;
		return false;
	}

	public void initViews(View entertainmentMainView) {
		this.entertainmentMainView = entertainmentMainView;
		mHScrollLinear = (LinearLayout) this.entertainmentMainView
				.findViewById(R.id.entertainment_top_view);
		mHScroll = (HorizontalScrollView) this.entertainmentMainView
				.findViewById(R.id.entertainment_top_view_scroll);

		mGridView = (GridView) this.entertainmentMainView.findViewById(R.id.entertainment_grid);
		// Tiles are added in textArray order, so child index equals tile position; updateView
		// depends on this.
		for (int i = 0; i < textArray.length; i++) {
			mHScrollLinear.addView(managerView(i));
		}

		mGridAdapter = new EntertainmentGridAdapter(mContext);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				DigitalContentListResponse response = digitalContentList.get(position);
				// An entry with an empty type is treated as video. A non-numeric type throws
				// NumberFormatException.
				int digitalType = TextUtils.isEmpty(response.getType()) ? DIGITAL_TYPE_VIDEO
						: Integer.parseInt(response.getType());
				onGridViewItemClick(digitalType, response.getLinkURL());
				LogPush.sendLog4Entertainment("clickEvent00139", -1, -1, position + 1, -1,
						response.getName());
			}
		});

		mFailView = (ViewWithProgress) this.entertainmentMainView
				.findViewById(R.id.main_progress_fail_layout_main);
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry starts only when the fail view allows it. The new request reports back
				// through callback on this instance.
				if (mFailView.failClickEnable()) {
					// 点击重新刷新view,正在加载
					mFailView.showProgressView();
					ShareModuleLogic.requestDigitalContentList(
							115, NewEntertainmentModuleLogic.this);
				}
			}
		});
	}

	/**
	 * Only the music, ring and parenting tiles get a URL: the link of the first content entry
	 * whose type equals that tile's content code. For example, position 4 (ring) looks for the
	 * first entry with type "4". The result is null when no list has loaded, when nothing matches,
	 * or for any other tile.
	 */
	private String getLinkURL(int position) {
		String url = null;
		if (digitalContentList == null)
			return url;
		int dtype = 0;
		switch (position) {
		case TYPE_READER:
			return url;
		case TYPE_MUSIC:
			dtype = DIGITAL_TYPE_MUSIC;
			break;
		case TYPE_RING:
			dtype = DIGITAL_TYPE_RING;
			break;
		case TYPE_PARENTING:
			dtype = DIGITAL_TYPE_PARENTING;
			break;
		default:
			return url;
		}

		for (DigitalContentListResponse resp : digitalContentList) {
			// Entries with an empty type are skipped instead of being parsed.
			if (TextUtils.isEmpty(resp.getType()))
				continue;
			if (Integer.parseInt(resp.getType()) == dtype) {
				url = resp.getLinkURL();
				break;
			}
		}
		return url;
	}

	/**
	 * The music, ring and parenting tiles share one manager screen. The second argument tells them
	 * apart; it is passed as the constants TYPE_READER, TYPE_WALLPAPER and TYPE_MUSIC, which are
	 * the values 0, 1 and 2.
	 */
	public void onListViewItemClick(int position, String url) {
		switch (position) {
		case TYPE_READER:
			Intent intent = new Intent(mContext, BookManagerActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the bookshelf screen is reused
			// and the screens above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			break;
		case TYPE_WALLPAPER:
			WostoreUtils.goToWallPaperManageActivity(mContext);
			break;
		case TYPE_MUSIC:
			WostoreUtils.goToMusicManagerAcrivity(mContext, TYPE_READER, url);
			break;
		case TYPE_VIDEO:
			mContext.startActivity(new Intent(mContext, VideoManagerActivity.class));
			break;
		case TYPE_RING:
			WostoreUtils.goToMusicManagerAcrivity(mContext, TYPE_WALLPAPER, url);
			break;
		case TYPE_PARENTING:
			WostoreUtils.goToMusicManagerAcrivity(mContext, TYPE_MUSIC, url);
			break;
		default:
			break;
		}
	}

	/**
	 * The position parameter carries a DIGITAL_TYPE_* code, not a grid index. Ring, music and
	 * parenting open the web view with modes 1, 0 and 2 and the item's own link.
	 */
	public void onGridViewItemClick(int position, String url) {
		switch (position) {
		case DIGITAL_TYPE_VIDEO:
			mContext.startActivity(new Intent(mContext, VideoActivity.class));
			break;
		case DIGITAL_TYPE_READER:
			WostoreUtils.goToBookHomeActivity(mContext);
			break;
		case DIGITAL_TYPE_WALLPAPER:
			WostoreUtils.goToWallPaperDailyRecommendActivity(mContext);
			break;
		case DIGITAL_TYPE_RING:
			WostoreUtils.goToMusicWebviewAcrivity(mContext, 1, url);
			break;
		case DIGITAL_TYPE_MUSIC:
			WostoreUtils.goToMusicWebviewAcrivity(mContext, 0, url);
			break;
		case DIGITAL_TYPE_PARENTING:
			WostoreUtils.goToMusicWebviewAcrivity(mContext, 2, url);
			break;
		default:
			break;
		}
	}
}
