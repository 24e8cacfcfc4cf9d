/*
 * Lists the downloaded and downloading audio items for one entertainment section and drives a
 * bottom playback bar for MusicService. The section comes from the "entertainmentype" extra.
 * onCreate maps that extra to an item type, builds the MusicAdapter and registers two receivers.
 * onResume and the refresh broadcast rebuild the adapter's lists from DownloadCache history plus
 * the WostoreDownloadManager queue, then checkNotify syncs the bar with MusicService.position.
 * Playback state lives in MusicService static fields (flag, position, playType, url) that this
 * activity both reads and writes. finish unregisters the receivers and stops the service when
 * nothing is playing.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 音乐页面
 *
 */
public class ManageMusicActivityNew extends Activity {
	private ListView musicListview;
	private ImageView backButton;
	private ImageView contentView;
	private TextView mTitleText;
	private TextView mTopTitleText;
	private MusicAdapter musicAdapter;
	private DownloadUpdateLogic downloadUpdateLogic;
	private UpgradeAppReceiver receiver;
	/**
	 * Item type code the lists are filtered by: 4 for flag 1, 2 for flag 0, 5 for flag 2; any
	 * other flag leaves it 0, so setDownloadQueue would keep only type-0 queue items.
	 */
	private int type;
	/**
	 * Raw "entertainmentype" extra, -1 when absent; it is also copied into MusicService.flag and
	 * handed to the web view opener.
	 */
	private int flag;
	private MusicStatueReceiver musicStatueReceiver;
	private RelativeLayout bottomRelate;
	private TextView nameText;
	private ImageView pauseImg, nextImg, randomImg, iconImg;
	/**
	 * Hash of the music list after the last rebuild, compared with the new list's hashCode to skip
	 * notifyDataSetChanged when order and contents are unchanged.
	 */
	private int downloadHashCode = -1;
	/**
	 * Same check for the video list, used only by setChildDownloadQueue.
	 */
	private int downloadHashCodeVideo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_music_main);
		musicListview = (ListView) findViewById(R.id.music_listview);
		mTitleText = (TextView) findViewById(R.id.manage_music_title);
		mTopTitleText = (TextView) findViewById(R.id.head_main_title);
		backButton = (ImageView) findViewById(R.id.mh_menu_imgbtn);
		contentView = (ImageView) findViewById(R.id.head_main_imageview);
		bottomRelate = (RelativeLayout) findViewById(R.id.manager_music_bottom);
		nameText = (TextView) findViewById(R.id.manage_music_name);
		pauseImg = (ImageView) findViewById(R.id.manage_music_pause);
		nextImg = (ImageView) findViewById(R.id.manager_music_next);
		randomImg = (ImageView) findViewById(R.id.manager_music_random);
		iconImg = (ImageView) findViewById(R.id.manage_music_icon);
		flag = getIntent().getIntExtra("entertainmentype", -1);
		backButton.setImageResource(R.drawable.back);
		// Flag 1 hides the playback bar, while flags 0 and 2 show it; an unlisted flag keeps the
		// layout's default titles and image.
		switch (flag) {
		case 1:
			mTitleText.setText("铃声");
			mTopTitleText.setText("我的铃声");
			contentView.setImageResource(R.drawable.ring_icon_content);
			type = 4;
			bottomRelate.setVisibility(View.GONE);
			break;
		case 0:
			mTitleText.setText("音乐");
			mTopTitleText.setText("我的音乐");
			contentView.setImageResource(R.drawable.music_icon_content);
			type = 2;
			bottomRelate.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTitleText.setText("音乐");
			mTopTitleText.setText("我的亲子");
			contentView.setImageResource(R.drawable.child_icon_content);
			type = 5;
			bottomRelate.setVisibility(View.VISIBLE);
			break;
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String linkURL = getIntent().getStringExtra("linkurl");
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WostoreUtils.goToMusicWebviewAcrivity(
						ManageMusicActivityNew.this, flag, linkURL);
			}
		});
		pauseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on an empty list; otherwise it toggles pause or play on the item at
				// MusicService.position.
				if (musicAdapter.getMusicItems().size() > 0) {
					if (MusicService.isPlay()) {
						musicAdapter.startPlayService(MusicService.PAUSE,
								MusicService.position);
					} else {
						musicAdapter.startPlayService(MusicService.PLAY,
								MusicService.position);
					}
				}
			}
		});
		nextImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike pause, this sends NEXT without checking for an empty list.
				musicAdapter.startPlayService(MusicService.NEXT,
						MusicService.position);
			}
		});
		randomImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playType 0 means list order and 1 means random; it is static, so the choice
				// outlives this activity.
				if (MusicService.playType == 0) {
					MusicService.playType = 1;
					randomImg.setImageResource(R.drawable.manager_music_random);
					Toast.makeText(ManageMusicActivityNew.this, "随机播放",
							Toast.LENGTH_SHORT).show();
				} else {
					MusicService.playType = 0;
					randomImg.setImageResource(R.drawable.manager_music_line);
					Toast.makeText(ManageMusicActivityNew.this, "列表播放",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Entering a different section resets the service so a position from the previous
		// section's list is not reused here.
		if (MusicService.flag != flag) {
			MusicService.flag = flag;
			MusicService.resetService();
		}
		if (MusicService.playType == 0) {
			randomImg.setImageResource(R.drawable.manager_music_line);
		} else {
			randomImg.setImageResource(R.drawable.manager_music_random);
		}
		musicAdapter = new MusicAdapter(ManageMusicActivityNew.this,
				type, flag);
		musicListview.setAdapter(musicAdapter);
		downloadUpdateLogic = new DownloadUpdateLogic();
		// Each receiver is registered once and nulled after unregistering, which lets finish and
		// onDestroy both guard on null.
		if (receiver == null) {
			receiver = new UpgradeAppReceiver();
			IntentFilter filter = new IntentFilter(
					"wostore.download.upgrade.refresh");
			registerReceiver(receiver, filter);
		}
		if (musicStatueReceiver == null) {
			musicStatueReceiver = new MusicStatueReceiver();
			IntentFilter filter = new IntentFilter(
					"music_change_broastcast");
			registerReceiver(musicStatueReceiver, filter);
		}
		// Asks any player listening for the standard music service command to pause, so it does
		// not play over this screen.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);
	}

	/**
	 * Acts only when there are at least two items; it scrolls first so the row view looked up at
	 * position + 1 (the same offset MusicStatueReceiver uses) is on screen.
	 */
	private void nextMusic(int position) {
		if (musicAdapter.getMusicItems().size() > 1) {
			checkIsNeedScroll(position);
			musicAdapter.refreshPlayingItem(WostoreUtils.getViewByPosition(
					position + 1, musicListview), position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, ManageMusicActivityNew.this, null);
		// Lists are rebuilt on every resume, so downloads that finished while away appear.
		showDownloadView();
		checkNotify();
	}

	/**
	 * Treats the bottom visible row as out of view. Example: first visible 3 with 5 children gives
	 * last 7, reduced to 6, so position 7 scrolls to the top via setSelection. The final item
	 * never scrolls, because position + 1 must be below getCount.
	 */
	private void checkIsNeedScroll(int position) {
		// 区分出当前可见item项和最后一个item项
		int firstListItemPosition = musicListview.getFirstVisiblePosition();
		int lastListItemPosition = firstListItemPosition
				+ musicListview.getChildCount() - 1;
		lastListItemPosition -= 1;
		if (position < firstListItemPosition || position > lastListItemPosition) {
			//最后一首不需要滚动
			if (position + 1 < musicAdapter.getCount()) {
				musicListview.setSelection(position);
				musicAdapter.clearPlayState();
			}
		}
	}

	/**
	 * Bounds-checks the static position against this list, then updates the bar only for a
	 * finished download (state 1). It also requires that the service has no url yet or is playing
	 * that item's file path.
	 */
	public void checkNotify() {
		if (musicAdapter.getMusicItems().size() > 0
				&& MusicService.position < musicAdapter.getMusicItems().size()
				&& MusicService.position >= 0) {
			if (musicAdapter.getMusicItems().get(MusicService.position)
					.getDownloadState() == 1) {
				if (TextUtils.isEmpty(MusicService.url)
						|| MusicService.isPlay(musicAdapter.getMusicItems()
								.get(MusicService.position).getFilePath())) {
					nameText.setText(musicAdapter.getMusicItems()
							.get(MusicService.position).getTitle());
					ImageLoader.getInstance().displayImage(
							musicAdapter.getMusicItems()
									.get(MusicService.position).getIconUrl(),
							iconImg,
							MyApplication.getInstance().getMusicImageOptions());
					changPauseStatue(MusicService.isPlay());
				}
			}
		}
	}

	/**
	 * Only type 2 (flag 0) updates the bar here; flag 2 shows the bar but ignores these calls.
	 */
	public void changeBottomStatueIfNeed(String name, String url,
			boolean isPlaying) {
		if (type == 2) {
			changPauseStatue(isPlaying);
			nameText.setText(name);
			ImageLoader.getInstance().displayImage(url, iconImg,
					MyApplication.getInstance().getMusicImageOptions());
		}
	}

	private void changPauseStatue(boolean isPlaying) {
		if (isPlaying) {
			pauseImg.setImageResource(R.drawable.manager_music_pause);
		} else {
			pauseImg.setImageResource(R.drawable.manager_music_play);
		}
	}

	/**
	 * Any exception from a rebuild is printed and swallowed. Because the lists are cleared first,
	 * the adapter keeps whatever was added before the failure.
	 */
	public void showDownloadView() {
		try {
			switch (type) {
			case 5:
				setChildDownloadQueue();
				break;
			default:
				setDownloadQueue();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * History entries go through addItem, then queue entries not already in the music list are
	 * added. Finished type 5 items go to music and finished type 6 items to video, but only if
	 * their file exists. Unfinished ones are appended after all finished ones.
	 */
	private void setChildDownloadQueue() throws Exception {
		musicAdapter.getMusicItems().clear();
		musicAdapter.getVideoItems().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache
				.getDownloadHistoryList(this);
		for (DownloadItemInfo infos : historyList) {
			musicAdapter.addItem(infos);
		}
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager
				.getDownloadQueue();
		if (!downloadQueue.isEmpty()) {
			List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(
					downloadQueue.values());
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for (DownloadItemInfo info : downloadList) {
				if (musicAdapter.getMusicItems().contains(info)) {
					continue;
				}
				if(1 == info.getDownloadState()){
					if (5 == info.getType()) {
						// When the file is gone, the entry is purged from both manager maps and
						// from both cache kinds, 0 and 1, so it will not return on the next
						// rebuild.
						if (WostoreUtils.isFileExist(info.getFilePath())) {
							musicAdapter.getMusicItems().add(info);
						} else {
							WostoreDownloadManager.getDownloadHistoryList()
									.remove(info.getPackageName());
							WostoreDownloadManager.getDownloadQueue().remove(
									info.getPackageName());
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(), 0);
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(), 1);
						}
					} else if (6 == info
							.getType()) {
						if (WostoreUtils.isFileExist(info.getFilePath())) {
							musicAdapter.getVideoItems().add(info);
						} else {
							WostoreDownloadManager.getDownloadHistoryList()
									.remove(info.getPackageName());
							WostoreDownloadManager.getDownloadQueue().remove(
									info.getPackageName());
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(), 0);
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(), 1);
						}
					}
				}else{
					tmpList.add(info);
				}
			}
			// Unfinished items of any type other than 5 or 6 are dropped from both lists.
			for (DownloadItemInfo info : tmpList) {
				if(5 == info.getType()){
					musicAdapter.getMusicItems().add(info);
				}else if(6 == info.getType()){
					musicAdapter.getVideoItems().add(info);
				}
			}
			// Notifies when either hash differs; only when both match the stored values is the
			// redraw skipped.
			boolean result = true;
			if (downloadHashCode == musicAdapter.getMusicItems()
					.hashCode()) {
				if (downloadHashCodeVideo == musicAdapter
						.getVideoItems().hashCode()) {
					result = false;
				}
			}
			if (result) {
				downloadHashCode = musicAdapter.getMusicItems()
						.hashCode();
				downloadHashCodeVideo = musicAdapter.getVideoItems()
						.hashCode();
				musicAdapter.notifyDataSetChanged();
			}
		}else{
			// With an empty queue the history alone may have changed, so the adapter is always
			// notified.
			musicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rebuild as the child version, but it keeps only items whose type equals this screen's
	 * type and fills just the music list via addMusicItem.
	 */
	private void setDownloadQueue() throws Exception {
		musicAdapter.getMusicItems().clear();
		musicAdapter.getVideoItems().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache
				.getDownloadHistoryList(this);
		for (DownloadItemInfo infos : historyList) {
			musicAdapter.addMusicItem(infos);
		}
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager
				.getDownloadQueue();
		if (!downloadQueue.isEmpty()) {
			List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(
					downloadQueue.values());
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for (DownloadItemInfo info : downloadList) {
				// Skips queue items already added from history, as judged by DownloadItemInfo
				// equality.
				if (musicAdapter.getMusicItems().contains(info)) {
					continue;
				}
				if (1 == info.getDownloadState()) {
					if (type == info.getType()) {
						if (WostoreUtils.isFileExist(info.getFilePath())) {
							musicAdapter.getMusicItems().add(info);
						} else {
							WostoreDownloadManager.getDownloadHistoryList()
									.remove(info.getPackageName());
							WostoreDownloadManager.getDownloadQueue().remove(
									info.getPackageName());
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(),
									0);
							DownloadCache.deleteDownloadItem(
									MyApplication.getInstance(),
									info.getPackageName(),
									1);
						}
					}
				} else {
					tmpList.add(info);
				}
			}
			for (DownloadItemInfo info : tmpList) {
				if (type == info.getType()) {
					musicAdapter.getMusicItems().add(info);
				}
			}
			// Redraws only when the rebuilt music list's hash differs from the last stored one.
			if (downloadHashCode != musicAdapter.getMusicItems().hashCode()) {
				downloadHashCode = musicAdapter.getMusicItems().hashCode();
				musicAdapter.notifyDataSetChanged();
			}
		} else {
			musicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receivers are unregistered and nulled here so the later onDestroy skips a second unregister.
	 * The service is stopped only when it is not playing, so playback can continue after leaving.
	 */
	@Override
	public void finish() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicStatueReceiver != null) {
			unregisterReceiver(musicStatueReceiver);
		}
		receiver = null;
		musicStatueReceiver = null;
		// Clears the download manager's update-item map before the activity closes.
		WostoreDownloadManager.removeAllDownloadUpateItemMap();
		if(!MusicService.isPlay()){
			MusicService.resetService();
			stopService(new Intent(this, MusicService.class));
		}
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Covers destruction without a prior finish call, when the receivers are still registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (musicStatueReceiver != null) {
			unregisterReceiver(musicStatueReceiver);
			musicStatueReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Status 0, 1 and 4 refresh the pause icon and the row at position; status 2 advances the
	 * highlight through nextMusic. Other values, including the default -1, are ignored, and a
	 * missing position reads as 0.
	 */
	public class MusicStatueReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", 0);
			int statue = intent.getIntExtra(
					"statue", -1);
			switch (statue) {
			case 0:
			case 1:
			case 4:
				changPauseStatue(MusicService.isPlay());
				musicAdapter.refreshPlayingItem(WostoreUtils
						.getViewByPosition(position + 1, musicListview),
						position);
				break;
			case 2:
				nextMusic(position);
				break;
			}
		}
	}

	public class UpgradeAppReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("packageName");
			boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
			if (isRefresh) {
				showDownloadView();
				checkNotify();
			}
		}
	}

}
