/*
 * Lists apps with today's background traffic and lets a rooted user switch each app's network rule
 * from a checkbox on its row. onCreateView finds the views, then initDate loads the Api.DroidApp
 * array and starts a worker thread. That thread stores blacklist mode and, with root and the
 * firewall off, turns the firewall on and applies rules. setData stores and sorts the list and
 * sends a message, and the handler then attaches a new FlowAdapter. The apps array is the shared
 * state: rows read selected_wifi from it to draw the checkbox, toggles write it, and
 * applyOrSaveRules then runs on a fresh thread.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.droidwall.Api;

import java.util.List;

public class FlowUseBackgroundFragment extends Fragment {
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;

    /**
     * Stays null until setData runs, and the handler skips building an adapter while it is null.
     */
    private List<FlowAppBean> mFlowList;
    private long mFlowBackTotal;
    private ListView mListView;
    private RelativeLayout mProgressLayout = null;

    public PackageManager mPackageManager;
    /**
     * Loaded once in initDate and never reloaded. Rows look entries up here by uid, so a row whose
     * uid has no entry always shows as allowed and its toggle changes nothing.
     */
    private Api.DroidApp apps[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.flow_give_layout, null);

        initViews();
        initDate();

        return mContentView;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * A null argument is ignored and leaves the current list in place. The list is sorted before
     * the message is sent, so the adapter sees the sorted order. onCreateView must have run first,
     * because the handler uses mListView.
     */
    public void setData(FlowDateBean data) {

        if (data != null) {
            mFlowList = data.getFlowList();
            mFlowBackTotal = data.getTotalBackFlow();
            FlowUtils.sortFlow(mFlowList, 3);
            handler.sendEmptyMessage(0);
        }
    }

    private void initDate() {
        mPackageManager = mContext.getPackageManager();
        apps = Api.getApps(mContext);
        // The preference write and rule application run off the UI thread, so the list can be
        // shown before they finish.
        new Thread() {
            @Override
            public void run() {
                enableFirewall();
            }
        }.start();
    }

    private void enableFirewall() {

        // BlockMode is overwritten with blacklist each time the view is created, whatever was
        // stored before. commit writes synchronously, which only blocks this worker thread.
        SharedPreferences prefs = mContext.getSharedPreferences("DroidWallPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        final String curr_mode = "blacklist";
        edit.putString("BlockMode", curr_mode);
        edit.commit();
        // setEnabled runs before applyOrSaveRules, so that call sees the firewall enabled and
        // applies the iptables rules rather than only saving them. If the firewall is already on,
        // nothing is reapplied here.
        if (OdpTools.isRootAvailable() && !Api.isEnabled(mContext)) {
            Api.setEnabled(mContext, true);
            applyOrSaveRules();
        }
    }

    /**
     * Returns false only when an entry with this uid has selected_wifi set; a null array or no
     * matching uid gives true. For example, uid 10050 with selected_wifi false gives true, so its
     * row gets the on image and is checked.
     */
    private boolean isCurAppCanUse3G(int uid) {
        if (apps != null) {
            for (Api.DroidApp app : apps) {
                if (app.uid == uid && app.selected_wifi)
                    return false;
            }
        }
        return true;
    }

    /**
     * Only the first entry with the uid is changed before the loop stops. Checked (isCanUse true)
     * clears selected_wifi. With no match, nothing is written or applied.
     */
    private void setCurAppCanUse3G(int uid, boolean isCanUse) {
        if (apps != null) {
            for (Api.DroidApp app : apps) {
                if (app.uid == uid) {
                    app.selected_wifi = !isCanUse;
                    new Thread() {
                        @Override
                        public void run() {
                            applyOrSaveRules();
                        }
                    }.start();
                    break;
                }
            }
        }
    }

    private void initViews() {
        mListView = (ListView) mContentView.findViewById(R.id.give_flow_listview);
        mProgressLayout = (RelativeLayout) mContentView.findViewById(R.id.progress_view);
        mProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the adapter is attached there whatever thread calls setData.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mFlowList != null) {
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
            final FlowAppBean bean = mList.get(position);
            viewHolder.name.setText(bean.getName());
            viewHolder.flow.setText("当日：" + FlowUtils.formatSize(bean.getTotalBackFlow()));// 统计的时候，总流量为后台流量
            viewHolder.back.setVisibility(View.GONE);
            // The background image and the checked state follow the stored rule for the uid.
            if (isCurAppCanUse3G(bean.getUid())) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.setting_icon_on);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.setting_icon_off);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Clearing the listener before setChecked stops a recycled row's old listener, bound
            // to another bean, from firing and rewriting that app's rule when the new state is
            // set.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(isCurAppCanUse3G(bean.getUid()));
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Without root only a toast is shown; neither the background image nor the
                    // stored rule changes.
                    if (!OdpTools.isRootAvailable()) {
                        Toast.makeText(mContext, "此功能需要Root后才能使用", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isChecked) {
                            buttonView.setBackgroundResource(R.drawable.vpn_notify_on);
                        } else {
                            buttonView.setBackgroundResource(R.drawable.vpn_notify_disable);
                        }
                        // The captured bean supplies the uid, so the change goes to the app this
                        // row showed when the listener was set.
                        setCurAppCanUse3G(bean.getUid(), isChecked);

                    }
                }
            });
            // A package that is not installed throws NameNotFoundException. It is logged and the
            // icon is cleared.
            try {
                Drawable drawable = mPackageManager.getApplicationIcon(bean.getPackageName());
                viewHolder.icon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.icon.setImageDrawable(null);
            }

            return convertView;
        }

    }

    /**
     * Called only from the worker threads started in initDate and setCurAppCanUse3G. After a
     * failed root check or apply, the firewall is switched off, so later calls only save rules
     * until it is enabled again.
     */
    private void applyOrSaveRules() {
        boolean flag = Api.isEnabled(mContext);
        if (flag) {
            // if enabled, apply changes
            Log.d("DroidWall", "Applying rules.");
            if (!Api.hasRootAccess(mContext, false) || !Api.applyIptablesRules(mContext, false)) {
                // if failed, disable the firewall
                Log.d("DroidWall", "Failed - Disabling firewall.");
                Api.setEnabled(mContext, false);
            }
        } else {
            // if not enabled, just save rules
            Log.d("DroidWall", "Saving rules.");
            Api.saveRules(mContext);
        }
    }

    /**
     * Holds a row's views on its tag so recycled rows skip findViewById. The back view is always
     * hidden in this list.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView flow;
        TextView back;
        CheckBox checkBox;
    }
}
