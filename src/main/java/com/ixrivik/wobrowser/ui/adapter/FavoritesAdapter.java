/*
 * Shows bookmark folders and bookmarks in a single list, with the folders first and the bookmarks
 * after them. Folder rows and bookmark rows share one layout, and getView shows one of its two
 * sections and hides the other. Both lists are supplied through setters and either may be null;
 * the count and the position mapping adjust to whichever lists are present. Bookmark favicons are
 * loaded from local file paths.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.Bookmark;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter {

	private Context mContext;
	private List<BookmarkFolder> folders;
	private List<Bookmark> bookMarks;
	private DisplayImageOptions imageOptions;

	public FavoritesAdapter(Context context) {
		this.mContext = context;
		initImageLoader();
	}

	/**
	 * Favicon loading uses no memory cache and a disk cache, decodes to RGB_565 with purgeable
	 * input, and shows the default favorites icon for an empty URI or a failed load.
	 */
	private void initImageLoader() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(option)
				.showImageForEmptyUri(R.drawable.browser_favorites_default_icon)
				.showImageOnFail(R.drawable.browser_favorites_default_icon)
				.build();
	}

	@Override
	public int getCount() {
		// With 3 folders and 5 bookmarks the count is 8. With only one list present, that list's
		// size is used; with neither, the count is 0.
		if (folders != null && bookMarks != null) {
			return folders.size() + bookMarks.size();
		} else {
			if (folders != null) {
				return folders.size();
			}
			if (bookMarks != null) {
				return bookMarks.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position. Rows are built directly from the two lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_favorites, null);
			holder = new ViewHolder();
			holder.folerFootLayout = (RelativeLayout) convertView.findViewById(R.id.item_favorites_folder_rootlayout);
			holder.folerName = (TextView) convertView.findViewById(R.id.item_favorites_folder_text);
			holder.fileFootLayout = (RelativeLayout) convertView.findViewById(R.id.item_favorites_file_rootlayout);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.item_favorites_file_icon);
			holder.fileTitle = (TextView) convertView.findViewById(R.id.item_favorites_file_title);
			holder.fileUrl = (TextView) convertView.findViewById(R.id.item_favorites_file_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions below the folder count are folder rows; with 3 folders these are positions 0
		// to 2.
		if (folders != null && pos < folders.size()) {
			holder.folerFootLayout.setVisibility(View.VISIBLE);
			holder.fileFootLayout.setVisibility(View.GONE);
			holder.folerName.setText(folders.get(pos).getDisplayName());
		} else {
			if (bookMarks != null) {
				// bookmarks are listed after the folders
				int folderCount = folders != null ? folders.size() : 0;
				holder.folerFootLayout.setVisibility(View.GONE);
				holder.fileFootLayout.setVisibility(View.VISIBLE);
				// With 3 folders, position 4 maps to bookmark index 1.
				holder.fileTitle.setText(bookMarks.get((pos - folderCount)).getDisplayName());
				String imgUrl = bookMarks.get((pos - folderCount)).getPathToFavicon();
				// Tags the icon with the favicon path, the same path that is passed to the loader
				// below.
				holder.fileIcon.setTag(imgUrl);
				holder.fileUrl.setText(bookMarks.get((pos - folderCount)).getUrl());
				try {
					// Loads the favicon as a file URI. Any exception thrown here is printed and
					// the row is still returned.
					ImageLoader.getInstance().displayImage("file://" + imgUrl, holder.fileIcon, imageOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	public List<BookmarkFolder> getFolders() {
		return folders;
	}

	/**
	 * Stores the reference as given and does not notify the list; the change appears only after
	 * notifyDataSetChanged is called.
	 */
	public void setFolders(List<BookmarkFolder> folders) {
		this.folders = folders;
	}

	public List<Bookmark> getBookMarks() {
		return bookMarks;
	}

	public void setBookMarks(List<Bookmark> bookMarks) {
		this.bookMarks = bookMarks;
	}

	class ViewHolder {
		RelativeLayout folerFootLayout;
		TextView folerName;
		RelativeLayout fileFootLayout;
		ImageView fileIcon;
		TextView fileTitle;
		TextView fileUrl;
	}

}
