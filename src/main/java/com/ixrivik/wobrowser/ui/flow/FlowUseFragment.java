/*
 * Lists apps with each one's share of the monthly traffic total, with no rule controls. setData
 * stores the list and total, sorts the list, and sends a message. The handler, on the thread that
 * built the fragment, shows a toast for an empty list and attaches a new FlowAdapter. Each row
 * computes its percentage from the stored total and falls back to the default activity icon when
 * the package is not installed.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;

import java.util.List;

public class FlowUseFragment extends Fragment {
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;

    private List<FlowAppBean> mFlowList;
    /**
     * Base for the percentage in every row. It is replaced together with the list in setData.
     */
    private long mFlowTotal;
    private ListView mListView;
    private RelativeLayout mProgressLayout = null;
    private ImageView mFailIv = null;

    public PackageManager mPackageManager;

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

    private void setListener() {

    }

    /**
     * Null is ignored. onCreateView must have run first, because the handler sets the adapter on
     * mListView.
     */
    public void setData(FlowDateBean data) {

        if (data != null) {
            mFlowList = data.getFlowList();
            mFlowTotal = data.getTotalFlow();
            FlowUtils.sortFlow(mFlowList, 4);
            handler.sendEmptyMessage(0);
        }
    }

    private void initDate() {
        mPackageManager = mContext.getPackageManager();
    }

    private void initViews() {
        mListView = (ListView) mContentView.findViewById(R.id.give_flow_listview);
        mProgressLayout = (RelativeLayout) mContentView.findViewById(R.id.progress_view);
        mFailIv = (ImageView) mContentView.findViewById(R.id.app_progress_image);
        mProgressLayout.setVisibility(View.GONE);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mFlowList != null) {
                // An empty list still gets an adapter after the toast, so rows from an earlier
                // list are cleared.
                if (mFlowList.isEmpty())
                    Toast.makeText(mContext, "请切换到3G网络查看您的流量消耗", Toast.LENGTH_SHORT).show();
                FlowAdapter adapter = new FlowAdapter(mFlowList);
                mListView.setAdapter(adapter);
            }
        };
    };

    public class FlowAdapter extends BaseAdapter {

        private List<FlowAppBean> mList;

        public FlowAdapter(List<FlowAppBean> list) {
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
                convertView = mInflater.inflate(R.layout.flow_weekly_report_new_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.weekly_report_item_icon_iv);
                viewHolder.name = (TextView) convertView.findViewById(R.id.weekly_report_item_name_tv);
                viewHolder.flow = (TextView) convertView.findViewById(R.id.weekly_report__item_total_tv);
                viewHolder.back = (TextView) convertView.findViewById(R.id.weekly_report__item_back_tv);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.weekly_report__item_total_cb);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FlowAppBean bean = mList.get(position);
            viewHolder.name.setText(bean.getName());
            // A zero total skips the division, so the row shows 0.0%. For example, totalFlow 250
            // with a total of 1000 gives 250*100/1000 = 25, shown as 25.0%.
            float percent = 0.0F;
            if (mFlowTotal != 0) {
                percent = bean.getTotalFlow() * 100 / mFlowTotal;
            }
            viewHolder.flow.setText("月耗占比：" + percent + "%");
            viewHolder.back.setVisibility(View.GONE);
            // This list has no per-row control, so the checkbox and the back-traffic view are
            // hidden on every bind.
            viewHolder.checkBox.setVisibility(View.GONE);
            try {
                Drawable drawable = mPackageManager.getApplicationIcon(bean.getPackageName());
                viewHolder.icon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.icon.setImageDrawable(mPackageManager.getDefaultActivityIcon());
            }

            return convertView;
        }

    }

    /**
     * Caches row views on the tag. back and checkBox are looked up only so they can be hidden.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView flow;
        TextView back;
        CheckBox checkBox;
    }
}
