/*
 * Shows a list of downloaded and downloading audio items for one entertainment category, with a
 * bottom player bar for the music categories. onCreate maps the intent's category flag to an item
 * type, wires the buttons, and builds a MusicPlayer and a DownloadListAdapter that share playback.
 * Each resume, and each refresh broadcast with isRefresh set, rebuilds the adapter's lists from
 * the cached download history and the live download queue, then updates the bottom bar from the
 * adapter's current item. Playback advances through nextMusic both from the next button and from
 * the player's OnNextListener callback. The player is paused on stop and released on destroy.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
 * 音乐管理列表页
 */
public class ManageMusicActivity extends Activity implements MusicPlayer.OnNextListener {

	private ListView musicListview;
	private DownloadListAdapter musicAdapter;
	private ImageView backButton;
	private ImageView contentView;
	private TextView mTitleText;
	/**
	 * Download item type shown here, derived from flag in onCreate as 2, 4 or 5; any other flag
	 * leaves it 0. Only type 5 takes the separate music-and-video path in showDownloadView.
	 */
	private int type;
	/**
	 * Category from the entertainmentype extra, -1 when absent; it is also passed to the adapter
	 * and to the header link.
	 */
	private int flag;
	private RelativeLayout bottomRelate;
	private TextView nameText;
	private ImageView pauseImg, randomImg, nextImg;
	private ImageView iconImg;


	private UpgradeAppReceiver receiver;
	/**
	 * Combined hash of the adapter lists at the last notify; -1 before any list has been built, so
	 * the first pass with a non-empty queue notifies unless the hash happens to equal -1.
	 */
	private int downloadHashCode = -1;
	private DownloadUpdateLogic downloadUpdateLogic;
	private MusicPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_music_main);
		musicListview = (ListView) this.findViewById(R.id.music_listview);
		mTitleText = (TextView) this.findViewById(R.id.manage_music_title);
		backButton = (ImageView) this.findViewById(R.id.mh_menu_imgbtn);
		contentView = (ImageView) this.findViewById(R.id.head_main_imageview);
		bottomRelate = (RelativeLayout) this.findViewById(R.id.manager_music_bottom);
		nameText = (TextView) this.findViewById(R.id.manage_music_name);
		pauseImg = (ImageView) this.findViewById(R.id.manage_music_pause);
		nextImg = (ImageView) this.findViewById(R.id.manager_music_next);
		randomImg = (ImageView) this.findViewById(R.id.manager_music_random);
		iconImg = (ImageView) this.findViewById(R.id.manage_music_icon);
		flag = getIntent().getIntExtra("entertainmentype", -1);
		backButton.setImageResource(R.drawable.back);
		// Flags 0 and 2 show the player bar, and flag 1 (type 4) hides it; an unknown flag keeps
		// the layout's own title and bar visibility.
		switch (flag) {
			case 0:
				mTitleText.setText("音乐");
				contentView.setImageResource(R.drawable.music_icon_content);
				type = 2;
				bottomRelate.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTitleText.setText("铃声");
				contentView.setImageResource(R.drawable.ring_icon_content);
				type = 4;
				bottomRelate.setVisibility(View.GONE);
				break;
			case 2:
				mTitleText.setText("音乐");
				contentView.setImageResource(R.drawable.child_icon_content);
				type = 5;
				bottomRelate.setVisibility(View.VISIBLE);
				break;

			default:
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
				WostoreUtils.goToMusicWebviewAcrivity(ManageMusicActivity.this, flag, linkURL);

			}
		});

		pauseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size check keeps the button inert while the list is empty. The icon is set
				// from the player's state before the adapter's resumePlaying runs, and the adapter
				// position is shifted by one to find the matching row in the ListView.
				if (musicAdapter.getMusicItems().size() > 0) {
					changPauseStatue(player.isPlaying());
					musicAdapter.resumePlaying(WostoreUtils.getViewByPosition(musicAdapter.getCurrentPosition() + 1, musicListview));
				}

			}
		});

		nextImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMusic();
			}
		});
		randomImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the adapter's play order between 0, list order, and 1, random, as the
				// toasts announce.
				if (musicAdapter.getPlayType() == 0) {
					musicAdapter.setPlayType(1);
					randomImg.setImageResource(R.drawable.manager_music_line);
					Toast.makeText(ManageMusicActivity.this, "随机播放", Toast.LENGTH_SHORT).show();
				}
				else {
					musicAdapter.setPlayType(0);
					randomImg.setImageResource(R.drawable.manager_music_random);
					Toast.makeText(ManageMusicActivity.this, "列表播放", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The player reports to this activity through next() and is handed to the adapter, so the
		// adapter and the bottom bar act on one player.
		player = new MusicPlayer(this);
		musicAdapter = new DownloadListAdapter(this, player, type, flag);
		musicListview.setAdapter(musicAdapter);

		downloadUpdateLogic = new DownloadUpdateLogic();
		// Registered here and unregistered in onDestroy, which also resets the field to null.
		if (receiver == null) {
			receiver = new UpgradeAppReceiver();
			IntentFilter filter = new IntentFilter("wostore.download.upgrade.refresh");
			registerReceiver(receiver, filter);
		}
		Intent _Intent = new Intent("com.android.music.musicservicecommand");
		_Intent.putExtra("command", "pause");// 暂停系统音乐播放
		sendBroadcast(_Intent);
	}

	// 自动播放下一首，根据播放类型判断，播放列表音乐调用此方法
	@Override
	public void next() {
		nextMusic();
	}

	/**
	 * With fewer than two items, both the button and the automatic advance do nothing. The list is
	 * scrolled after the adapter moves its position and before the row view is looked up, so the
	 * lookup sees the scrolled list.
	 */
	private void nextMusic() {
		if (musicAdapter.getMusicItems().size() > 1) {
			musicAdapter.playNext();
			checkIsNeedScroll();
			musicAdapter.resumePlaying(WostoreUtils.getViewByPosition(musicAdapter.getCurrentPosition() + 1, musicListview));
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		// Rebuilds the lists on every resume so queue changes made while the screen was hidden
		// show up, then fills the bottom bar.
		showDownloadView();
		checkNotify();

	}

	/**
	 * The last counted row is first + childCount - 2, one fewer than the children on screen.
	 * Example: first 3 with 6 children gives last 7; with current 9 and 12 rows, 9 > 7 and 10 <
	 * 12, so the list jumps to 9 and the adapter resets its playing views.
	 */
	private void checkIsNeedScroll() {
		int firstListItemPosition = musicListview.getFirstVisiblePosition();
		int lastListItemPosition = firstListItemPosition + musicListview.getChildCount() - 1 - 1;
		if ((musicAdapter.getCurrentPosition() < firstListItemPosition || musicAdapter.getCurrentPosition() > lastListItemPosition) && (musicAdapter.getCurrentPosition() + 1) < musicAdapter.getCount()) {
			// 如果当前位置小于首个Item的位置或者当前位置大于最后一个Item的位置
			// 则调用ListView的setSelection方法将ListView自动滚动到该位置；
			musicListview.setSelection(musicAdapter.getCurrentPosition());
			musicAdapter.resetPlayingViews();
		}
	}

	/**
	 * Fills the bar only while the adapter's auto-play flag is set and the current item has
	 * download state 1, the state the queue merge checks for a file on disk;
	 * changeBottomStatueIfNeed clears that flag.
	 */
	private void checkNotify() {
		if (musicAdapter.isAutoPlay()) {
			if (musicAdapter.getMusicItems().size() > 0) {
				if (musicAdapter.getMusicItems().get(musicAdapter.getCurrentPosition()).getDownloadState() == 1) {
					nameText.setText(musicAdapter.getMusicItems().get(musicAdapter.getCurrentPosition()).getTitle());
					ImageLoader.getInstance().displayImage(musicAdapter.getMusicItems().get(musicAdapter.getCurrentPosition()).getIconUrl(), iconImg, MyApplication.getInstance().getMusicImageOptions());
				}
			}
		}
	}

	/**
	 * Only acts for type 2 (flag 0); for type 5 the bar stays visible but this call leaves it
	 * unchanged. Clearing auto-play keeps checkNotify from later overwriting the name and icon set
	 * here.
	 */
	public void changeBottomStatueIfNeed(String name, String url, boolean isPlaying) {
		if (type == 2) {
			musicAdapter.setAutoPlay(false);
			changPauseStatue(isPlaying);
			nameText.setText(name);
			ImageLoader.getInstance().displayImage(url, iconImg, MyApplication.getInstance().getMusicImageOptions());
		}
	}

	private void changPauseStatue(boolean isPlaying) {
		if (isPlaying) {
			pauseImg.setImageResource(R.drawable.manager_music_pause);
		}
		else {
			pauseImg.setImageResource(R.drawable.manager_music_play);
		}
	}

	public class UpgradeAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("packageName");
			// Without isRefresh true the broadcast is ignored; with it, the lists and bar are
			// rebuilt as on resume.
			boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
			if (isRefresh) {
				showDownloadView();
				checkNotify();
			}

		}

	}

	/**
	 * Type 5 splits items into music and video lists; every other type keeps only items of that
	 * type in the music list. Any exception from either builder is printed and swallowed, leaving
	 * the lists as far as the builder got after clearing them.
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
	 * Order of the result: cached history first, then finished queue items whose file exists, then
	 * the entry keyed com.ixrivik.wobrowser moved to the front, then unfinished items at the end.
	 */
	private void setChildDownloadQueue() throws Exception {
		musicAdapter.getMusicItems().clear();
		musicAdapter.getVideoItems().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache.getDownloadHistoryList(this);
		for (DownloadItemInfo para : historyList) {
			musicAdapter.addItem(para);
		}
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager.getDownloadQueue();
		if (!downloadQueue.isEmpty()) {
			// The loop walks a copy of the queue's values, so removing finished items with a
			// missing file from the queue inside the loop does not disturb the iteration.
			List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(downloadQueue.values());
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for (DownloadItemInfo info : downloadList) {
				// Items already present, by equals, in the music list from history are skipped.
				if (!musicAdapter.getMusicItems().contains(info)) {
					if (1 == info.getDownloadState()) {
						if (5 == info.getType()) {
							// A finished item whose file is gone is dropped from the history map,
							// the queue and the cache under both 0 and 1 instead of being listed.
							if (!WostoreUtils.isFileExist(info.getFilePath())) {

								WostoreDownloadManager.getDownloadHistoryList().remove(info.getPackageName());
								WostoreDownloadManager.getDownloadQueue().remove(info.getPackageName());
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 0);
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 1);
							}
							else {
								musicAdapter.getMusicItems().add(info);
							}

						}
						else if (6 == info.getType()) {
							if (!WostoreUtils.isFileExist(info.getFilePath())) {
								WostoreDownloadManager.getDownloadHistoryList().remove(info.getPackageName());
								WostoreDownloadManager.getDownloadQueue().remove(info.getPackageName());
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 0);
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 1);
							}
							else {
								musicAdapter.getVideoItems().add(info);
							}
						}
					}
					else {
						// Unfinished downloads are held back so they land after all finished ones.
						tmpList.add(info);
					}
				}
			}
			// Removing and then adding at index 0 keeps a single copy even when the entry was
			// already in the list.
			DownloadItemInfo wostoreInfo = WostoreDownloadManager.getDownloadQueue().get("com.ixrivik.wobrowser");
			if (wostoreInfo != null && 1 == wostoreInfo.getDownloadState()) {
				if (5 == wostoreInfo.getType()) {
					musicAdapter.getMusicItems().remove(wostoreInfo);
					musicAdapter.getMusicItems().add(0, wostoreInfo);

				}
				else {
					if (6 == wostoreInfo.getType()) {
						musicAdapter.getVideoItems().remove(wostoreInfo);
						musicAdapter.getVideoItems().add(0, wostoreInfo);
					}
				}
			}
			for (DownloadItemInfo info : tmpList) {
				if (5 == info.getType()) {
					musicAdapter.getMusicItems().add(info);
				}
				else if (6 == info.getType()) {
					musicAdapter.getVideoItems().add(info);
				}
			}
			// Notifies only when the hash of the music and video lists changes (it starts at -1),
			// so repeated refreshes with the same content skip a redraw.
			if (downloadHashCode != 31 * musicAdapter.getMusicItems().hashCode() + musicAdapter.getVideoItems().hashCode()) {
				downloadHashCode = 31 * musicAdapter.getMusicItems().hashCode() + musicAdapter.getVideoItems().hashCode();
				musicAdapter.notifyDataSetChanged();
			}
		}
		else {
			// An empty queue always notifies, since the history items were just reloaded into the
			// cleared lists.
			musicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same merge as the child variant but with one list: only items whose type equals this
	 * screen's type are kept, and unfinished items of other types are dropped.
	 */
	private void setDownloadQueue() throws Exception {
		musicAdapter.getMusicItems().clear();
		musicAdapter.getVideoItems().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache.getDownloadHistoryList(this);
		for (DownloadItemInfo para : historyList) {
			musicAdapter.addItem(para);
		}
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager.getDownloadQueue();
		if (!downloadQueue.isEmpty()) {
			List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(downloadQueue.values());
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for (DownloadItemInfo info : downloadList) {
				if (!musicAdapter.getMusicItems().contains(info)) {
					if (1 == info.getDownloadState()) {
						if (type == info.getType()) {
							if (!WostoreUtils.isFileExist(info.getFilePath())) {
								WostoreDownloadManager.getDownloadHistoryList().remove(info.getPackageName());
								WostoreDownloadManager.getDownloadQueue().remove(info.getPackageName());
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 0);
								DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 1);
							}
							else {
								musicAdapter.getMusicItems().add(info);
							}
						}


					}
					else {
						tmpList.add(info);
					}
				}
			}
			DownloadItemInfo wostoreInfo = WostoreDownloadManager.getDownloadQueue().get("com.ixrivik.wobrowser");
			// Here the front entry must also match this screen's type.
			if (wostoreInfo != null && 1 == wostoreInfo.getDownloadState() && type == wostoreInfo.getType()) {
				musicAdapter.getMusicItems().remove(wostoreInfo);
				musicAdapter.getMusicItems().add(0, wostoreInfo);
			}
			for (DownloadItemInfo info : tmpList) {
				if (type == info.getType()) {
					musicAdapter.getMusicItems().add(info);
				}

			}

			// List.hashCode folds element hashes in order, so an added, removed or reordered item
			// normally changes it and triggers a redraw, while an identical rebuild does not.
			if (downloadHashCode != musicAdapter.getMusicItems().hashCode()) {
				downloadHashCode = musicAdapter.getMusicItems().hashCode();
				musicAdapter.notifyDataSetChanged();
			}
		}
		else {
			musicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing on stop halts playback while the screen is hidden; the player itself is kept for
		// a later resume.
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Frees the player when the screen ends; onStop has already paused it.
		if (player != null) {
			player.release();
		}
	}
}
