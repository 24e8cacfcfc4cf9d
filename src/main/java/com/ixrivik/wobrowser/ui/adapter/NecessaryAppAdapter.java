/*
 * Lists recommended apps, each with icon, name, description, formatted size and a checkbox, and
 * keeps a second list of the apps selected for download. The constructor copies the given apps
 * into myEditorRecomAppList and then copies those into downRecomAppList, so every app starts
 * selected. getView checks each box by testing whether the row's app is contained in
 * downRecomAppList, which relies on AllTypeListResponse equality. No checkbox listener is
 * installed here, so within this class the selection changes only through setDownRecomAppList.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NecessaryAppAdapter extends BaseAdapter {

    private Context myContext;

    private LayoutInflater inflater;

    /** 应用集合 */
    private ArrayList<AllTypeListResponse> myEditorRecomAppList = new ArrayList<AllTypeListResponse>();

    /** 点击checkbox添加的应用集合下载集合 */
    private ArrayList<AllTypeListResponse> downRecomAppList = new ArrayList<AllTypeListResponse>();

    /**
     * Returns the live selection list. Changes a caller makes to it decide which boxes getView
     * checks on the next bind.
     */
    public ArrayList<AllTypeListResponse> getDownRecomAppList() {
        return downRecomAppList;
    }

    /**
     * Copies the elements rather than keeping the argument. In the constructor the argument is
     * myEditorRecomAppList itself, so the two lists stay separate objects and clearing one leaves
     * the other intact.
     */
    public void setDownRecomAppList(ArrayList<AllTypeListResponse> downRecomAppList) {
        this.downRecomAppList.clear();
        this.downRecomAppList.addAll(downRecomAppList);
    }

    public ArrayList<AllTypeListResponse> getMyEditorRecomAppList() {
        return myEditorRecomAppList;
    }

    /**
     * Replaces the list reference without notifying the view. setEditorRecomAppList instead copies
     * into the existing list and calls notifyDataSetChanged.
     */
    public void setMyEditorRecomAppList(ArrayList<AllTypeListResponse> myEditorRecomAppList) {
        this.myEditorRecomAppList = myEditorRecomAppList;
    }

    /**
     * Screen width read once in the constructor. A width of 480 or less narrows the name and
     * description columns.
     */
    private int mWidth;

    public static class ViewHolder {
        ImageView   imageView;
        TextView    nameTextView;
        TextView    categoryTextView;
        TextView    sizeTextView;
        public CheckBox chooseBtn;
    }

    public interface NecessaryCallBack {
        void executeColsed();
    }

    public NecessaryAppAdapter(Context mContext, ArrayList<AllTypeListResponse> myEditorRecomAppList,
            NecessaryCallBack mCall) {
        myContext = mContext;

        inflater = LayoutInflater.from(myContext);
        this.myEditorRecomAppList.addAll(myEditorRecomAppList);
        setDownRecomAppList(this.myEditorRecomAppList);
        mWidth = WostoreUtils.getScreenWidth();
    }

    /**
     * Leaves downRecomAppList untouched, so a newly supplied app shows unchecked unless an equal
     * app is already selected.
     */
    public void setEditorRecomAppList(ArrayList<AllTypeListResponse> myEditorRecomAppList) {
        this.myEditorRecomAppList.clear();
        this.myEditorRecomAppList.addAll(myEditorRecomAppList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myEditorRecomAppList.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.necessary_app_adapter, null);
            mHolder = new ViewHolder();
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.zwares_item_image);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            mHolder.categoryTextView = (TextView) convertView.findViewById(R.id.category);
            mHolder.sizeTextView = (TextView) convertView.findViewById(R.id.size);
            mHolder.chooseBtn = (CheckBox) convertView.findViewById(R.id.zwares_downloading);
            // Applied only when a row is first inflated. It converts 100 dp to pixels with
            // rounding; for example, density 1.5 gives (int) 150.5 = 150 px.
            if (mWidth <= 480) {
                mHolder.nameTextView.setMaxWidth((int) (myContext.getResources().getDisplayMetrics().density * 100 + 0.5f));
                // 限制显示宽度
                mHolder.categoryTextView.setMaxWidth((int) (myContext.getResources().getDisplayMetrics().density
                        * 100 + 0.5f));
            }
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        AllTypeListResponse appResponse = myEditorRecomAppList.get(position);
        mHolder.nameTextView.setText(appResponse.getName());
        mHolder.chooseBtn.setChecked(true);
        // The listener is cleared before the checked state is set, so the setChecked calls below
        // fire no callback.
        mHolder.chooseBtn.setOnCheckedChangeListener(null);
        // contains uses equals, so the check compares by the app object's equality rather than by
        // position.
        if (downRecomAppList.contains(myEditorRecomAppList.get(position))) {
            mHolder.chooseBtn.setChecked(true);
        } else {
            mHolder.chooseBtn.setChecked(false);
        }
        mHolder.categoryTextView.setText(appResponse.getDesc());
        mHolder.sizeTextView.setText(WostoreUtils.formatSize(appResponse.getSize()));
        mHolder.categoryTextView.setText(appResponse.getDesc());
        // The icon is tagged with the app ID, then loaded with the application's shared image
        // options.
        mHolder.imageView.setTag(appResponse.getID());
        ImageLoader.getInstance().displayImage(appResponse.getIconURL(), mHolder.imageView,
                MyApplication.getInstance().getImageOptions());
        mHolder.imageView.setTag(appResponse.getID());
        ImageLoader.getInstance().displayImage(appResponse.getIconURL(), mHolder.imageView,
                MyApplication.getInstance().getImageOptions());

        return convertView;
    }

}
