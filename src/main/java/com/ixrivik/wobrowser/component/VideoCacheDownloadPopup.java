/*
 * Shows a full-width popup with a grid of video entries for the user to pick items to cache, then
 * posts the picks to the supplied Handler. The list is copied and handed to VideoChooseAdapter
 * along with this popup. The adapter's choose map is the selection state that both buttons,
 * sendSelection and updateEnsureButton read or clear. Confirming with nothing chosen only shows a
 * toast. Otherwise, when UiHelper.needsConfirm() is true, a dialog receives callBack, which leads
 * to sendSelection; if not, sendSelection runs at once.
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
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.adapter.VideoChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheDownloadPopup extends PopupWindow implements CallBack{
	private View contentView;
	private Context context;
	private ImageView closeButton;
	private TextView ensureButton;
	private GridView gridView;
	private TextView titleView;
	private ArrayList<String> dataList;
	private VideoChooseAdapter adapter;
	private Handler handler;

	/**
	 * flag true gives a near full-screen height with the title shown; false gives two thirds of
	 * the screen height with the title hidden.
	 */
	public VideoCacheDownloadPopup( Context context,List<String> dataList,String tvSoureName,Handler handel,boolean flag,String title) {
		super(context);
		this.context = context;
		this.handler = handel;
		// The copy keeps later changes to the caller's list away from the adapter.
		this.dataList = new ArrayList<String>(dataList);
		contentView = View.inflate(this.context, R.layout.video_cache_download_choose, null);
		setContentView(contentView);
		setBackgroundDrawable(null);
		setWidth(MyApplication.getInstance().getScreenWidth());
	
		titleView = (TextView) contentView.findViewById(R.id.video_cache_download_title);
		if(flag){
			setHeight(MyApplication.getInstance().getScreenHeight() - 44);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			
		}else{
			setHeight((MyApplication.getInstance().getScreenHeight() * 2)/3 - 44);
			titleView.setVisibility(View.GONE);
			
		}
		
		closeButton = (ImageView) contentView.findViewById(R.id.video_cache_download_close);
		gridView = (GridView) contentView.findViewById(R.id.video_cache_download_listview);
		ensureButton = (TextView) contentView.findViewById(R.id.video_cache_ensure_download_textview);
		
		adapter = new VideoChooseAdapter(this.context, this.dataList,this);
		gridView.setAdapter(adapter);

		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the selection and button label so nothing chosen survives closing the
				// popup.
				adapter.getChooseMap().clear();
				updateEnsureButton();
				dismiss();
			}
		});
		ensureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapter.getChooseMap().isEmpty()){
					   String tip = "请您选择要离线缓存的视频";
					   Toast.makeText(VideoCacheDownloadPopup.this.context,tip, Toast.LENGTH_SHORT).show();
				}else{
					if(UiHelper.needsConfirm()){
						// Passes callBack so sending is left to the dialog instead of happening
						// here.
						UiHelper.showCustomDefineDialog(VideoCacheDownloadPopup.this.context, VideoCacheDownloadPopup.this.context.getResources().getString(R.string.video_manager_download_dialog_tips), VideoCacheDownloadPopup.this::callBack);
					}else {
						sendSelection();
					}
					
				}
			}
		});

	}
	
	public void sendSelection() {
		Message msg = new Message();
		msg.what = 3;
		// arg1 is 0 for a list of zero or one entries and 1 for more.
		msg.arg1 = dataList.size()<=1?0:1;
		// The values are copied into a new list before the map is cleared below, so the message
		// keeps the chosen items.
		ArrayList<String> titleArray = new ArrayList<String>(adapter.getChooseMap().values());
		msg.obj = titleArray;
			// With no handler the selection is still cleared and the popup still closes.
			if(handler!=null){
				handler.sendMessage(msg);
			}
			adapter.getChooseMap().clear();
			updateEnsureButton();
			dismiss();
	}
	
	public void updateEnsureButton() {
		// With three items chosen the button reads "确认缓存(3)" in the highlight colour; with none it
		// shows the plain label in grey.
		int ensureCount = adapter.getChooseMap().size();
		if (ensureCount > 0) {
			ensureButton.setTextColor(Color.parseColor("#0091ea"));
			ensureButton.setText("确认缓存(" + ensureCount + ")");
		} else {
			ensureButton.setTextColor(Color.parseColor("#89898B"));
			ensureButton.setText("确认缓存");
		}
	}
	
	/**
	 * Entry point handed to the confirm dialog; forwards to sendSelection.
	 */
	@Override
	public void callBack() {
		sendSelection();
		
	}
}
