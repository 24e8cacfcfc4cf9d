/*
 * Fetches a list of traffic-gift campaigns and shows them as tappable rows. initDate clears the
 * list and sends a request tagged 87 through ShareModuleLogic. The answer comes back in callback,
 * which appends the items and calls setData2Views, or shows the retry image on any failure.
 * Tapping that image hides it and repeats initDate. Each row loads its icon through Universal
 * Image Loader with options built once in onCreate, colors the task text from the item's color
 * string, and opens the item's link in WebviewActivity while logging the click.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowGiveResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GiveFlowFragment extends Fragment implements IAndroidQuery {
    private List<FlowGiveResponse> mFlowList;
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;
    private ListView mListView;
    /**
     * Built in onCreate, which runs before onCreateView, so every getView can use it.
     */
    private DisplayImageOptions imageOptions = null;
    private RelativeLayout mProgressLayout = null;
    private ImageView mFailIv = null;

    private RadioButton mGiveFlowRbt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Icons are sized at 80 density-independent pixels; a density of 2.0 gives 160 px for both
        // sides.
        int px = (int) (80 * MyApplication.getInstance().getDensity());
        option.outHeight = px;
        option.outWidth = px;

        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaulticon) // 加载图片期间显示的图片
        .showImageForEmptyUri(R.drawable.defaulticon) // image连接地址为空时
        .showImageOnFail(R.drawable.defaulticon) // image加载失败
        .decodingOptions(option).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.ARGB_4444).build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.flow_give_layout, null);

        initViews();
        initDate();

        setListener();

        return mContentView;
    }

    public ListView getListView() {
        return mListView;
    }

    private void initViews() {
        mListView = (ListView) mContentView.findViewById(R.id.give_flow_listview);
        mProgressLayout = (RelativeLayout) mContentView.findViewById(R.id.progress_view);
        mFailIv = (ImageView) mContentView.findViewById(R.id.app_progress_image);
    }

    private void initDate() {
        // A fresh list on every call, including retries, so a retried request does not append to
        // items from an earlier attempt.
        mFlowList = new ArrayList<FlowGiveResponse>();
        // The flag 87 is the one callback matches; a response with any other flag is treated as a
        // failure.
        ShareModuleLogic.requestFlowListData(87, 0, this);
    }

    private void setListener() {
        // The retry image doubles as the retry button. It is hidden before the new request and
        // shown again only by a later failure.
        mFailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFailIv.setVisibility(View.GONE);

                initDate();
            }
        });
    }

    /**
     * Optional. When it is set before data arrives, its label is updated with the item count.
     */
    public void setGiveFlowRbt(RadioButton giveFlowRbt) {
        this.mGiveFlowRbt = giveFlowRbt;
    }

    /**
     * An empty list counts as a failure and shows the retry image, and the progress layout is
     * hidden only when there is at least one item. With three items the radio button reads
     * 抢流量红包(3).
     */
    private void setData2Views() {
        if (mFlowList != null && mFlowList.size() > 0) {
            mProgressLayout.setVisibility(View.GONE);
            DayFlowAdapter adapter = new DayFlowAdapter(mFlowList);
            mListView.setAdapter(adapter);
            if (mGiveFlowRbt != null) {
                mGiveFlowRbt.setText("抢流量红包(" + mFlowList.size() + ")");
            }
        } else {
            mFailIv.setVisibility(View.VISIBLE);
        }
    }

    private void gotoWebView(String url, String categoryName) {
        // A null or empty link does nothing, and no click is logged.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            // The link goes through WostoreUtils.urlAdditionalInfo before it is parsed into the
            // intent data.
            intent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(url)));
            mContext.startActivity(intent);

            LogPush.sendLog4VideoCartory("clickEvent00119", categoryName);
        }
    }

    @Override
    public void callback(AbstractHttpResponse response) {
        if (response != null) {
            switch (response.getRequestFlag()) {
            case 87:
                // Success needs response code 1 and a List result. The cast is unchecked, so the
                // elements are assumed to be FlowGiveResponse.
                if (response.getResponseCode() == 1 && response.getRetObj() instanceof List) {
                    mFlowList.addAll((List<FlowGiveResponse>) response.getRetObj());

                    setData2Views();

                } else {
                    mFailIv.setVisibility(View.VISIBLE);

                }
                break;

            default:
                mFailIv.setVisibility(View.VISIBLE);
                break;
            }
        } else {
            // A null response is handled like a failed request.
            mFailIv.setVisibility(View.VISIBLE);
        }
    }

    public class DayFlowAdapter extends BaseAdapter {

        private List<FlowGiveResponse> mList;

        public DayFlowAdapter(List<FlowGiveResponse> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.flow_give_flow_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.flow_item_icon_iv);
                viewHolder.name = (TextView) convertView.findViewById(R.id.flow_item_name_tv);
                viewHolder.act = (TextView) convertView.findViewById(R.id.act_desc_tv);
                viewHolder.task = (TextView) convertView.findViewById(R.id.task_desc_tv);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FlowGiveResponse response = mList.get(position);
            // Called on every bind, so a recycled row's image view is pointed at the current
            // item's URL.
            ImageLoader.getInstance().displayImage(response.getIconURL(), viewHolder.icon, imageOptions);
            viewHolder.name.setText(response.getActName());
            viewHolder.act.setText(response.getActDesc());
            viewHolder.task.setText(response.getTaskDesc());
            try {
                // Any exception from Color.parseColor, such as one from a malformed or null color
                // string, falls back to the default flow color.
                viewHolder.task.setTextColor(Color.parseColor(response.getColor()));
            } catch (Exception e) {
                viewHolder.task.setTextColor(mContext.getResources().getColor(R.color.flow_default_color));
            }
            // The listener is replaced on every bind, so a recycled row opens the link of the item
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoWebView(response.getLinkURL(), response.getActName());
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the four row views in the row's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView act;
        TextView task;
    }

}
