/*
 * Feeds a ListView with up to two sections: a header and rows from the static
 * MusicService.musicList, then, only when videoItems is non-empty, a video header and its rows.
 * getItemViewType maps a flat position to one of four view types, and getView turns it into a
 * section index, so these two methods and getCount must agree on the layout. Each row binds its
 * progress widgets to AppDownloadManager through a ViewHolder and restores its fold and play
 * highlight from adapter state. Its clicks pause or resume downloads, start MusicService, open
 * videos or delete items. Expansion is tracked by expandedPosition and the play highlight by the
 * current play, title and size views, and every getView call reapplies both.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * 音乐和视频公用的适配器
 */
public class MusicAdapter extends BaseAdapter {

    /**
     * One adapter serves two sections: the shared MusicService.musicList and this adapter's own
     * videoItems list.
     */
    private Context context;
    /**
     * Fold layer and arrow of the last row toggled, so toggleFold can collapse it when another row
     * opens; these reference views the ListView may reuse for other rows.
     */
    private View lastFoldView;
    private ImageView lastArrowView;
    /**
     * Widgets of the row currently drawn as playing, kept together so the next playing row can
     * restore this one to idle colors; clearPlayState nulls all three.
     */
    private ImageView currentPlayView;
    private TextView currentTitleView;
    private TextView currentSizeView;
    /**
     * Adapter category: it picks the music header text and which item types addMusicItem accepts.
     */
    private int type;
    /**
     * Sent as flag + 1 in the entertainment click logs.
     */
    private int flag;
    private ArrayList<DownloadItemInfo> videoItems = new ArrayList<>();
    private TextView musicHeaderView;
    private TextView videoHeaderView;

    /**
     * 记录当前展开的项索引，-1 表示无展开项
     */
    private int expandedPosition = -1;

    @Override
    public int getCount() {
        // Example: 3 music items and 2 videos give (3 + 1) + (2 + 1) = 7 rows. A list size is
        // never negative, so the music header and its rows are always counted; an empty music list
        // still gives a count of 1.
        int i = 0;
        if (MusicService.musicList.size() >= 0) {
            i = MusicService.musicList.size() + 1;
        }
        // The video header is counted only when at least one video exists.
        if (videoItems.size() > 0) {
            i += videoItems.size() + 1;
        }
        return i;
    }

    /**
     * Returns the music section title for type 2, 4 or 5, and an empty string for any other type,
     * which gives a blank header.
     */
    private String getHeaderText() {
        String res = "";
        switch (type) {
            case 2:
                res = "音乐";
                break;
            case 4:
                res = "铃声";
                break;
            case 5:
                res = "亲子";
                break;
            default:
                break;
        }
        return res;
    }

    public MusicAdapter(Context context, int type, int flag) {
        this.context = context;
        this.type = type;
        this.flag = flag;
    }

    /**
     * Returns the position itself, not a DownloadItemInfo; callers that need data must index the
     * lists.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // This local type is the view type from getItemViewType, and it shadows the adapter's
        // category field.
        int type = getItemViewType(i);
        if (type == 0) {
            return createMusicHeader();
        }
        if (type == 1) {
            // Subtracts the music header so the index starts at 0 in musicList.
            return createMusicItemView(i - 1, convertView);
        }
        if (type == 2) {
            return createVideoHeader();
        }
        // Skips both headers and the music rows: with 3 music items, position 5 maps to video
        // index 5 - 2 - 3 = 0.
        return createVideoItemView(i - 2 - MusicService.musicList.size(), convertView);
    }

    /**
     * Four view types let the ListView recycle music rows, video rows and the two header kinds
     * separately.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the music header, 1 through size are music rows, size + 1 is the video
        // header, and later positions are videos. With 3 music items, position 3 gives type 1 and
        // position 4 gives type 2.
        if (position == 0) {
            return 0;
        }
        if (position <= MusicService.musicList.size()) {
            return 1;
        }

        if (position == MusicService.musicList.size() + 1) {
            return 2;
        }
        return 3;
    }

    /**
     * Builds a new header view on each call, ignoring convertView, and replaces videoHeaderView
     * each time.
     */
    private View createVideoHeader() {
        videoHeaderView = new TextView(context);
        String res = "<font color=#1e1e1e>视频</font>";
        videoHeaderView.setText(Html.fromHtml(res));
        videoHeaderView.setTextSize(17.f);
        videoHeaderView.setPadding(15, 20, 10, 15);
        videoHeaderView.setBackgroundResource(R.drawable.child_video_bg);
        return videoHeaderView;
    }

    private View createMusicHeader() {
        // Built once and then reused, so its text is fixed by getHeaderText at first creation.
        if (musicHeaderView == null) {
            musicHeaderView = new TextView(context);
            String res = "<font color=#1e1e1e>" + getHeaderText() + "</font>";
            musicHeaderView.setText(Html.fromHtml(res));
            musicHeaderView.setTextSize(17.f);
            musicHeaderView.setPadding(15, 15, 10, 15);
        }
        return musicHeaderView;
    }

    // ====== 音乐部分 ======
    private View createMusicItemView(int i, View convertView) {
        // i is already the musicList index. It is captured as final so the click listeners act on
        // the item bound by this call.
        final int position = i;
        final DownloadItemInfo data = MusicService.musicList.get(position);
        ViewHolder viewHolder;
        // Child views are looked up only for a fresh row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.manage_music_item_1, null);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.manage_music_title);
            viewHolder.sizeView = (TextView)convertView.findViewById(R.id.manage_music_size);
            viewHolder.playView = (ImageView)convertView.findViewById(R.id.manage_music_play);
            viewHolder.musicPlayView = (ImageView)convertView.findViewById(R.id.music_play);
            viewHolder.statusView = (TextView)convertView.findViewById(R.id.manage_music_status);
            viewHolder.progressLayout = (LinearLayout)convertView.findViewById(R.id.progress_layout);
            viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.download_item_progressbar);
            viewHolder.openView = (ImageView)convertView.findViewById(R.id.manage_music_open);
            viewHolder.foldView = convertView.findViewById(R.id.manage_music_flod_layout);
            viewHolder.setMusicView = (LinearLayout)convertView.findViewById(R.id.manage_music_setmusic);
            viewHolder.deleteView = (LinearLayout)convertView.findViewById(R.id.manage_music_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.titleView.setText(data.getTitle());
        // formatSize receives the total size divided by 1024, passed as a string.
        viewHolder.sizeView.setText(UiHelper.formatSize(data.getTotalSize() / 1024 + ""));
        // Retargets the holder's DownloadUpdateItem to this item's package before refreshItemView,
        // so progress and status land on the row that now shows this item rather than on its
        // previous occupant.
        viewHolder.bindPackageName(data.getPackageName());
        AppDownloadManager.getInstance().refreshItemView(viewHolder.getUpdateItem(),
                data.getPackageName());

        /* 根据播放状态设置正在播放项 */
        if (MusicService.isPlay(data.getFilePath())) {
            // Records this row's index as the service's current position whenever its file is
            // playing, so updatePlayState below compares against it.
            MusicService.position = position;
        }

        // ====== 恢复展开状态 + 恢复播放状态 ======
        updateFoldState(viewHolder.foldView, viewHolder.openView, position);
        // Must follow the position update above; a row whose index equals MusicService.position is
        // drawn highlighted even while paused.
        updatePlayState(position, viewHolder.playView, data.getFilePath(),
                viewHolder.titleView, viewHolder.sizeView);

        //如果文件是已经下载完成状态
        if (data.getDownloadState() == 1) {
            // Download state 1 counts as finished throughout this adapter: only then are the play
            // and set-as-ringtone controls shown and the download toggle hidden.
            viewHolder.setMusicView.setVisibility(View.VISIBLE);
            viewHolder.playView.setVisibility(View.VISIBLE);
            viewHolder.musicPlayView.setVisibility(View.GONE);
        } else {
            //如果是没下载完状态，不显示“设为铃声”和播放图标
            viewHolder.musicPlayView.setVisibility(View.VISIBLE);
            viewHolder.setMusicView.setVisibility(View.GONE);
            viewHolder.playView.setVisibility(View.GONE);
        }
        // The tag holds the music index of the row.
        viewHolder.musicPlayView.setTag(position);
        viewHolder.musicPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据当前下载状态暂停或重新开始下载
                DownloadItemInfo currentInfo =
                        AppDownloadManager.getDownloadItems().get(data.getPackageName());
                // Reads the live entry from AppDownloadManager by package name rather than the
                // captured data, and does nothing when the package is not tracked. State 2 is
                // paused, states 3 and 4 are enqueued again, and any other state is ignored; the
                // views bound to the package are refreshed afterward.
                if (currentInfo != null) {
                    switch (currentInfo.getDownloadState()) {
                        case 2:
                            AppDownloadManager.getInstance().pauseDownloadByName(currentInfo.getPackageName());
                            AppDownloadManager.getInstance().refreshAllViews(viewHolder.getUpdateItem(),
                                    currentInfo.getPackageName());
                            break;
                        case 3:
                        case 4:
                            AppDownloadManager.getInstance().enqueueDownload(currentInfo);
                            AppDownloadManager.getInstance().refreshAllViews(viewHolder.getUpdateItem(),
                                    currentInfo.getPackageName());
                            break;
                        default:
                            break;
                    }
                }
            }
        });


        // The tag carries the music index, so the listener reads the index from the clicked view.
        viewHolder.playView.setTag(position);
        viewHolder.playView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Play or pause goes to MusicService only for finished items, but the click is
                // logged either way.
                if (data.getDownloadState() == 1) {
                    //点击播放
                    int index = (Integer)v.getTag();
                    /**
                     * 判断原来是否在播放，来决定是播放还是暂停
                     */
                    if (MusicService.isPlay(index)) {
                        startPlayService(MusicService.PAUSE, index);
                    } else {
                        startPlayService(MusicService.PLAY, index);
                    }
                }
                // An app id that does not parse as an integer is logged as 0.
                int appIdInt = 0;
                try {
                    appIdInt = Integer.valueOf(data.getAppId());
                } catch (Exception e) {//nothing
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00142", -1, flag + 1,
                        -1, appIdInt, data.getTitle());
            }
        });
        viewHolder.setMusicView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FrameworkUtils.setMusic runs only for finished downloads, while both reports are
                // sent regardless.
                if (data.getDownloadState() == 1) {
                    FrameworkUtils.setMusic(context, data.getFilePath());
                }
                PushLogReporter.reportClickEvent5(data.getTitle(), 2);
                int appIdInt = 0;
                try {
                    appIdInt = Integer.valueOf(data.getAppId());
                } catch (Exception e) {//nothing
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00143", -1, flag + 1,
                        -1, appIdInt, data.getTitle());
            }
        });
        // The holder in the tag lets the listener hide the fold of the view that was clicked.
        viewHolder.deleteView.setTag(viewHolder);
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int appIdInt = 0;
                try {
                    appIdInt = Integer.valueOf(data.getAppId());
                } catch (Exception e) {//nothing
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00144", -1, flag + 1,
                        -1, appIdInt, data.getTitle());
                ViewHolder _viewHolder = (ViewHolder)v.getTag();
                // removeItem runs first, so the musicList size and the indexes checked below
                // already reflect the deletion.
                removeItem(data);
                _viewHolder.foldView.setVisibility(View.GONE);
                if (context instanceof ManageMusicActivityNew
                        && data.getDownloadState() == 1) {
                    // Playback bookkeeping applies only to finished downloads shown in
                    // ManageMusicActivityNew. Whether the deleted row was playing is decided
                    // before setPosition moves position.
                    boolean bIsPlaying = false;
                    //判断删除的是否为当前正在播放的项
                    if (MusicService.position == position
                            && MusicService.isPlay(data.getFilePath())) {
                        bIsPlaying = true;
                    }
                    //如果当前播放位置大于或等于删除项的位置，当前位置向前调一位
                    if (MusicService.position >= position) {
                        MusicService.setPosition();
                    }
                    // When the list is now empty, PAUSE is sent if the deleted row was playing,
                    // and the bottom bar is cleared.
                    if (MusicService.musicList.size() <= 0) {
                        if (bIsPlaying) {
                            startPlayService(MusicService.PAUSE, position);
                        }
                        ((ManageMusicActivityNew)context).changeBottomStatueIfNeed("", "",
                                false);
                    } else {
                        // A deleted playing row sends PLAY_DELETE with its old index. Otherwise
                        // the bottom bar is refreshed from the item now at MusicService.position,
                        // which must be a valid index after setPosition.
                        if (bIsPlaying) {
                            startPlayService(MusicService.PLAY_DELETE, position);
                        } else {
                            ((ManageMusicActivityNew)context)
                                    .changeBottomStatueIfNeed(
                                            MusicService.musicList.get(
                                                    MusicService.position).getTitle(),
                                            MusicService.musicList.get(
                                                    MusicService.position).getIconUrl(),
                                            MusicService.isPlay());
                        }

                    }
                }
                // clearExpanded also calls notifyDataSetChanged, so the removed row disappears and
                // every fold is redrawn closed.
                clearExpanded();
                AppDownloadManager.showDownloadNotification(context);
                // The notification id comes from FrameworkUtils.stringToInt applied to the item's
                // app id.
                cancelNotification(data.getAppId());
            }
        });

        // A click on the row body toggles its fold, keyed by the music index.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder)v.getTag();
                toggleFold(holder.foldView, holder.openView, position);
            }
        });
        return convertView;
    }

    /**
     * Collapses every row: after the reset, the redraw lets updateFoldState close each visible
     * fold.
     */
    public void clearExpanded() {
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    // ====== 视频部分 ======
    private View createVideoItemView(int i, View convertView) {
        // i is the index into videoItems, after getView has removed both headers and the music
        // rows.
        final int position = i;
        final DownloadItemInfo data = videoItems.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.manage_music_item_1, null);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.manage_music_title);
            viewHolder.sizeView = (TextView)convertView.findViewById(R.id.manage_music_size);
            viewHolder.playView = (ImageView)convertView.findViewById(R.id.manage_music_play);
            viewHolder.musicPlayView = (ImageView)convertView.findViewById(R.id.music_play);
            viewHolder.statusView = (TextView)convertView.findViewById(R.id.manage_music_status);
            viewHolder.progressLayout = (LinearLayout)convertView.findViewById(R.id.progress_layout);
            viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.download_item_progressbar);
            viewHolder.openView = (ImageView)convertView.findViewById(R.id.manage_music_open);
            viewHolder.foldView = convertView.findViewById(R.id.manage_music_flod_layout);
            viewHolder.setMusicView = (LinearLayout)convertView.findViewById(R.id.manage_music_setmusic);
            viewHolder.deleteView = (LinearLayout)convertView.findViewById(R.id.manage_music_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.titleView.setText(data.getTitle());
        viewHolder.sizeView.setText(UiHelper.formatSize(data.getTotalSize() / 1024 + ""));
        viewHolder.bindPackageName(data.getPackageName());
        AppDownloadManager.getInstance().refreshItemView(viewHolder.getUpdateItem(),
                data.getPackageName());
        //如果文件是已经下载完成状态
        if (data.getDownloadState() == 1) {
            // Same visibility rule as the music rows, except that setMusicView is hidden again
            // further down for videos.
            viewHolder.setMusicView.setVisibility(View.VISIBLE);
            viewHolder.playView.setVisibility(View.VISIBLE);
            viewHolder.musicPlayView.setVisibility(View.GONE);
        } else {
            //如果是没下载完状态，不显示“设为铃声”和播放图标
            viewHolder.musicPlayView.setVisibility(View.VISIBLE);
            viewHolder.setMusicView.setVisibility(View.GONE);
            viewHolder.playView.setVisibility(View.GONE);
        }
        viewHolder.musicPlayView.setTag(position);
        // Same download pause and resume toggle as the music rows.
        viewHolder.musicPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据当前下载状态暂停或重新开始下载
                DownloadItemInfo currentInfo =
                        AppDownloadManager.getDownloadItems().get(data.getPackageName());
                if (currentInfo != null) {
                    switch (currentInfo.getDownloadState()) {
                        case 2:
                            AppDownloadManager.getInstance().pauseDownloadByName(currentInfo.getPackageName());
                            AppDownloadManager.getInstance().refreshAllViews(viewHolder.getUpdateItem(),
                                    currentInfo.getPackageName());
                            break;
                        case 3:
                        case 4:
                            AppDownloadManager.getInstance().enqueueDownload(currentInfo);
                            AppDownloadManager.getInstance().refreshAllViews(viewHolder.getUpdateItem(),
                                    currentInfo.getPackageName());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        /* 根据展开状态设置折叠层是否可见 */
        // Video rows use -2 - index so they never share a value with music rows or -1.
        updateFoldState(viewHolder.foldView, viewHolder.openView, -2 - position);

        /* 根据播放状态设置正在播放项 */
        // Video rows pass an index that never equals the music queue's current index.
        updatePlayState(MusicService.position + 1 + position, viewHolder.playView, data.getFilePath(),
                viewHolder.titleView, viewHolder.sizeView);
        //视频播放
        viewHolder.playView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (data.getDownloadState() == 1) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri mVideoUri = Uri.fromFile(new File(data.getFilePath()));
                    intent.setDataAndType(mVideoUri, "video/*");
                    context.startActivity(intent);
                }
            }
        });
        //视频播放页面不显示此操作
        viewHolder.setMusicView.setVisibility(View.GONE);

        viewHolder.deleteView.setTag(viewHolder);
        // Video deletion sends no click log and does no playback bookkeeping; otherwise it follows
        // the music delete path.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder _viewHolder = (ViewHolder)v.getTag();
                removeItem(data);
                _viewHolder.foldView.setVisibility(View.GONE);
                clearExpanded();
                AppDownloadManager.showDownloadNotification(context);
                cancelNotification(data.getAppId());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder)v.getTag();
                // Video index 0 uses key -2 and index 1 uses key -3, the same keys given to
                // updateFoldState.
                toggleFold(holder.foldView, holder.openView, -2 - position);
            }
        });
        return convertView;
    }

    /**
     * Removes the item by equals from whichever list holds it, then cancels its download in every
     * case. The list is not redrawn here; the delete listeners do that through clearExpanded.
     */
    public void removeItem(DownloadItemInfo item) {
        /**
         * 播放列表中删除了音乐
         */
        if (MusicService.musicList.contains(item)) {
            MusicService.musicList.remove(item);
        }
        /**
         * 视频列表删除了视频
         */
        if (videoItems.contains(item)) {
            videoItems.remove(item);
        }
        //取消下载
        AppDownloadManager.getInstance().cancelDownload(item);
    }

    public void addMusicItem(DownloadItemInfo item) {
        // Appends to the shared musicList only a finished item that is not yet present and whose
        // type matches this adapter's type; any other item is dropped without notice.
        if (!MusicService.musicList.contains(item) &&
                1 == item.getDownloadState())
        {
            if (type == item.getType()) {
                MusicService.musicList.add(item);
            }
        }

    }

    //只是增加一次
    public void addItem(DownloadItemInfo item) {
        // Every item goes through addMusicItem first; videoItems then takes finished items of type
        // 6, once each, independently of the music check.
        addMusicItem(item);
        if (videoItems.contains(item)) {
            return;
        }
        if (1 == item.getDownloadState()) {
            if (6 == item.getType()) {
                videoItems.add(item);
            }
        }
    }

    private void cancelNotification(String apkPackage) {
        // Cancels the notification whose id is FrameworkUtils.stringToInt of the given string,
        // through the application's NotificationManager.
        NotificationManager notificationManager =
                (NotificationManager)MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(FrameworkUtils.stringToInt(apkPackage));
    }

    private void toggleFold(View foldView, ImageView arrow, int pos) {
        // Flips one row's fold and arrow and records its key, or -1 when closing. A different fold
        // still open is closed, so at most one row shows its actions. pos is a music index or a
        // negative video key.
        if (foldView == null || arrow == null) return;
        if (foldView.getVisibility() == View.VISIBLE) {
            arrow.setImageResource(R.drawable.manager_music_open_down);
            foldView.setVisibility(View.GONE);
            expandedPosition = -1;
        } else {
            arrow.setImageResource(R.drawable.manager_music_open_up);
            foldView.setVisibility(View.VISIBLE);
            expandedPosition = pos;
        }
        // The identity check keeps a click on the same row from collapsing the fold that was just
        // opened.
        if (lastFoldView != null && lastFoldView != foldView && lastFoldView.getVisibility() == View.VISIBLE) {
            lastFoldView.setVisibility(View.GONE);
            if (lastArrowView != null) {
                lastArrowView.setImageResource(R.drawable.manager_music_open_down);
            }
        }
        lastFoldView = foldView;
        lastArrowView = arrow;
    }

    private void updateFoldState(View foldView, ImageView arrow, int pos) {
        // Rebuilds the fold from expandedPosition alone, because a recycled row may still show
        // another row's fold; the arrow then follows the resulting visibility.
        if (foldView == null || arrow == null) return;
        if (expandedPosition == pos) {
            foldView.setVisibility(View.VISIBLE);
        } else {
            foldView.setVisibility(View.GONE);
        }
        if (foldView.getVisibility() == View.VISIBLE) {
            arrow.setImageResource(R.drawable.manager_music_open_up);
        } else {
            arrow.setImageResource(R.drawable.manager_music_open_down);
        }
    }

    private void updatePlayState(int position, ImageView playView, String filePath,
                                 TextView titleView, TextView sizeView) {
        // When position equals MusicService.position, the row is highlighted and becomes current,
        // showing the pause icon only if its file plays. Otherwise it is highlighted and made
        // current only when its own file plays, and is drawn idle if not. Highlight uses
        // default_bar_title_color for title and size; idle uses black_gray and the category color.
        if (position == MusicService.position) {
            if (MusicService.isPlay(filePath)) {
                playView.setImageResource(R.drawable.manager_music_pause);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                // Resets the previously highlighted row when a different view takes over.
                if (currentPlayView != null && currentPlayView != playView) {
                    currentPlayView.setImageResource(R.drawable.manager_music_play);
                    currentTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                    currentSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
                }
            } else {
                playView.setImageResource(R.drawable.manager_music_play);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
            }
            currentPlayView = playView;
            currentTitleView = titleView;
            currentSizeView = sizeView;
        } else {
            // Catches a playing file whose row index differs from MusicService.position; video
            // rows always take this branch.
            if (MusicService.isPlay(filePath)) {
                playView.setImageResource(R.drawable.manager_music_pause);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                if (currentPlayView != null && currentPlayView != playView) {
                    currentPlayView.setImageResource(R.drawable.manager_music_play);
                    currentTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                    currentSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
                }
                currentPlayView = playView;
                currentTitleView = titleView;
                currentSizeView = sizeView;
            } else {
                playView.setImageResource(R.drawable.manager_music_play);
                titleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                sizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
            }
        }
    }

    /**
     * Returns the service's static list itself, so changes made through it affect MusicService and
     * every adapter.
     */
    public ArrayList<DownloadItemInfo> getMusicItems() {
        return MusicService.musicList;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<DownloadItemInfo> getVideoItems() {
        return videoItems;
    }

    private boolean applyPlayState(String filePath, ImageView playImageView, TextView titleView,
                                   TextView sizeView) {
        boolean bPlay;
        // The icon follows whether MusicService is playing at all, not this file: pause icon while
        // something plays. The method returns true when nothing plays and false otherwise, and the
        // row is highlighted and made current in both cases.
        if (MusicService.isPlay()) {
            bPlay = false;
            playImageView.setImageResource(R.drawable.manager_music_pause);
        } else {
            bPlay = true;
            playImageView.setImageResource(R.drawable.manager_music_play);
        }

        if (null != currentPlayView && currentPlayView != playImageView) {
            currentPlayView.setImageResource(R.drawable.manager_music_play);

            currentTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
            currentSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
        }

        titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
        sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
        currentPlayView = playImageView;
        currentTitleView = titleView;
        currentSizeView = sizeView;
        return bPlay;
    }

    public void clearPlayState() {
        // Does nothing when no row is current.
        if (null != currentPlayView) {
            currentPlayView.setImageResource(R.drawable.manager_music_play);
            currentTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
            currentSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
            currentPlayView = null;
            currentTitleView = null;
            currentSizeView = null;
        }
    }

    /**
     * 音乐播放
     *
     * @param itemView
     *            点击项目
     * @param index
     *            点击索引
     */
    public void refreshPlayingItem(View itemView, int index) {
        // Returns early on an empty list, a missing view, a view without a tag, or an unfinished
        // item at index. index must lie within musicList, or get throws.
        if (MusicService.musicList.size() <= 0 || null == itemView ||
                null == itemView.getTag() ||
                MusicService.musicList.get(index).getDownloadState() != 1) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder)itemView.getTag();
        boolean bPlay = applyPlayState(MusicService.musicList.get(index).getFilePath(),
                viewHolder.playView, viewHolder.titleView, viewHolder.sizeView);

        // !bPlay is true exactly when MusicService reported playing, so the bottom bar receives
        // the playback state.
        if (context instanceof ManageMusicActivityNew) {
            ((ManageMusicActivityNew)context).changeBottomStatueIfNeed(
                    MusicService.musicList.get(index).getTitle(),
                    MusicService.musicList.get(index).getIconUrl(), !bPlay);
        }
    }

    public void startPlayService(int statue, int index) {
        // Starts MusicService with the target index under "newPosition" and the command under
        // "statue", through the application context.
        Intent intent = new Intent(context,
                MusicService.class);
        intent.putExtra("newPosition", index);
        intent.putExtra("statue", statue);
        MyApplication.getInstance().startService(intent);
    }

    /**
     * Caches the row's child views in the row tag, plus one DownloadUpdateItem that
     * AppDownloadManager uses to draw download progress.
     */
    private static class ViewHolder {
        TextView titleView;    // 标题
        TextView sizeView;    // 大小
        ImageView playView;    // 播放/暂停按钮
        ImageView musicPlayView;    // 下载暂停/继续按钮
        TextView statusView;    // 状态文本
        LinearLayout progressLayout;  // 进度条布局
        ProgressBar progressBar;  // 进度条
        ImageView openView;    // 展开箭头
        View foldView;    // 折叠操作层
        LinearLayout setMusicView;  //“设为铃声”
        LinearLayout deleteView;  // 清理
        private DownloadUpdateItem updateItem;

        public DownloadUpdateItem getUpdateItem() {
            return updateItem;
        }

        public void bindPackageName(String packageName) {
            // The update item is created on the first bind from this holder's progress widgets and
            // download toggle; later binds only change its package name as the row is recycled.
            if (updateItem == null) {
                updateItem = new DownloadUpdateItem(null, progressLayout, null, progressBar, statusView, null);
                updateItem.setMusicPlayImg(musicPlayView);
            }
            updateItem.setPackageName(packageName);
        }
    }

}
