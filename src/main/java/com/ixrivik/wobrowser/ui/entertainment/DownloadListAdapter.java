/*
 * Backs a list of downloaded media with two sections: a music section whose header row is always
 * counted, and a video section that appears only when videos exist. Each list position maps to a
 * header or to an index in mMusicItems or mVideoItems. Music rows drive a shared MusicPlayer: play
 * clicks go through togglePlay, updatePlayState repaints rows as they are bound, and both track
 * one highlighted row in the playing* fields. currentPosition indexes mMusicItems and is moved by
 * play clicks, playPrevious, playNext and deletions, and a ManageMusicActivity host is told to
 * refresh its bottom bar. Video rows open their file in an external viewer.
 */
package com.ixrivik.wobrowser.ui.entertainment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DownloadListAdapter extends BaseAdapter
{
    
    /**
     * Music rows in display order. currentPosition indexes this list, and addItem and removeItem
     * change it.
     */
    private ArrayList<DownloadItemInfo> mMusicItems = new ArrayList<DownloadItemInfo>();
    
    private ArrayList<DownloadItemInfo> mVideoItems = new ArrayList<DownloadItemInfo>();
    
    /**
     * Cached by buildMusicHeader and returned for every music header row.
     */
    private TextView mMusicHeaderView;
    
    /**
     * Replaced on each call to buildVideoHeader, so it holds only the latest video header.
     */
    private TextView mVideoHeaderView;
    
    private Context context;
    
    private MusicPlayer player;
    
    /**
     * Compared with item.getType() in addItem to choose music items, and selects the music header
     * label.
     */
    private int mediaType;
    
    /**
     * Index into mMusicItems of the current song. Set by play clicks and moved by playPrevious,
     * playNext and music deletions.
     */
    private int currentPosition;
    
    /**
     * Fold panel last opened or closed through toggleFold, with expandedOpenView as its arrow.
     * Kept so it can be collapsed when another row opens.
     */
    private View expandedFoldView;
    
    private ImageView expandedOpenView;
    
    /**
     * Play icon, title and size views of the row highlighted as playing, kept so that row can be
     * reset when another takes over. The three are set and cleared together.
     */
    private ImageView playingPlayView;
    
    private TextView playingTitleView;
    
    private TextView playingSizeView;
    
    /**
     * Chooses the playNext strategy: 0 steps through the list with wraparound and 1 picks at
     * random. Any other value leaves currentPosition as it is.
     */
    private int playType;
    
    /**
     * Cleared whenever togglePlay runs and set again when the current song's row is deleted.
     * Callers read it through isAutoPlay.
     */
    private boolean autoPlay = true;
    
    /**
     * Passed to each log call shifted up by one.
     */
    private int sourceIndex;
    
    public DownloadListAdapter(Context context, MusicPlayer player, int osMediaType, int sourceIndex)
    {
        this.context = context;
        this.player = player;
        this.mediaType = osMediaType;
        this.sourceIndex = sourceIndex;
    }
    
    @Override
    public int getCount()
    {
        // Counts the music header plus its items, then adds a header and the rows only when there
        // are videos. For example, 3 songs and 2 videos give 4 + 3 = 7 rows, and 3 songs with no
        // videos give 4.
        int count = 0;
        if (mMusicItems.size() >= 0)
            count = mMusicItems.size() + 1;
        if (mVideoItems.size() > 0)
            count = count + mVideoItems.size() + 1;
        return count;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not a DownloadItemInfo.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    private String getHeaderText()
    {
        String header = "";
        // Cases 2 and 5 share one label and 4 has another. Any other mediaType leaves the header
        // blank.
        switch (mediaType)
        {
            case 2:
            case 5:
                header = "音乐";
                break;
            case 4:
                header = "铃声";
                break;
        }
        return header;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // Headers ignore convertView. Row views are recycled by ListView only within their own
        // view type, so the ViewHolder tag read in getMusicView and getVideoView comes from a row
        // of that same type.
        int type = getItemViewType(position);
        if (type == 0)
        {
            view = buildMusicHeader();
        }
        else if (type == 1)
        {
            // Position 1 is music index 0, right after the header.
            view = getMusicView(position - 1, convertView);
        }
        else if (type == 2)
        {
            view = buildVideoHeader();
            
        }
        else
        {
            // Skips the music header, the music rows and the video header. With 3 songs, position
            // 5 maps to video index 5 - 1 - 3 - 1 = 0.
            view = getVideoView(position - 1 - mMusicItems.size() - 1, convertView);
        }
        return view;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Music and video rows share one layout but have distinct types. A recycled music row is
        // therefore not handed to getVideoView, whose bindings differ, for example its hidden
        // set-music panel.
        return 4;
    }
    
    // Rows: music header, music items, video header, video items
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return 0;
        }
        else if (position > 0 && position <= mMusicItems.size())
        {
            return 1;
        }
        else if (position == mMusicItems.size() + 1)
        {
            return 2;
        }
        // Any position past the video header is a video row.
        return 3;
    }
    
    private View buildVideoHeader()
    {
        // A new TextView is made on every call, unlike the cached music header, and it gets its
        // own background.
        mVideoHeaderView = new TextView(context);
        String text = "<font color=#1e1e1e>视频</font>";
        mVideoHeaderView.setText(Html.fromHtml(text));
        mVideoHeaderView.setTextSize(17);
        mVideoHeaderView.setPadding(15, 20, 10, 15);
        mVideoHeaderView.setBackgroundResource(R.drawable.child_video_bg);
        return mVideoHeaderView;
    }
    
    private View buildMusicHeader()
    {
        // Built once, so later calls return the same view with the same label.
        if (mMusicHeaderView == null)
        {
            mMusicHeaderView = new TextView(context);
            String text = "<font color=#1e1e1e>" + getHeaderText() + "</font>";
            mMusicHeaderView.setText(Html.fromHtml(text));
            mMusicHeaderView.setTextSize(17);
            mMusicHeaderView.setPadding(15, 15, 10, 15);
        }
        return mMusicHeaderView;
    }
    
    private View getMusicView(int position, View view)
    {
        ViewHolder holder = null;
        // position is already a music index here, and the listeners below capture it and data for
        // this binding.
        final DownloadItemInfo data = mMusicItems.get(position);
        // A null view means the layout is inflated and its child lookups are cached in a tag.
        // Otherwise the tag from an earlier music row is reused.
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.manage_music_item_1, null);
            holder.titleView = (TextView)view.findViewById(R.id.manage_music_title);
            holder.sizeView = (TextView)view.findViewById(R.id.manage_music_size);
            holder.playView = (ImageView)view.findViewById(R.id.manage_music_play);
            holder.statusView = (TextView)view.findViewById(R.id.manage_music_status);
            holder.progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.download_item_progressbar);
            holder.openView = (ImageView)view.findViewById(R.id.manage_music_open);
            holder.foldLayout = view.findViewById(R.id.manage_music_flod_layout);
            holder.setMusicLayout = (LinearLayout)view.findViewById(R.id.manage_music_setmusic);
            holder.deleteLayout = (LinearLayout)view.findViewById(R.id.manage_music_delete);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.titleView.setText(data.getTitle());
        // The total size divided by 1024 is passed to UiHelper.formatSize as text.
        holder.sizeView.setText(UiHelper.formatSize(data.getTotalSize() / 1024 + ""));
        // Rebinds the holder's single DownloadUpdateItem to this item's package. It is then
        // registered with AppDownloadManager under that package name.
        holder.bindPackageName(data.getPackageName());
        AppDownloadManager.putUpdateItem(data.getPackageName(), holder.getUpdateItem());
        // The fold panel keeps its visibility when a row is recycled, so the arrow is resynced to
        // match it.
        this.updateFoldArrow(holder.foldLayout, holder.openView);
        // Passing the music index lets updatePlayState treat the current song's row specially.
        this.updatePlayState(position, player, holder.playView, data.getFilePath(), holder.titleView, holder.sizeView);
        // The listeners need an effectively final handle on this binding's holder.
        final ViewHolder finalHolder = holder;
        holder.playView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Only items in download state 1 are toggled, but the log event below is sent for
                // any state.
                if (data.getDownloadState() == 1)
                {
                    boolean isPlaying = DownloadListAdapter.this.togglePlay(player, data.getFilePath(), finalHolder.playView, finalHolder.titleView, finalHolder.sizeView);
                    // Tapping a row's play button makes it the current song, whatever togglePlay
                    // did.
                    currentPosition = position;
                    if (context instanceof ManageMusicActivity)
                        ((ManageMusicActivity)context).changeBottomStatueIfNeed(data.getTitle(), data.getIconUrl(), isPlaying);
                }
                int categroyId = 0;
                // A missing or non-numeric app id leaves the category at 0.
                try
                {
                    categroyId = Integer.valueOf(data.getAppId());
                } catch (Exception e)
                {
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00142", -1, sourceIndex + 1, -1, categroyId,
                        data.getTitle());
            }
            
        });
        holder.setMusicLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The file is set as music only in state 1, but the action is reported and logged
                // in any state.
                if (data.getDownloadState() == 1)
                {
                    FrameworkUtils.setMusic(context, data.getFilePath());
                }
                PushLogReporter.reportMusicAction(data.getTitle(), 2);
                int categroyId = 0;
                try
                {
                    categroyId = Integer.valueOf(data.getAppId());
                } catch (Exception e)
                {
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00143", -1, sourceIndex + 1, -1, categroyId,
                        data.getTitle());
            }
        });
        // The holder travels in the tag, so the click handler reads the views of the row that was
        // actually clicked.
        holder.deleteLayout.setTag(holder);
        holder.deleteLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                int categroyId = 0;
                try
                {
                    categroyId = Integer.valueOf(data.getAppId());
                } catch (Exception e)
                {
                }
                com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00144", -1, sourceIndex + 1, -1, categroyId,
                        data.getTitle());
                ViewHolder holder = (ViewHolder)v.getTag();
                // Removes the item from both lists and deletes its download before the play state
                // is adjusted.
                DownloadListAdapter.this.removeItem(data);
                holder.foldLayout.setVisibility(View.GONE);
                if (context instanceof ManageMusicActivity)
                {
                    boolean isCurrent = false;
                    // Deleting the current song turns autoPlay back on and notes whether the
                    // player is on that file, so it can be paused below.
                    if (currentPosition == position)
                    {
                        autoPlay = true;
                        if (player.isPlayingUrl(data.getFilePath()))
                        {
                            isCurrent = true;
                        }
                    }
                    // A deletion at or before currentPosition shifts the index back. With songs 0
                    // to 4, current 3 and song 1 deleted, playPrevious moves the index to 2, which
                    // is the same song after the shift, provided it is in state 1.
                    if (currentPosition >= position)
                    {
                        DownloadListAdapter.this.playPrevious();
                    }
                    // With no songs left the bottom bar is cleared. Otherwise it shows the song
                    // now at currentPosition and the player's actual state.
                    if (mMusicItems.size() <= 0)
                    {
                        if (isCurrent)
                        {
                            player.pause();
                        }
                        ((ManageMusicActivity)context).changeBottomStatueIfNeed("", "", false);
                    }
                    else
                    {
                        if (isCurrent)
                        {
                            player.pause();
                        }
                        ((ManageMusicActivity)context).changeBottomStatueIfNeed(
                                mMusicItems.get(currentPosition).getTitle(), mMusicItems.get(currentPosition).getIconUrl(),
                                player.isPlaying());
                    }
                }
                // Redraws the list so the removed row disappears and positions are recomputed.
                notifyDataSetChanged();
            }
        });
        // Tapping the row body opens or closes its fold panel.
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ViewHolder holder = (ViewHolder)v.getTag();
                DownloadListAdapter.this.toggleFold(holder.foldLayout, holder.openView);
            }
        });
        return view;
    }
    
    private View getVideoView(int position, View view)
    {
        ViewHolder holder = null;
        final DownloadItemInfo data = mVideoItems.get(position);
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.manage_music_item_1, null);
            holder.titleView = (TextView)view.findViewById(R.id.manage_music_title);
            holder.sizeView = (TextView)view.findViewById(R.id.manage_music_size);
            holder.playView = (ImageView)view.findViewById(R.id.manage_music_play);
            holder.statusView = (TextView)view.findViewById(R.id.manage_music_status);
            holder.progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.download_item_progressbar);
            holder.openView = (ImageView)view.findViewById(R.id.manage_music_open);
            holder.foldLayout = view.findViewById(R.id.manage_music_flod_layout);
            holder.setMusicLayout = (LinearLayout)view.findViewById(R.id.manage_music_setmusic);
            holder.deleteLayout = (LinearLayout)view.findViewById(R.id.manage_music_delete);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.titleView.setText(data.getTitle());
        holder.sizeView.setText(UiHelper.formatSize(data.getTotalSize() / 1024 + ""));
        holder.bindPackageName(data.getPackageName());
        AppDownloadManager.putUpdateItem(data.getPackageName(), holder.getUpdateItem());
        this.updateFoldArrow(holder.foldLayout, holder.openView);
        // Passing -1 keeps video rows out of the current-song branch of updatePlayState whenever
        // currentPosition is a list index.
        this.updatePlayState(-1, player, holder.playView, data.getFilePath(), holder.titleView, holder.sizeView);
        holder.playView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (data.getDownloadState() == 1)
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri = Uri.fromFile(new File(data.getFilePath()));
                    intent.setDataAndType(uri, "video/*");
                    context.startActivity(intent);
                    
                }
            }
        });
        // Video rows hide the set-music panel, and it stays hidden because video rows are recycled
        // only into video rows.
        holder.setMusicLayout.setVisibility(View.GONE);
        holder.deleteLayout.setTag(holder);
        holder.deleteLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Deleting a video only removes the item and redraws; currentPosition and the
                // player are left alone.
                ViewHolder holder = (ViewHolder)v.getTag();
                DownloadListAdapter.this.removeItem(data);
                holder.foldLayout.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ViewHolder holder = (ViewHolder)v.getTag();
                DownloadListAdapter.this.toggleFold(holder.foldLayout, holder.openView);
            }
        });
        return view;
    }
    
    public void removeItem(DownloadItemInfo item)
    {
        // Removes the item by equals from whichever list holds it, then deletes the download
        // through AppDownloadManager even if neither list held it.
        if (mMusicItems.contains(item))
        {
            mMusicItems.remove(item);
        }
        if (mVideoItems.contains(item))
        {
            mVideoItems.remove(item);
        }
        AppDownloadManager.getInstance().deleteDownload(item);
    }
    
    public void addItem(DownloadItemInfo item)
    {
        // Accepts only items in download state 1. A music item must match mediaType and a video
        // item must have type 6; items already present are skipped, and the list is not redrawn
        // here.
        if (!mMusicItems.contains(item) && 1 == item.getDownloadState()
                && mediaType == item.getType())
        {
            mMusicItems.add(item);
        }
        if (!mVideoItems.contains(item) && 1 == item.getDownloadState()
                && 6 == item.getType())
        {
            mVideoItems.add(item);
        }
    }
    
    private void cancelNotification(String appId)
    {
        NotificationManager manager = (NotificationManager)MyApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.cancel(FrameworkUtils.stringToInt(appId));
    }
    
    private void updatePlayState(int position, MusicPlayer player, ImageView playView, String target,
            TextView titleView, TextView sizeView)
    {
        // The current song's row is recorded as the playing row whether or not it plays, and its
        // text keeps the highlight color even when paused.
        if (position == this.currentPosition)
        {
            boolean playing = player.isPlayingUrl(target);
            if (playing)
            {
                playView.setImageResource(R.drawable.manager_music_pause);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                // Another row was highlighted as playing, so it is reset to the idle look before
                // this row takes over.
                if (playingPlayView != null && playingPlayView != playView)
                {
                    playingPlayView.setImageResource(R.drawable.manager_music_play);
                    playingTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                    playingSizeView.setTextColor(context.getResources().getColor(
                            R.color.app_listview_category_textview_color));
                }
            }
            else
            {
                playView.setImageResource(R.drawable.manager_music_play);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
            }
            this.playingPlayView = playView;
            this.playingTitleView = titleView;
            this.playingSizeView = sizeView;
        }
        else
        {
            // Other rows take the playing role only while the player is on their file; otherwise
            // they get the idle icon and colors.
            boolean playing = player.isPlayingUrl(target);
            if (playing)
            {
                playView.setImageResource(R.drawable.manager_music_pause);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                if (playingPlayView != null && playingPlayView != playView)
                {
                    playingPlayView.setImageResource(R.drawable.manager_music_play);
                    playingTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                    playingSizeView.setTextColor(context.getResources().getColor(
                            R.color.app_listview_category_textview_color));
                }
                this.playingPlayView = playView;
                this.playingTitleView = titleView;
                this.playingSizeView = sizeView;
            }
            else
            {
                playView.setImageResource(R.drawable.manager_music_play);
                titleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                sizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
            }
        }
    }
    
    private void updateFoldArrow(View foldView, ImageView openView)
    {
        if (foldView != null && openView != null)
        {
            if (foldView.getVisibility() == View.VISIBLE)
            {
                openView.setImageResource(R.drawable.manager_music_open_up);
            }
            else
            {
                openView.setImageResource(R.drawable.manager_music_open_down);
            }
        }
    }
    
    private boolean togglePlay(MusicPlayer player, String target, ImageView playView, TextView titleView,
            TextView sizeView)
    {
        boolean playing = true;
        // Any manual toggle turns autoPlay off.
        this.autoPlay = false;
        // If the same file is loaded it is paused or resumed. A different file is started, and the
        // previously highlighted row is reset.
        if (player.isCurrentUrl(target))
        {
            boolean isPlaying = player.isPlaying();
            if (isPlaying)
            {
                // Pausing swaps only the icon; the title and size keep the highlight color.
                player.pause();
                playing = false;
                playView.setImageResource(R.drawable.manager_music_play);
            }
            else
            {
                player.resume();
                playView.setImageResource(R.drawable.manager_music_pause);
                titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
                sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
            }
        }
        else
        {
            player.play(target);
            playing = true;
            if (playingPlayView != null && playingPlayView != playView)
            {
                playingPlayView.setImageResource(R.drawable.manager_music_play);
                playingTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
                playingSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
            }
            playView.setImageResource(R.drawable.manager_music_pause);
            titleView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
            sizeView.setTextColor(context.getResources().getColor(R.color.default_bar_title_color));
        }
        // The row becomes the playing row in every branch, even after a pause.
        playingPlayView = playView;
        playingTitleView = titleView;
        playingSizeView = sizeView;
        return playing;
    }
    
    public void resetPlayingViews()
    {
        // Reverts the highlighted row to idle and forgets it, so further calls do nothing until
        // some row plays again.
        if (playingPlayView != null)
        {
            playingPlayView.setImageResource(R.drawable.manager_music_play);
            playingTitleView.setTextColor(context.getResources().getColor(R.color.black_gray));
            playingSizeView.setTextColor(context.getResources().getColor(R.color.app_listview_category_textview_color));
            playingPlayView = null;
            playingTitleView = null;
            playingSizeView = null;
        }
    }
    
    private void toggleFold(View foldView, ImageView openView)
    {
        // Flips this panel and its arrow, then collapses the previously expanded panel if it is a
        // different view that is still open. This keeps at most one panel open through this
        // method.
        if (foldView != null && openView != null)
        {
            if (foldView.getVisibility() == View.VISIBLE)
            {
                openView.setImageResource(R.drawable.manager_music_open_down);
                foldView.setVisibility(View.GONE);
            }
            else
            {
                openView.setImageResource(R.drawable.manager_music_open_up);
                foldView.setVisibility(View.VISIBLE);
            }
            if (expandedFoldView != null && expandedFoldView != foldView)
            {
                if (expandedFoldView.getVisibility() == View.VISIBLE)
                {
                    expandedFoldView.setVisibility(View.GONE);
                    expandedOpenView.setImageResource(R.drawable.manager_music_open_down);
                }
            }
            // Recorded even when the panel was just closed.
            expandedFoldView = foldView;
            expandedOpenView = openView;
        }
    }
    
    public ArrayList<DownloadItemInfo> getMusicItems()
    {
        // Returns the adapter's own list, so changes made through it affect the rows shown.
        return mMusicItems;
    }
    
    public ArrayList<DownloadItemInfo> getVideoItems()
    {
        return mVideoItems;
    }
    
    public void refreshBottomBar(View itemView)
    {
        // Requires currentPosition to be a valid index into mMusicItems. Shows the current song in
        // the bottom bar as not playing, and only when it is in state 1 and the host is a
        // ManageMusicActivity.
        if (mMusicItems.size() > 0 && mMusicItems.get(currentPosition).getDownloadState() == 1
                && context instanceof ManageMusicActivity)
        {
            ((ManageMusicActivity)context).changeBottomStatueIfNeed(mMusicItems.get(currentPosition).getTitle(),
                    mMusicItems.get(currentPosition).getIconUrl(), false);
        }
    }
    
    public void resumePlaying(View itemView)
    {
        // Toggles the current song using the views in itemView's ViewHolder tag, so the row passed
        // in gets the play highlight. Nothing happens when the list is empty, the tag is missing
        // or the song is not in state 1.
        if (mMusicItems.size() > 0 && itemView != null && itemView.getTag() != null
                && mMusicItems.get(currentPosition).getDownloadState() == 1)
        {
            ViewHolder holder = (ViewHolder)itemView.getTag();
            boolean isPlaying = togglePlay(player, mMusicItems.get(currentPosition).getFilePath(), holder.playView,
                    holder.titleView, holder.sizeView);
            if (context instanceof ManageMusicActivity)
            {
                ((ManageMusicActivity)context).changeBottomStatueIfNeed(mMusicItems.get(currentPosition).getTitle(),
                        mMusicItems.get(currentPosition).getIconUrl(), isPlaying);
            }
        }
    }
    
    /**
     * @return the currentPosition
     */
    public int getCurrentPosition()
    {
        return currentPosition;
    }
    
    public void playPrevious()
    {
        // Only moves currentPosition and leaves playback to the caller. It steps back one, stops
        // at 0, and keeps stepping past songs not in state 1. For example, from 3 with song 2 not
        // in state 1 and song 1 in state 1, it ends at 1. Index 0 is kept even if it is not in
        // state 1.
        if (this.mMusicItems.size() > 0)
        {
            if (currentPosition > 0)
            {
                currentPosition = currentPosition - 1;
            }
            else
            {
                currentPosition = 0;
            }
            if (mMusicItems.get(currentPosition).getDownloadState() != 1 && currentPosition > 0)
            {
                playPrevious();
            }
        }
    }
    
    public void playNext()
    {
        if (this.mMusicItems.size() > 0)
        {
            switch (this.playType)
            {
                // Sequential mode advances with wraparound to 0 and skips songs not in state 1,
                // but never past the last index. For example, with 4 songs, from 3 it wraps to 0,
                // and if song 0 is not in state 1 it goes on to 1.
                case 0:
                    if (currentPosition < mMusicItems.size() - 1)
                    {
                        currentPosition = currentPosition + 1;
                    }
                    else
                    {
                        currentPosition = 0;
                    }
                    if (mMusicItems.get(currentPosition).getDownloadState() != 1
                            && currentPosition < mMusicItems.size() - 1)
                    {
                        playNext();
                    }
                    break;
                case 1:
                    // randomInt includes its bound, so the pick is an index into mMusicItems.
                    int position = UiHelper.randomInt(mMusicItems.size() - 1);
                    // Recurses until the pick differs from currentPosition, unless there is only one song.
                    if (position == currentPosition && mMusicItems.size() > 1)
                    {
                        this.playNext();
                    }
                    else
                    {
                        currentPosition = position;
                    }
                    break;
            }
        }
    }
    
    /**
     * @return the playType
     */
    public int getPlayType()
    {
        return playType;
    }
    
    /**
     * @param playType the playType to set
     */
    public void setPlayType(int playType)
    {
        this.playType = playType;
    }
    
    /**
     * @return the autoPlay
     */
    public boolean isAutoPlay()
    {
        return autoPlay;
    }
    
    /**
     * @param isHasPlay the autoPlay to set
     */
    public void setAutoPlay(boolean isHasPlay)
    {
        this.autoPlay = isHasPlay;
    }
    
    /**
     * Child views of one row, looked up once at inflation and stored in the row's tag.
     */
    private static class ViewHolder
    {
        TextView titleView;
        
        TextView sizeView;
        
        ImageView playView;
        
        TextView statusView;
        
        LinearLayout progressLayout;
        
        ProgressBar progressBar;
        
        ImageView openView;
        
        View foldLayout;
        
        LinearLayout setMusicLayout;
        
        LinearLayout deleteLayout;

        /**
         * Created on the first bind from the progress layout, progress bar and status view, then
         * reused for every item the row shows.
         */
        private DownloadUpdateItem updateItem;
        
        public DownloadUpdateItem getUpdateItem()
        {
            return updateItem;
        }

        public void bindPackageName(String pkName)
        {
            // Runs only after those views are assigned, since they are captured when the item is
            // first made. Later binds only change the package name.
            if (updateItem==null)
            {
                updateItem = new DownloadUpdateItem(null, progressLayout, null, progressBar, statusView, null);
            }
            updateItem.setPackageName(pkName);
        }
    }
}
