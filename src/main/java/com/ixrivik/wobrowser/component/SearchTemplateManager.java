/*
 * Fills the search page with one of four inflated keyword layouts, chosen anew each time
 * showTemplate runs. nextTemplate looks at the sizes of the app, keyword and subject lists held by
 * SearchActivity. With enough of each it alternates the mixed layouts 0 and 1. Otherwise it
 * alternates the keyword-only layouts 2 and 3 and may refill the keyword list from the built-in
 * defaults. The lists are shuffled in place, and the fill methods then take items from their
 * fronts, binding text, icons and click listeners that run a search, open a list or open a
 * product.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.SearchActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * search页面布局管理
 * 
 * 
 */
public class SearchTemplateManager {
	private final static int MIN_APP_COUNT = 14;
	/**
	 * In the keyword-only path a keyword list shorter than this is replaced by the defaults, so
	 * the 16 keyword cells of layouts 2 and 3 always have an item.
	 */
	private final static int RESET_THRESHOLD = 16;
	/**
	 * Height in dp taken off the screen height in computeListHeight; it is multiplied by the
	 * display density before use.
	 */
	private final static int TITLE_BAR_HEIGHT = 110;

	/**
	 * Added before the cast to int so the dp-to-pixel product rounds to the nearest pixel instead
	 * of truncating.
	 */
	private final static float ROUNDING_OFFSET = 0.5f;

	// 布局1要用到的TextView控件
	private final static int templateOneIds[][] = {
			{ R.id.search_text111, R.id.search_text112, R.id.search_text113,
					R.id.search_imageview114 },
			{ R.id.search_text121, R.id.search_imageview122,
					R.id.search_text123, R.id.search_text124 },
			{ R.id.search_text131, R.id.search_text132, R.id.search_text133,
					R.id.search_text134 },
			{ R.id.search_text141, R.id.search_text142, R.id.search_text143,
					R.id.search_text144 },
			{ R.id.search_imageview151, R.id.search_imageview152 },
			{ R.id.search_imageview161 } };

	// 布局2要用到的TextView控件
	private final static int templateTwoIds[][] = {
			{ R.id.search_text211, R.id.search_text212, R.id.search_text213,
					R.id.search_text214 },
			{ R.id.search_text221, R.id.search_text222, R.id.search_text223,
					R.id.search_imageview224 },
			{ R.id.search_imageview231, R.id.search_text232,
					R.id.search_text233, R.id.search_text234 },
			{ R.id.search_text241, R.id.search_text242, R.id.search_text243,
					R.id.search_text244 },
			{ R.id.search_imageview251, R.id.search_imageview252 },
			{ R.id.search_imageview261 } };

	// 布局3要用到的TextView控件
	private final static int templateThreeIds[][] = {
			{ R.id.search_text311, R.id.search_text312, R.id.search_text313,
					R.id.search_text314 },
			{ R.id.search_text321, R.id.search_text322, R.id.search_text323,
					R.id.search_text324 },
			{ R.id.search_text331, R.id.search_text332, R.id.search_text333,
					R.id.search_text334 },
			{ R.id.search_text341, R.id.search_text342, R.id.search_text343,
					R.id.search_text344 },
			{ R.id.search_imageview361 } };

	// 布局4要用到的TextView控件
	private final static int templateFourIds[][] = {
			{ R.id.search_text411, R.id.search_text412, R.id.search_text413,
					R.id.search_text414 },
			{ R.id.search_text421, R.id.search_text422, R.id.search_text423,
					R.id.search_text424 },
			{ R.id.search_text431, R.id.search_text432, R.id.search_text433,
					R.id.search_text434 },
			{ R.id.search_text441, R.id.search_text442, R.id.search_text443,
					R.id.search_text444 },
			{ R.id.search_imageview461 } };

	// key集合，没数据的话现在一个默认的list
	private String defaultKeywords[] = { "播放器", "客户端", "微博", "新闻", "联通",
			"沃浏览器", "游戏", "壁纸", "美女", "视频", "电子书", "阅读","QQ","地图","输入法","小说","日历","铃声","天气","导航","Wo","音乐","影音","工具","WiFi","秒传","娱乐","言情","文学","儿童"};
	/**
	 * Shared by every icon load: cached on disc but not in memory, scaled exactly to the view,
	 * decoded as RGB_565.
	 */
	private DisplayImageOptions imageOptions;
	// 布局
	private View templateOneView = null;
	private View templateTwoView = null;
	private View templateThreeView = null;
	private View templateFourView = null;
	private LinearLayout container = null;
	private Context context = null;
	/**
	 * Index of the layout last shown, 0 to 3; starting at 1 makes the first forward cycle pick
	 * layout 0.
	 */
	private int currentTemplate = 1;
	/**
	 * Direction read by cycleIndex; it only affects the choice between layouts 0 and 1.
	 */
	private boolean forward = true;
	/**
	 * Set by a subject icon click just before ListActivity starts; it can also be read or replaced
	 * from outside.
	 */
	private AllTypeListResponse clickedData = null;
	/**
	 * Pixel height given to each layout's root, computed once when the layouts are inflated.
	 */
	private int listHeight = 0;

	// 第一次进页面显示输入法
	private boolean firstShow = true;
	/**
	 * Owner of the app, keyword and subject lists and of the views and search box this class
	 * drives; it is assigned after inflation, which does not use it.
	 */
	private SearchActivity searchActivity;

	public SearchTemplateManager(Context context,
				SearchActivity searchActivity) {
		imageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.inflateTemplates(context);
		this.searchActivity = searchActivity;

	}

	public AllTypeListResponse getClickedData() {
		return clickedData;
	}

	public void setClickedData(AllTypeListResponse tempData) {
		this.clickedData = tempData;
	}

	/**
	 * 加载布局
	 * 
	 * @param context
	 */
	private void inflateTemplates(Context context) {
		// The context is stored first because computeListHeight, called at the end, reads it.
		this.context = context;
		templateOneView = View.inflate(this.context,
				R.layout.search_templete_one, null);
		templateTwoView = View.inflate(this.context,
				R.layout.search_templete_two, null);
		templateThreeView = View.inflate(this.context,
				R.layout.search_templete_three, null);
		templateFourView = View.inflate(this.context,
				R.layout.search_templete_four, null);
		listHeight = computeListHeight();
	}

	/**
	 * 设置ListLayout
	 * 
	 * @param rlayout
	 */
	public void setContainer(LinearLayout rlayout) {
		// Rejected early because showTemplate and fillTemplate write into the container.
		if (rlayout == null) {
			throw new NullPointerException(
					"input param rlayout cann't be null");
		}
		container = rlayout;
	}

	/**
	 * 设置移动方向
	 * 
	 * @param bDirection
	 */
	public void setForward(boolean bDirection) {
		forward = bDirection;
	}

	/**
	 * 显示布局
	 */
	public void showTemplate() {
		// Without a container no layout is shown and the lists stay untouched, but the first call
		// still opens the input method below.
		if (container != null) {
			// Picks the index and reorders or refills the lists before any cell is filled, so the
			// fill methods read the new order.
			currentTemplate = nextTemplate(currentTemplate);
			switch (currentTemplate) {
			case 0:
				LinearLayout searchTempleteOne = (LinearLayout) templateOneView
						.findViewById(R.id.search_templete_one);
				// Each root gets listHeight pixels, the content area below the title bar.
				LinearLayout.LayoutParams paramOne = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, listHeight);
				searchTempleteOne.setLayoutParams(paramOne);
				fillTemplate(templateOneView, templateOneIds, currentTemplate);
				break;
			case 1:
				LinearLayout searchTempleteTwo = (LinearLayout) templateTwoView
						.findViewById(R.id.search_templete_two);
				LinearLayout.LayoutParams paramTwo = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, listHeight);
				searchTempleteTwo.setLayoutParams(paramTwo);
				fillTemplate(templateTwoView, templateTwoIds, currentTemplate);
				break;
			case 2:
				LinearLayout searchTempleteThree = (LinearLayout) templateThreeView
						.findViewById(R.id.search_templete_three);
				LinearLayout.LayoutParams paramThree = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, listHeight);
				searchTempleteThree.setLayoutParams(paramThree);
				fillTemplate(templateThreeView, templateThreeIds,
						currentTemplate);
				break;
			case 3:
				LinearLayout searchTempleteFour = (LinearLayout) templateFourView
						.findViewById(R.id.search_templete_four);
				LinearLayout.LayoutParams paramFour = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, listHeight);
				searchTempleteFour.setLayoutParams(paramFour);
				fillTemplate(templateFourView, templateFourIds, currentTemplate);
				break;
			default:
				break;
			}
		}
		// Runs only on the first call, even when no container has been set.
		if (firstShow) {
			firstShow = false;
			searchActivity.showInputMethoed(context);
		}
	}

	/**
	 * 切换布局
	 * 
	 * @param layoutId
	 * @return
	 */
	private int nextTemplate(int layoutId) {
		int currIndex = layoutId;
		// The three sizes decide between the mixed layouts 0 and 1, which need at least 2 apps, 14
		// keywords and 2 subjects, and the keyword-only layouts 2 and 3.
		int appListSize = searchActivity.getDetailList().size();
		int stringListSize = searchActivity.getStringList().size();
		int editorListSize = searchActivity.getSubjectList().size();
		if (appListSize < 2 || stringListSize <14|| editorListSize < 2) {
			// The keyword-only path alternates: from 2 it goes to 3, from any other index to 2.
			if (layoutId == 2) {
				currIndex = 3;
			} else {
				currIndex = 2;
			}

			// Example: 1 app, 20 keywords and 5 subjects fail the check above; the app count is
			// not zero, so all three lists are cleared and the keywords become the 30 defaults.
			// With 0 apps, 0 subjects and 20 keywords nothing is cleared and the 20 keywords stay.
			// Either way at least 16 keywords remain.
			if (appListSize != 0 || editorListSize != 0
					|| stringListSize < RESET_THRESHOLD) {
				searchActivity.getDetailList().clear();
				searchActivity.getStringList().clear();
				searchActivity.getSubjectList().clear();
				searchActivity.setStringList(new ArrayList<String>(Arrays
						.asList(defaultKeywords)));
			}
			// Shuffling in place gives each refresh a different selection, since the fill methods
			// always read from index 0 up.
			Collections.shuffle(searchActivity.getStringList());
		} else {
			// Enough data for the mixed layouts; all three lists are shuffled so the apps and
			// subjects shown vary too.
			currIndex = cycleIndex(layoutId);
			Collections.shuffle(searchActivity.getDetailList());
			Collections.shuffle(searchActivity.getStringList());
			Collections.shuffle(searchActivity.getSubjectList());
		}
		return currIndex;
	}

	/**
	 * 填充布局
	 * 
	 * @param searchView
	 * @param layoutIds
	 * @param layoutId
	 */
	private void fillTemplate(View searchView, int[][] layoutIds, int layoutId) {
		// 填充layout
		container.setVisibility(View.VISIBLE);
		// The previous layout is removed first; the inflated views are reused, so a layout added
		// again must not still be attached here.
		container.removeAllViews();
		container.addView(searchView);

		if (layoutId == 0) {
			fillTemplateOne(searchView, layoutIds);
		} else if (layoutId == 1) {
			fillTemplateTwo(searchView, layoutIds);
		} else if (layoutId == 2) {
			fillTemplateThree(searchView, layoutIds);
		} else if (layoutId == 3) {
			// Layout 3 uses the same filler as layout 2 but reads its own ID table; both tables
			// have four rows of four text cells and a last row with one image.
			fillTemplateThree(searchView, layoutIds);
		}

	}

	/**
	 * Binds the single image in the given row, which acts as a refresh button.
	 */
	private void bindRowClick(View searchView, int[][] layoutIds, int row) {
		ImageView imgIcon = ((ImageView) searchView.findViewById(layoutIds[row][0]));
		imgIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no keywords left the activity reloads its data; otherwise, unless search
				// results are showing, the shake views are made visible and the next layout is
				// shown.
				if (searchActivity.getStringList().isEmpty()) {
					searchActivity.refreshView();
				} else {
					if (searchActivity.getSearchResultLayout().getVisibility() != View.VISIBLE){
					searchActivity.getShakeLayout().setVisibility(View.VISIBLE);
					searchActivity.getShakeResultLayout().setVisibility(View.VISIBLE);
					showTemplate();
					}
				}
			}
		});
	}

	/**
	 * 填充布局1
	 * 
	 * @param searchView
	 * @param layoutIds
	 */
	private void fillTemplateOne(View searchView, int[][] layoutIds) {
		// Rows 0 to 3 take 14 keywords and 2 apps, row 4 takes 2 subjects and row 5 holds the
		// refresh image; each counter indexes its own list, so the list sizes nextTemplate checks
		// before picking this layout are exactly what it reads.
		int stringNum = 0;
		int appNum = 0;
		int editorNum = 0;
		for (int row = 0; row < 6; row++) {
			if(row == 5){
				bindRowClick(searchView,layoutIds,row);
				break;
			}else if(row == 4){
			for (int i= 0;i<2;i++){
				ImageView imgIcon = ((ImageView) searchView.findViewById(layoutIds[row][i]));
				// Clearing the bitmap first stops the icon from the last fill staying visible
				// while the new one loads.
				imgIcon.setImageBitmap(null);
				ImageLoader.getInstance()
						.displayImage((searchActivity.getSubjectList().get(editorNum)).getIconURL(),
								imgIcon, imageOptions);
				imgIcon.setOnClickListener(new OpenListClickListener(
						searchActivity.getSubjectList().get(editorNum)));
				editorNum ++;
			}
			}else{
			for (int colum = 0; colum < 4; colum++) {
				// These two cells match the image IDs in templateOneIds, row 0 column 3 and row 1
				// column 1; every other cell is a keyword TextView.
				if (row == 0 && colum == 3 || row == 1 && colum == 1) {
					ImageView imgIcon = ((ImageView) searchView.findViewById(layoutIds[row][colum]));
					imgIcon.setImageBitmap(null);
					ImageLoader.getInstance()
							.displayImage((searchActivity.getDetailList().get(appNum)).getIconURL(),
									imgIcon, imageOptions);
					imgIcon.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					imgIcon.setOnClickListener(new AppClickListener(
							searchActivity.getDetailList().get(appNum)));
					appNum++;
				} else {
					TextView txtvewName = ((TextView) searchView.findViewById(layoutIds[row][colum]));
					txtvewName.setText(searchActivity.getStringList().get(stringNum));
					txtvewName
							.setOnClickListener(new KeywordClickListener(searchActivity
									.getStringList().get(stringNum)));
					stringNum++;
				}
			}
			}
		}
	}

	/**
	 * 填充布局2
	 * 
	 * @param searchView
	 * @param layoutIds
	 */
	private void fillTemplateTwo(View searchView, int[][] layoutIds) {
		int stringNum = 0;
		int appNum = 0;
		int editorNum = 0;
		for (int row = 0; row < 6; row++) {
			if(row == 5){
				bindRowClick(searchView,layoutIds,row);
				break;
			}else if(row == 4){
			for (int i= 0;i<2;i++){
				ImageView imgIcon = ((ImageView) searchView.findViewById(layoutIds[row][i]));
				imgIcon.setImageBitmap(null);
				ImageLoader.getInstance()
						.displayImage((searchActivity.getSubjectList().get(editorNum)).getIconURL(),
								imgIcon, imageOptions);
				imgIcon.setOnClickListener(new OpenListClickListener(
						searchActivity.getSubjectList().get(editorNum)));
				editorNum ++;
			}
			}else{
			for (int colum = 0; colum < 4; colum++) {
				// Same scheme as fillTemplateOne, but the app icons sit at row 1 column 3 and row
				// 2 column 0, matching templateTwoIds.
				if (row == 1 && colum == 3 || row == 2 && colum == 0) {
					ImageView imgIcon = ((ImageView) searchView.findViewById(layoutIds[row][colum]));
					imgIcon.setImageBitmap(null);
					ImageLoader.getInstance()
							.displayImage((searchActivity.getDetailList().get(appNum)).getIconURL(),
									imgIcon, imageOptions);
					imgIcon.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					imgIcon.setOnClickListener(new AppClickListener(
							searchActivity.getDetailList().get(appNum)));
					appNum++;
				} else {
					TextView txtvewName = ((TextView) searchView.findViewById(layoutIds[row][colum]));
					txtvewName.setText(searchActivity.getStringList().get(stringNum));
					txtvewName
							.setOnClickListener(new KeywordClickListener(searchActivity
									.getStringList().get(stringNum)));
					stringNum++;
				}
			}
			}
		}
	}

	/**
	 * 填充布局3
	 * 
	 * @param searchView
	 * @param layoutIds
	 */
	private void fillTemplateThree(View searchView, int[][] layoutIds) {
		int stringNum = 0;
		// Rows 0 to 3 take 16 keywords in order; row 4 holds only the refresh image.
		for (int row = 0; row < 5; row++) {
			if(row == 4){
				bindRowClick(searchView,layoutIds,row);
				break;
			}
			for (int colum = 0; colum < 4; colum++) {
				TextView txtvewName = ((TextView) searchView.findViewById(layoutIds[row][colum]));
				txtvewName.setText(searchActivity.getStringList().get(stringNum));
				txtvewName
						.setOnClickListener(new KeywordClickListener(searchActivity
								.getStringList().get(stringNum)));
				stringNum++;
			}
		}
	}

	/**
	 * 切换布局
	 * 
	 * @param lastIndex
	 * @return
	 */
	private int cycleIndex(int lastIndex) {
		// Forward wraps values of 1 or more to 0 and otherwise steps up. Backward goes from 1
		// to 0 and wraps any other value to 1.
		int currIndex = lastIndex;

		if (forward) {
			// Example: starting from 1 going forward, successive calls give 0, 1, 0; if the
			// keyword-only path left 3, forward gives 0 and backward gives 1.
			if (currIndex >= 1) {
				currIndex = 0;
			} else {
				currIndex++;
			}
		} else {
			if (currIndex != 1) {
				currIndex = 1;
			} else {
				currIndex--;
			}
		}

		return currIndex;
	}

	/**
	 * 获取应用显示内容区域的height
	 * @return
	 */
	private int computeListHeight() {
		int height;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		// Example: density 2.0 and a screen 1920 pixels tall give 110 * 2 + 0.5 = 220.5, cast to
		// 220, so the height is 1700.
		height = dm.heightPixels
				- (int) (TITLE_BAR_HEIGHT * scale + ROUNDING_OFFSET);
		return height;
	}

	private class OpenListClickListener implements OnClickListener {
		private AllTypeListResponse data;

		public OpenListClickListener(AllTypeListResponse result) {
			this.data = result;
		}

		@Override
		public void onClick(View v) {
			// Stored before ListActivity starts so getClickedData returns the subject opened last.
			clickedData = data;

			// ListActivity receives the subject's name and ID with fixed type 1, page 24 and
			// listChannel 2.
			Intent intent = new Intent(context, ListActivity.class);
			intent.putExtra("name", clickedData.getName());
			intent.putExtra("categoryID", clickedData.getID());
			intent.putExtra("type", 1);
			intent.putExtra("page", 24);
			intent.putExtra("listChannel", 2);
			context.startActivity(intent);

		}
	}

	private class KeywordClickListener implements OnClickListener {
		private String keyword;

		public KeywordClickListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onClick(View v) {
			// Fills the search box with the keyword and runs the search, then reports the click
			// along with the keyword.
			searchActivity.setClean(true);
			searchActivity.getEditSearch().setText(keyword);
			searchActivity.searchEnter();
			PushLogReporter.reportClickEvent2("clickEvent00040",keyword,null);

		}

	}

	/**
	 * 跳转产品详情
	 *
	 */
	private class AppClickListener implements OnClickListener {
		private AllTypeListResponse data;

		AppClickListener(AllTypeListResponse result) {
			data = result;
		}

		@Override
		public void onClick(View view) {
			// With no data the product ID passed is "-1" and the name is null; the ID is turned
			// into a string by concatenation.
			int productIndex = -1;
			String appName = null;
			if (data != null) {
				productIndex = data.getID();
				appName = data.getName();
			}
			UiHelper.showProductDetail(context, productIndex + "", appName,
					55, 0, null, 0, null, null, null,
					null, null, null, -1);

		}
	}
}
