/*
 * Popup that shows a video's episodes in a grid for offline caching and hands the chosen ones to
 * the supplied Handler. The adapter holds the selection map. The confirm label shows how many are
 * selected, and closing clears the selection. Confirming sends the selection at once or, on a 3G
 * connection, first shows a dialog whose callback leads to the same downloadVideo step.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.VideoCacheDownloadChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoEpisodePopWindow extends PopupWindow implements CustomDialogCallback{
	
	private Context mContext;
	private Handler mHandle;
	private ArrayList<String> episodeList;
	
	private View contentView;
	private ImageView closeButton;
	private GridView gridview;
	private TextView chooseTextview;
	private TextView titleTextview;
	
	private VideoCacheDownloadChooseAdapter adapter;
	
	public VideoEpisodePopWindow(Context context, List<String> dataList, String resource, Handler handle, boolean isFullScreen, String title) {
		super(context);
		this.mContext = context;
		this.mHandle = handle;
		// Copied, so later changes to the caller's list do not reach the adapter.
		this.episodeList = new ArrayList<String>(dataList);
		contentView = View.inflate(mContext, R.layout.video_cache_download_choose, null);
		setContentView(contentView);
		setBackgroundDrawable(null);
		setWidth(MyApplication.getInstance().getScreenWidth());
		titleTextview = (TextView) contentView.findViewById(R.id.video_cache_download_title);
		if (isFullScreen) {
			// Full screen takes the screen height less 44 px and shows the title; otherwise two
			// thirds less 44, e.g. 1920 px gives 1876 or 1236.
			setHeight(MyApplication.getInstance().getScreenHeight() - 44);
			titleTextview.setVisibility(View.VISIBLE);
			titleTextview.setText(title);
		} else {
			setHeight(MyApplication.getInstance().getScreenHeight() * 2/3 - 44);
			titleTextview.setVisibility(View.GONE);
		}
		
		closeButton = (ImageView) contentView.findViewById(R.id.video_cache_download_close);
		gridview = (GridView) contentView.findViewById(R.id.video_cache_download_listview);
		chooseTextview = (TextView) contentView.findViewById(R.id.video_cache_ensure_download_textview);
		adapter = new VideoCacheDownloadChooseAdapter(mContext, episodeList, this);
		gridview.setAdapter(adapter);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selections are dropped on close so the label resets and the next confirm starts
				// from empty.
				adapter.getChooseMap().clear();
				updateTextView();
				dismiss();
			}
		});
		chooseTextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing chosen there is only a toast, and the window stays open.
				if (adapter.getChooseMap().isEmpty()) {
					Toast.makeText(mContext, "请您选择要离线缓存的视频", Toast.LENGTH_SHORT).show();
				} else {
					if (WostoreUtils.is3G()) {
						// This window is passed as the dialog callback, so confirming the dialog
						// runs callBack and then downloadVideo.
						WostoreUtils.showCustomDefineDialog(mContext, mContext.getResources().getString(R.string.video_manager_download_dialog_tips), VideoEpisodePopWindow.this);
					} else {
						downloadVideo();
					}
				}
			}
		});
	}
	
	public void downloadVideo() {
		Message msg = new Message();
		// what 3 identifies this request to the handler. arg1 is 0 for a list of at most one
		// episode and 1 otherwise. obj is a copy of the chosen values, taken before the map is
		// cleared below.
		msg.what = 3;
		msg.arg1 = episodeList.size() <= 1 ? 0 : 1;
		msg.obj = new ArrayList<String>(adapter.getChooseMap().values());
		// Without a handler the selection is still discarded and the window closed.
		if (mHandle != null) {
			mHandle.sendMessage(msg);
		}
		adapter.getChooseMap().clear();
		updateTextView();
		dismiss();
	}
	
	public void updateTextView() {
		// Blue label with a count when something is chosen, grey plain label otherwise, e.g. three
		// chosen gives 确认缓存(3).
		int size = adapter.getChooseMap().size();
		if (size > 0) {
			chooseTextview.setTextColor(Color.parseColor("#0091ea"));
			chooseTextview.setText("确认缓存(" + size + ")");
		} else {
			chooseTextview.setTextColor(Color.parseColor("#89898B"));
			chooseTextview.setText("确认缓存");
		}
	}

	@Override
	public void callBack() {
		downloadVideo();
	}
}
