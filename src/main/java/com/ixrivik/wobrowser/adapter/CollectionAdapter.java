/*
 * Shows common sites and collections, two tables read through DAOs from the application's
 * DaoSession, as one RecyclerView list. A header row comes before each section, and a placeholder
 * row appears when there are no common sites. initAllData reloads both lists. Every button handler
 * writes to a DAO, calls initAllData and then notifyDataSetChanged, so the lists and the row
 * positions derived from their sizes stay in step. Rows can be moved between the two tables,
 * deleted with a Snackbar notice, or opened in CollectionActivity; emptying both tables fires
 * EmptyCallback.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.CollectionActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.db.dao.CollectionDao;
import com.ixrivik.wobrowser.db.dao.CommonSiteDao;
import com.ixrivik.wobrowser.db.entity.Collection2;
import com.ixrivik.wobrowser.db.entity.CommonSite;

import java.util.Collections;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: getItemViewType picks one from the position and the common-site count, and
     * onCreateViewHolder maps each type to a layout and a holder class.
     */
    private static final int COMMON_TITLE = 0;
    private static final int COMMON_ITEM = 1;
    private static final int COLL_TITLE = 2;
    private static final int COLL_ITEM = 3;
    private static final int NO_COMMON = 4;
    private Context context;
    private EmptyCallback zeroCallback;
    private List<Collection2> collectionList;
    private List<CommonSite> commonSiteList;
    private CollectionDao collectionDao = MyApplication.getInstance().getDaoSession().getCollectionDao();
    private CommonSiteDao commonSiteDao = MyApplication.getInstance().getDaoSession().getCommonSiteDao();
    /**
     * Used only as the parent view for the deletion Snackbar.
     */
    private RecyclerView recyclerView;

    /**
     * The lists are loaded here so that getItemCount can run before any bind.
     */
    public CollectionAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        initAllData();
    }

    /**
     * Must be set before a delete can empty both tables, since the delete handlers call it without
     * a null check.
     */
    public void setZeroCallback(EmptyCallback zeroCallback) {
        this.zeroCallback = zeroCallback;
    }

    @Override
    public int getItemCount() {
        // Two header rows are always present, and with no common sites a placeholder row is added.
        // For example, 0 common sites and 2 collections give 5 rows, while 2 common sites and 3
        // collections give 7.
        if (commonSiteList.size() == 0) {
            return collectionList.size() + 3;
        } else {
            return collectionList.size() + commonSiteList.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // beginPos is the collection header's position. With 2 common sites, position 0 is the
        // common header, 1 and 2 are common items, 3 is the collection header, and 4 onward are
        // collection items. With none, 0 is the header, 1 the placeholder, 2 the collection
        // header, and 3 onward the items.
        int beginPos = commonSiteList.size() + 1;
        if (commonSiteList.size() != 0) {
            type = position == 0 ? COMMON_TITLE : (position == beginPos ? COLL_TITLE : (position > beginPos ? COLL_ITEM : COMMON_ITEM));
        } else {
            type = position == 0 ? COMMON_TITLE : (position == 1 ? NO_COMMON : (position == 2 ? COLL_TITLE : COLL_ITEM));
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these five constants, so every row gets a holder.
        RecyclerView.ViewHolder holder = null;
        View inflate = null;
        switch (viewType) {
            case COMMON_TITLE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_title, parent, false);
                holder = new CommTitleHolder(inflate);
                break;
            case COMMON_ITEM:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
                holder = new CommItemHolder(inflate);
                break;
            case COLL_TITLE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_title, parent, false);
                holder = new CollTitleHolder(inflate);
                break;
            case COLL_ITEM:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
                holder = new CollItemHolder(inflate);
                break;
            case NO_COMMON:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.nohistory_title, parent, false);
                holder = new NoCommHolder(inflate);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class. The three title subclasses differ only in the text they set,
        // and the two item subclasses only in which list and DAO they use.
        if (holder instanceof CommTitleHolder) {
            CommTitleHolder commTitleHolder = (CommTitleHolder) holder;
            commTitleHolder.textView.setText(R.string.common_site);
        } else if (holder instanceof NoCommHolder) {
            NoCommHolder noCommHolder = (NoCommHolder) holder;
            noCommHolder.textView.setText(R.string.no_comm);
        } else if (holder instanceof CollTitleHolder) {
            CollTitleHolder collTitleHolder = (CollTitleHolder) holder;
            collTitleHolder.textView.setText(R.string.my_coll);
        } else if (holder instanceof CommItemHolder) {
            CommItemHolder itemHolder = (CommItemHolder) holder;
            // Subtracting one skips the common header at position 0.
            final CommonSite commonSite = commonSiteList.get(position - 1);
            itemHolder.title.setText(commonSite.getTitle());
            itemHolder.url.setText(commonSite.getUrl());
            itemHolder.cancle.setText(R.string.cancle);
            // The favicon loads against the application context; the default icon shows while it
            // loads and if the load fails.
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(commonSite.getFaviconUrl()).placeholder(R.mipmap.favicon_default).error(R.mipmap.favicon_default).crossFade().into(itemHolder.imageView);
            itemHolder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the site: it is removed from the common table and inserted as a
                    // collection with a null id, which leaves the new row's key to the database.
                    commonSiteDao.delete(commonSite);
                    Collection2 collection = new Collection2(null, commonSite.getTitle(), commonSite.getUrl(), commonSite.getFaviconUrl());
                    collectionDao.insert(collection);
                    initAllData();
                    // A move shifts rows in both sections and can add or remove the placeholder,
                    // so the whole list is rebound rather than single items.
                    notifyDataSetChanged();
                }
            });
            itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonSiteDao.delete(commonSite);
                    Snackbar snackbar = Snackbar.make(recyclerView, "已删除" + commonSite.getTitle(), Snackbar.LENGTH_SHORT);
                    setSnackbarMessageTextColor(snackbar, Color.WHITE);
                    snackbar.show();
                    initAllData();
                    notifyDataSetChanged();
                    // Checked after the reload, so it sees the lists without the deleted row.
                    if (commonSiteList.size() == 0 && collectionList.size() == 0) {
                        zeroCallback.onEmpty();
                    }
                }
            });
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CollectionActivity) context).gotoHome(commonSite.getTitle(), commonSite.getUrl());
                }
            });
        } else if (holder instanceof CollItemHolder) {
            CollItemHolder itemHolder = (CollItemHolder) holder;
            final Collection2 collection;
            if (commonSiteList.size() == 0) {
                // Skips the header, the placeholder and the collection header, so position 3 is
                // collection 0.
                collection = collectionList.get(position - 3);
            } else {
                // Skips both headers and the common items: with 2 common sites, position 4 is
                // collection 0.
                collection = collectionList.get(position - commonSiteList.size() - 2);
            }
            itemHolder.title.setText(collection.getTitle());
            itemHolder.url.setText(collection.getUrl());
            // On collection rows the same button is labeled for moving the entry into common
            // sites.
            itemHolder.cancle.setText(R.string.common);
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(collection.getFaviconUrl()).placeholder(R.mipmap.favicon_default).error(R.mipmap.favicon_default).crossFade().into(itemHolder.imageView);

            itemHolder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the common-site move: it deletes the collection and inserts a
                    // CommonSite with a null id.
                    collectionDao.delete(collection);
                    CommonSite commonSite = new CommonSite(null, collection.getTitle(), collection.getUrl(), collection.getFaviconUrl());
                    commonSiteDao.insert(commonSite);
                    initAllData();
                    notifyDataSetChanged();
                }
            });
            itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectionDao.delete(collection);
                    Snackbar snackbar = Snackbar.make(recyclerView, "已删除" + collection.getTitle(), Snackbar.LENGTH_SHORT);
                    setSnackbarMessageTextColor(snackbar, Color.WHITE);
                    snackbar.show();
                    initAllData();
                    notifyDataSetChanged();
                    if (commonSiteList.size() == 0 && collectionList.size() == 0) {
                        zeroCallback.onEmpty();
                    }
                }
            });
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && context instanceof CollectionActivity) {
                        ((CollectionActivity) context).gotoHome(collection.getTitle(), collection.getUrl());
                    }
                }
            });
        }
    }

    public class CommTitleHolder extends TitleHolder {
        public CommTitleHolder(View itemView) {
            super(itemView);
        }
    }

    public class CollTitleHolder extends TitleHolder {

        public CollTitleHolder(View itemView) {
            super(itemView);
        }
    }

    public class NoCommHolder extends TitleHolder {
        public NoCommHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row holder shared by the common, collection and no-common rows; each one reads a
     * TextView with id title from its layout.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public TitleHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public class CommItemHolder extends ItemHolder {
        public CommItemHolder(View itemView) {
            super(itemView);
        }
    }

    public class CollItemHolder extends ItemHolder {
        public CollItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holder for both sections. As an inner class, its constructor reads the adapter's
     * context, which must be a BaseActivity for the casts below.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public TextView title;

        public TextView url;

        public TextView cancle;

        public Button delete;

        public ItemHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.collection_item_icon);
            title = (TextView) itemView.findViewById(R.id.collection_item_title);
            url = (TextView) itemView.findViewById(R.id.collection_item_url);
            cancle = (TextView) itemView.findViewById(R.id.collection_item_cancle);
            delete = (Button) itemView.findViewById(R.id.collection_item_delete);

            ((BaseActivity) context).dynamicAddSkinEnableView(cancle, "textColor", R.color.colorPrimaryDark);
            ((BaseActivity) context).dynamicAddSkinEnableView(delete, "textColor", R.color.colorPrimaryDark);
        }
    }

    private void initAllData() {
        // Both queries sort by id descending, and the reverses below flip each list, so both end
        // up in ascending id order: ids 9, 5, 3 become 3, 5, 9.
        collectionList = collectionDao.queryBuilder().where(CollectionDao.Properties.id.isNotNull()).orderDesc(CollectionDao.Properties.id).build().list();
        commonSiteList = commonSiteDao.queryBuilder().where(CommonSiteDao.Properties.id.isNotNull()).orderDesc(CommonSiteDao.Properties.id).build().list();
        Collections.reverse(collectionList);
        Collections.reverse(commonSiteList);
    }

    /**
     * 设置Snackbar文本颜色
     */
    public void setSnackbarMessageTextColor(Snackbar snackbar, int messageColor) {
        // Finds the message TextView inside the Snackbar's root view by the design library's
        // snackbar_text id.
        View view = snackbar.getView();
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(messageColor);
    }

    /**
     * Implemented by the host to react when the last common site or collection is deleted.
     */
    public interface EmptyCallback{
       abstract void onEmpty();
    }
}
