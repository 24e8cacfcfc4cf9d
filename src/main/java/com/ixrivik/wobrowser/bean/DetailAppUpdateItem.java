/*
 * Keeps the download-related views of one app detail screen, together with the app's package name
 * and size text, and updates those views on request. The view references come only from the
 * nine-argument constructor; the no-argument one leaves every view null. Each reset and hint
 * method wraps its change in a Runnable posted to a new Handler on the application's main looper.
 * Callers may therefore be on any thread, and the changes run later, in posting order, on the UI
 * thread. Flow mode depends solely on whether a FlowDetailData was supplied.
 */
package com.ixrivik.wobrowser.bean;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.component.MyProgressBar;
import com.ixrivik.wobrowser.ui.FlowDetailData;

public class  DetailAppUpdateItem{
	private String packageName;
	private String pkSize;
	
	public DetailAppUpdateItem()
	{
		
	}
	
	/**
	 * Stores the given views and size text as they are. flowDetailData may be null, which turns
	 * flow mode off and makes the two hint setters do nothing.
	 */
	public DetailAppUpdateItem(Button downButton,ImageView pauseBtn,ProgressBar dowProgressBar,
			TextView downSpeed,View downLayout,FlowDetailData flowDetailData,View remainFlowGiftLayout,
			TextView flowDownHint,String pkSize)
	{
		this.downBtn=downButton;
		this.pauseBtn=pauseBtn;
		this.downloadProgresBar=dowProgressBar;
		this.downSpeed=downSpeed;
		this.downLayout=downLayout;
		this.flowDetailData=flowDetailData;
		this.remainFlowGiftLayout=remainFlowGiftLayout;
		this.flowDownHint=flowDownHint;
		this.pkSize=pkSize;
	}
	private Button downBtn;
	
	private ImageView pauseBtn;
	
	private View downLayout;
	
	private View remainFlowGiftLayout;
	
	  private FlowDetailData flowDetailData;
	private 	ProgressBar downloadProgresBar;
	private 	TextView downSpeed;
	private 	TextView flowDownHint;



	public void setPackageName(String pkName)
	{
		this.packageName=pkName;
	}
	
	public String getPackageName()
	{
		return packageName;
	}
	
	
	
	public String getPkSize() {
		return pkSize;
	}

	public void setPkSize(String pkSize) {
		this.pkSize = pkSize;
	}

	public boolean isFlowMode() {
		return null != flowDetailData;
		
	}

	/**
	 * Reads flowDetailData without a null check, so use it only when isFlowMode returns true. The
	 * flow number is placed between a fixed prefix and the M suffix.
	 */
	public String getFlowNum() {
		return "下载送" + flowDetailData.getFlowNum()
				+ "M流量";
	}
	
	
	
	/**
	 * Applies the given text size, text and tag on the main thread, leaving padding, gravity and
	 * compound drawables as they were.
	 */
	public void resetDownBtn(final String text, final int tag, final float size) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (null != downBtn) {
					downBtn.setTextSize(size);
					downBtn.setText(text);
					downBtn.setTag(tag);
				}
			}
		});

	}

	/**
	 * Uses a fixed text size of 18. For any tag except -1 it also clears padding, centres the text
	 * and removes compound drawables; tag -1 keeps the button's current icon layout.
	 */
	public void resetDownBtn(final String text, final int tag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (null != downBtn) {
					downBtn.setTextSize(18);
					downBtn.setText(text);
					downBtn.setTag(tag);
					if (-1 != tag) {
						downBtn.setPadding(0, 0, 0, 0);
						downBtn.setGravity(Gravity.CENTER);
						downBtn.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		});
	}
	
	
	public void resetPauseBtn(final int resourceId, final int tag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (null != pauseBtn) {
					
					
					pauseBtn.setBackgroundResource(resourceId);
					pauseBtn.setTag(tag);
				}
			}
		});
	}
	
	
	
	/**
	 * Only a MyProgressBar is driven by download state, and only when info is non-null: states 0
	 * and 4 restart at progress, 1 and 100 finish, 2 sets progress, 3 pauses, 5 destroys, and any
	 * other state is ignored. A plain ProgressBar just receives setProgress whatever the state or
	 * info, and a null bar is skipped. For example, state 3 with progress 40 calls pause(40).
	 */
	public void resetDownloadProgresBar(final int progress,
			final DownloadItemInfo info) {
		new Handler(MyApplication.getInstance().getMainLooper())
				.post(new Runnable() {
					@Override
					public void run() {

						if (downloadProgresBar instanceof MyProgressBar) {
							if (info != null) {
								switch (info.getDownloadState()) {
								case 0:
								case 4:
									((MyProgressBar) downloadProgresBar)
											.restart(progress);
									break;
								case 1:
								case 100:
									((MyProgressBar) downloadProgresBar)
											.finish();
									break;
								case 2:
									((MyProgressBar) downloadProgresBar)
											.setmProgress(progress);
									break;
								case 3:
									((MyProgressBar) downloadProgresBar)
											.pause(progress);
									break;

								case 5:
									((MyProgressBar) downloadProgresBar)
											.destory();
									break;
								default:
									break;
								}
							}
						} else if (null != downloadProgresBar) {
							downloadProgresBar.setProgress(progress);
						}
					}
				});

	}
	
	

	public void resetdownSpeed(final String speed) {
		new Handler(MyApplication.getInstance().getMainLooper())
				.post(new Runnable() {
					@Override
					public void run() {
						downSpeed.setText(speed);
					}
				});
	}
	
	/**
	 * Shows downLayout and the download button as alternatives: flag GONE makes the button
	 * VISIBLE, while VISIBLE or INVISIBLE hides the button. Nothing happens when downLayout
	 * already has the requested visibility.
	 */
	public void resetdownLayout(final int flag) {
		new Handler(MyApplication.getInstance().getMainLooper())
				.post(new Runnable() {
					@Override
					public void run() {
						if (downLayout.getVisibility() != flag) {
							downLayout.setVisibility(flag);
							downBtn.setVisibility(View.GONE == flag ? View.VISIBLE : View.GONE);
						}
					}
				});
	}
	
	
	/**
	 * Pairs the gift layout and the hint text the same way resetdownLayout pairs its views, but
	 * applies the change every time and checks each view for null.
	 */
	public void resetFlowHintLayout(final int flag) {
		new Handler(MyApplication.getInstance().getMainLooper())
				.post(new Runnable() {
					@Override
					public void run() {
						 
							if (null != remainFlowGiftLayout) {
								remainFlowGiftLayout.setVisibility(flag);
							}
							if (null != flowDownHint) {
								flowDownHint.setVisibility(View.GONE == flag ? View.VISIBLE : View.GONE);
								
							}
					}
				});

	}
	
	/**
	 * Does nothing outside flow mode or without a hint view; otherwise it writes the flow number
	 * into the hint text.
	 */
	public void setFlowDownloadFinishedHint(){
		new Handler(MyApplication.getInstance().getMainLooper())
		.post(new Runnable() {
			@Override
			public void run() {
				if (null != flowDownHint && null != flowDetailData) {
					flowDownHint.setText("安装并打开即获" + flowDetailData.getFlowNum() + "M流量");
				}
			}
		});
	}
	
	public void setFlowInstallFinishedHint(){
		new Handler(MyApplication.getInstance().getMainLooper())
		.post(new Runnable() {
			@Override
			public void run() {
				if (null != flowDownHint && null != flowDetailData) {
					flowDownHint.setText(flowDetailData.getTipDesc());
				}
			}
		});
	}

	

}
