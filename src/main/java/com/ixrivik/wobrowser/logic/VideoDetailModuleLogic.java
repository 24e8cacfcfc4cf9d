/*
 * Drives the more and episode panels of a video detail screen: album details and the episode list
 * are requested through ShareModuleLogic, and the answers come back through callback, which
 * dispatches on the request flag each request passed in. Detail answers fill the description
 * views. Episode answers either go to the hosting VideoDetailActivity or, for site "1", go through
 * go2Sohu, which splits the episode URLs and, for type "2", builds paging tabs and a grid. An
 * episode click sets curPosition and watcherVideoUrl, then watchVideo either opens an external app
 * by a custom URI or loads the page in the WebView, saving a watch record first. The views,
 * WebView, title, type, sid and handler must be set through the setters before the requests and
 * clicks that read them.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.VideoWatchCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.framework.videowatcher.VideoWatcherManager;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.VideoDetailResponse;
import com.ixrivik.wobrowser.bean.VideoEpisodeResponse;
import com.ixrivik.wobrowser.bean.VideoWatchItemInfo;
import com.ixrivik.wobrowser.component.CustomDialogCallback;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.component.VideoEpisodePopWindow;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.VideoIndexAdapter;
import com.ixrivik.wobrowser.ui.dialog.ToastDialog;

import java.util.Arrays;

/**
 * 视频详情页的更多页面，选集页面的加载逻辑
 * 
 */
public class VideoDetailModuleLogic implements IAndroidQuery, CustomDialogCallback {
    private final static String TAG = "VideoDetailModuleLogic";

    private Context mContext;

    private View moreView, indexView;

    private TextView descTitle, descMark, descDirect, descProtagnist, descText,
            descTimes, downloadButton;

    private Handler mainHandler;

    private GridView indexGridView;

    private LinearLayout tagLayout;

    private VideoIndexAdapter indexAdapter;

    private WebView webview;

    private TextView txtTitle;

    /**
     * Holds one video id or a '|'-separated list with one id per episode; empty or "0" is treated
     * as missing by the episode handler and the download button.
     */
    private String vid;
    
    /**
     * Holds only the part of the given sid before the first '|' (see setSid); it is sent with
     * every detail and episode request.
     */
    private String sid;
    
    private ScrollViewLayout moreLayout;

    private String mVideoName;

    /**
     * Episode page URLs split from url_html5 on '|', indexed by the zero-based episode position
     * held in curPosition.
     */
    private String[] arrayIndex;

    /**
     * Per-episode ids split from vid, read by go2Sohu() at curPosition to build the app URI.
     */
    private String[] arrVid;

    /**
     * type "2" turns on the episode tabs and numbered titles; watcherVideoUrl is the page
     * watchVideo loads, and null means open the installed app instead.
     */
    private String type, channel = "3", watcherVideoUrl;

    /**
     * Zero-based episode index; watch records and titles show it plus one.
     */
    private int curPosition;

    /**
     * Filled from each episode response and used in watch-record titles, while mVideoName only
     * feeds the header title.
     */
    private String videoName;
    
    private ToastDialog mToastDialog;

    private String iconUrl;

    /**
     * Site code from the episode response; "1" routes the response through go2Sohu, and "0" or "1"
     * make episode clicks rewrite the page URL.
     */
    private String resource;

    /**
     * Built once on the first valid download click and reused, so it keeps the vid list it was
     * given then.
     */
    private VideoEpisodePopWindow popWindown;

    public VideoDetailModuleLogic(Context context) {
        this.mContext = context;
    }

    public void setTxtTitle(TextView txtTitle) {
        this.txtTitle = txtTitle;
    }

    /**
     * moreView must already be set by setMoreView; the detail request uses flag 81, so its answer
     * reaches handleVideoDetail through callback.
     */
    public void initDescView() {
        descTitle = (TextView) moreView
                .findViewById(R.id.video_detail_desc_title);
        descMark = (TextView) moreView.findViewById(R.id.video_detail_desc_mark);
        descDirect = (TextView) moreView.findViewById(R.id.tag_direct);
        descProtagnist = (TextView) moreView
                .findViewById(R.id.tag_protagonist);
        descText = (TextView) moreView.findViewById(R.id.video_detail_desc_desc);
        descTimes = (TextView) moreView
                .findViewById(R.id.video_detail_desc_times);
        ShareModuleLogic.requestVideoDetail(81,
                channel, sid, "1", VideoDetailModuleLogic.this);
    }

    /**
     * Flags 82, 81 and 8 match the values passed by requestVideoExpisode, initDescView and
     * downloadSohu; any other flag is ignored, and a null response only shows an error toast.
     */
    @Override
    public void callback(AbstractHttpResponse response) {
        if (response != null) {
            switch (response.getRequestFlag()) {
            case 82:
                handleVideoEpisode(response);
                break;
            case 81:
                handleVideoDetail(response);
                break;
            case 8:
                handleQcodeDownload(response);
                break;
            }
        } else {
        	Toast.makeText(mContext, "服务器内部错误",Toast.LENGTH_SHORT).show();
        }
    }

    private void handleQcodeDownload(  AbstractHttpResponse response) {
        // A download starts only for response code 1 with an app detail body; any other answer
        // shows a failure toast.
        if (response.getResponseCode() == 1 && response.getRetObj() instanceof AppDetailResponse) {
            AppDetailResponse data = (AppDetailResponse) response.getRetObj();
            if(WostoreUtils.is3G())
        		Toast.makeText(mContext, "等待连接WiFi后，开始下载任务", Toast.LENGTH_SHORT).show();
        	else
	        	Toast.makeText(mContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
            // A blank size becomes 0 instead of being parsed, so an app with no size still gets a
            // download item.
            DownloadItemInfo item = new DownloadItemInfo(
                    data.getAppID(), data.getName(), data.getIconURL(), data.getPackageName(), null, 100, 0, TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
            item.setInWebviewDownload(true);
            item.setIsWifiClick(true);
            WostoreDownloadManager.getInstance().downloadHandler(item);
        } else {
        	Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blank fields get defaults: an empty title or text, a score of "0.0", a play count of "0",
     * and the director and actor labels stay with nothing after them.
     */
    private void handleVideoDetail(AbstractHttpResponse response) {
        if (response.getRetObj() instanceof VideoDetailResponse) {
            VideoDetailResponse data = (VideoDetailResponse) response
                    .getRetObj();
            descTitle
                    .setText(WostoreUtils.isNullOrEmpty(data.getAlbumName()) ? ""
                            : data.getAlbumName());
            descDirect
                    .setText("导演:"
                            + (WostoreUtils.isNullOrEmpty(data.getDirector()) ? ""
                                    : data.getDirector()));
            descMark.setText(WostoreUtils.isNullOrEmpty(data.getScore()) ? "0.0"
                    : data.getScore());
            descText.setText(WostoreUtils.isNullOrEmpty(data.getAlbumDesc()) ? ""
                    : data.getAlbumDesc());
            descProtagnist
                    .setText("主演:"
                            + (WostoreUtils.isNullOrEmpty(data.getActor()) ? ""
                                    : data.getActor()));
            descTimes
                    .setText(WostoreUtils.isNullOrEmpty(data.getPlayCount()) ? "0"
                            : data.getPlayCount());
        } else {
        	Toast.makeText(mContext, "服务器内部错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name, icon and site are stored before any branch, so watch records and the download pop
     * window can use them whatever route is taken.
     */
    private void handleVideoEpisode(AbstractHttpResponse response) {
        if (response.getRetObj() instanceof VideoEpisodeResponse) {
            VideoEpisodeResponse data = (VideoEpisodeResponse) response
                    .getRetObj();
            videoName = data.getVideo_name();
            iconUrl = data.getHor_original_pic();
            resource = data.getSite();
            // A vid passed in by the caller wins; the response's vid fills it only when it is
            // empty or "0".
            if (TextUtils.isEmpty(vid) || "0".equals(vid)) {
                setVid(data.getVid());
            }
            // With no episode URLs the response is unusable; site "1" goes through go2Sohu, and
            // any other site is handed to the activity as it is.
            if (data.getUrl_html5() == null) {
            	Toast.makeText(mContext, "服务器内部错误",Toast.LENGTH_SHORT).show();
            } else if(data.getSite().equals("1")){
            	go2Sohu(data);
            }else {
				((VideoDetailActivity)mContext).changeActivityEpisode(data);
			}
        } else {
        	Toast.makeText(mContext, "服务器内部错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Module 1 re-requests the album details each time it is shown; the other indexes only switch
     * the visible view.
     */
    public void onResume(int moudleIndex) {
            moreLayout.showMainView(moudleIndex);
            switch (moudleIndex) {
            case 0:
                break;
            case 1:
                initDescView();
                break;
            case 2:
                break;
            case 3:
                break;

            }    }

    public void setScrollView(ScrollViewLayout moreLayout) {
        this.moreLayout = moreLayout;
    }

    /**
     * Binds the episode panel views and then at once requests the episode list, so the title view,
     * WebView, type and sid should be set before calling this.
     */
    public void setIndexView(View view) {
        indexView = view;
        indexGridView = (GridView) indexView.findViewById(R.id.video_more_indexs);
        tagLayout = (LinearLayout) indexView.findViewById(R.id.video_more_index_layout);
        downloadButton = (TextView)indexView.findViewById(R.id.video_download_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // An empty or "0" vid blocks the pop window, but the click log below is still sent.
               if(TextUtils.isEmpty(vid) || "0".equals(vid)){
            	   Toast.makeText(mContext, "视频数据异常", Toast.LENGTH_SHORT).show();
               }else{
	               if(popWindown == null){
	            	   // The pop window gets one entry per '|'-separated id in vid.
	            	   popWindown = new VideoEpisodePopWindow(mContext, Arrays.asList(vid.split("\\|")), resource, mainHandler, false, null);
	               }
	               popWindown.showAtLocation(downloadButton, Gravity.BOTTOM, 0, 0);
               }
               LogPush.sendLog4VideoCartory("clickEvent00147",videoName);
            }
        });
        requestVideoExpisode();
    }

    /**
     * Flag 82 routes the answer to handleVideoEpisode.
     */
    public void requestVideoExpisode() {
        ShareModuleLogic.requestVideoEpisode(
                82, channel, sid, "1",
                VideoDetailModuleLogic.this);
    }

    public void setMoreView(View view) {
        moreView = view;
    }

    private void setIndexView(int indexNum) {
        // Splits the episodes into pages of 15, one tab per page. For 37 episodes: lastPageCount = 7, fullPageCount
        // = 2, tabs "1-15", "16-30", "31-37", and the grid first shows 1 to 15. For exactly 15
        // only "1-15" is added; for 0 no tab is added.
        int lastPageCount = indexNum % 15;
        int fullPageCount = indexNum / 15;
        // The grid first shows episodes 1 to 15, or all of them when there are 15 or fewer.
        if (indexNum <= 15) {
            indexAdapter = new VideoIndexAdapter(1, indexNum, mContext);
        } else {
            indexAdapter = new VideoIndexAdapter(1, 15, mContext);
        }
        if (fullPageCount > 0) {
            for (int i = 0; i < fullPageCount; i++)
                tagLayout.addView(getIndexTagTextView((i * 15 + 1) + "-"
                        + (i + 1) * 15));
        }
        if (lastPageCount != 0) {
            tagLayout.addView(getIndexTagTextView((fullPageCount * 15 + 1) + "-"
                    + (fullPageCount * 15 + lastPageCount)));
        }
        indexGridView.setAdapter(indexAdapter);
        indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The logged index is the clicked episode number minus one, so it matches the
                // zero-based curPosition.
                String title = txtTitle.getText().toString();
                LogPush.sendLog4VideoCartory("clickEvent00098", title ,Integer.parseInt(indexAdapter.getItem(position).toString())-1);
                // The adapter is refreshed and then told which cell is selected, which marks the
                // clicked episode.
                indexAdapter.notifyDataSetChanged();
                indexAdapter.select(position);
                ((VideoDetailActivity)mContext).setNeedClearHistory(true);
                // Grid items hold one-based episode numbers, so subtracting one gives the index
                // into arrayIndex.
                if ("0".equals(resource) || "1".equals(resource)) {
                    curPosition = Integer.parseInt(indexAdapter.getItem(
                            position).toString()) - 1;
                    // With the app installed the URL is cleared, which makes watchVideo open the
                    // app instead of the WebView.
                    if(WostoreUtils.isInstallSohu()){
                    	watcherVideoUrl = null;
                    }else{
                    	// Everything from the first "html" on is replaced by a fixed query:
                    	// "page.html?x=1" becomes "page.html?player=1&..." with the old query
                    	// dropped; paused=0 on WiFi and paused=1 otherwise.
                    	if(FrameworkUtils.isWifi(mContext))
                    		watcherVideoUrl = arrayIndex[curPosition].split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=0";//wifi连接时点击即可播放
                    	else
                    		watcherVideoUrl = arrayIndex[curPosition].split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=1";
                    }
                } else {
                    // Other sources load the stored episode URL unchanged.
                    curPosition = Integer.parseInt(indexAdapter.getItem(
                            position).toString()) - 1;
                    watcherVideoUrl = arrayIndex[curPosition];
                }
                watchVideo();
            }

        });
        // On a 3G link a tip about watching video is shown once the tabs and grid are built.
        if(WostoreUtils.is3G())
			Toast.makeText(mContext, R.string.video_watch_tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each tab keeps its range as a two-string array tag; a tap on "31-37" gives start 31 and 7
     * cells.
     */
    private TextView getIndexTagTextView(String tag) {
        TextView txt = new TextView(mContext);
        txt.setPadding(10, 0, 10, 0);
        txt.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setTextColor(mContext.getResources().getColor(
                R.color.default_bar_title_color));
        txt.setText(tag);
        txt.setTag(tag.split("-"));
        txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] str = (String[]) v.getTag();
                int start = Integer.parseInt(str[0]);
                int end = Integer.parseInt(str[1]);
                int number = end - start + 1;
                // A new adapter replaces the field, so the grid's click listener reads this page
                // from now on and the earlier selection is gone.
                indexAdapter = new VideoIndexAdapter(start, number, mContext);
                indexGridView.setAdapter(indexAdapter);
            }
        });
        return txt;
    }

    public void setWebview(WebView wap) {
        this.webview = wap;
    }

    /**
     * A null vid is ignored and the current value kept.
     */
    public void setVid(String vid) {
        if (vid != null) {
            this.vid = vid;
        }
    }

    /**
     * A null sid is ignored; "123|456" is stored as "123".
     */
    public void setSid(String sid) {
        if (sid != null) {
            this.sid = sid.split("\\|")[0];
        }
    }

    public String getSid() {
        return sid;
    }

    /**
     * Flag 8 routes the answer to handleQcodeDownload, which queues the app download.
     */
    public void downloadSohu() {
        ShareModuleLogic.requestDetail(8,
                "185065", "0", null, VideoDetailModuleLogic.this);
    }

    /**
     * When the app is installed the title is set and a record for episode 1 saved; otherwise the
     * activity takes the response. Either way the URL and id lists are split, and tabs are built
     * only for type "2".
     */
    public void go2Sohu(VideoEpisodeResponse data) {
        mVideoName = data.getVideo_name();
        if (isInstallSohu()) {
            setTitle();
            saveWatchRecord(null, 1);
        }else{
            ((VideoDetailActivity)mContext).changeActivityEpisode(data);
        }
        arrayIndex = data.getUrl_html5().split("\\|");
        if (vid != null) {
            arrVid = vid.split("\\|");
        }
        if ("2".equals(type)) {
            setIndexView(arrayIndex.length);
        }
    }

    /**
     * For type "2" the episode number is appended, so curPosition 4 shows the name followed by
     * "第5集"; with no name the title is left as it is.
     */
    private void setTitle() {
        if (mVideoName != null) {
            if ("2".equals(type)) {
                txtTitle.setText(mVideoName + "第" + (curPosition + 1) + "集");
            } else {
                txtTitle.setText(mVideoName);
            }
        }
    }

    /**
     * Runs only when the app is installed and sid is not "0"; the launch is posted 10 ms later on
     * the title view's queue, after setTitle has run.
     */
    public void go2Sohu() {
        if (isInstallSohu() && !"0".equals(sid)) {
            setTitle();
        	txtTitle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intentSohu = new Intent(Intent.ACTION_VIEW);
                    String vid = null;
                    // vid stays null when no id list exists or curPosition is past its end.
                    if (arrVid != null
                            && curPosition < arrVid.length)
                        vid = arrVid[curPosition];
                    Log.d("xxd","sohuvideo://action.cmd?action=1.17&sid="
                            + sid + "&vid=" + vid + "&channelid="
                            + channel);
                    intentSohu
                            .setData(Uri
                                    .parse("sohuvideo://action.cmd?sid="
                                            + sid
                                            + "&vid="
                                            + vid
                                            + "&site=1&channelid=1000120040&appname=沃浏览器"));
                    mContext.startActivity(intentSohu);
                }
            },10);
        }
    }

    /**
     * Asks the PackageManager for the app's package; a NameNotFoundException means not installed
     * and gives false.
     */
    public boolean isInstallSohu() {
        boolean isInstall = false;
        PackageManager manage = MyApplication.getInstance()
                .getPackageManager();
        try {
            ApplicationInfo info = manage.getApplicationInfo(
                    "com.sohu.sohuvideo",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                isInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstall;
    }

    public String getResource() {
        return resource;
    }

    public void setResourse(String resource) {
        this.resource = resource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 保存观看历史记录
     * 
     * @param url
     */
    public void saveWatchRecord(String url, int positon) {
        VideoWatchItemInfo item = new VideoWatchItemInfo();
        item.setResource(resource);
        item.setVideoId(sid);
        item.setType(type);
        item.setVidList(vid);
        item.setSid(sid);
        item.setVideoURL(url);
        if (positon > 0) {
            item.setEpisode(String.valueOf(positon - 1));
            item.setTitle(videoName + "第" + positon + "集");
        } else {
            item.setTitle(videoName);
        }

        // A null vid, positon 0 or a position past the id list throws inside the try, so nothing
        // is added or cached and only an error is logged.
        try {
            item.setVid(vid.split("\\|")[positon - 1]);
            item.setIconURL(iconUrl);
            // Any older entry with the same vid is removed first, so the list keeps one entry per
            // episode, with the newest at index 0.
            checkIsExist(item.getVid());
            VideoWatcherManager.getWatcherList().add(0, item);
            VideoWatchCache.deleteDownloadItem(mContext, item.getVid());
            // The cached copy is deleted and then saved again with the current time in
            // milliseconds as a string.
            VideoWatchCache.saveWatcherItem(mContext, item, System
                    .currentTimeMillis() + "");
        } catch (Exception e) {
            NewLog.error(TAG, "服务器返回数据异常：" + e.getMessage());
        }
    }

    /**
     * Removes the first entry whose vid matches and returns at once, so the loop never goes on
     * over the list it has just changed; an empty vid removes nothing and gives false.
     */
    private boolean checkIsExist(String vid) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(vid)) {
            for (VideoWatchItemInfo item : VideoWatcherManager
                    .getWatcherList())
                if (vid.equals(item.getVid())) {
                    VideoWatcherManager.getWatcherList().remove(item);
                    return true;
                }
        } 
        return isExist;
    }

	/**
	 * The dialog's confirm callback replays the current episode through watchVideo.
	 */
	@Override
	public void callBack() {
		watchVideo();
	}
	public void watchVideo(){
    	// A null URL with the app installed saves the record and opens the app. Otherwise the page
    	// loads in the WebView. The URL stays until the next episode click sets it, for a retry.
    	if (watcherVideoUrl == null && isInstallSohu()) {
            // curPosition + 1 turns the zero-based index into the one-based position that
            // saveWatchRecord expects.
            saveWatchRecord(null, curPosition + 1);
            go2Sohu();
        }else{
            saveWatchRecord(watcherVideoUrl, curPosition + 1);
            webview.loadUrl(watcherVideoUrl);
        }
	}
}
