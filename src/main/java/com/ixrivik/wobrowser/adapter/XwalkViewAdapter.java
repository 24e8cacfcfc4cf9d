/*
 * Gives a RecyclerView exactly one item, a video surface layout, and leaves filling it to a
 * callback the caller registers. Each bind hands that callback the holder with its root layout,
 * SurfaceView, progress bar and frame. Without a callback the inflated layout stays as it is.
 * Exceptions from the callback are caught and printed, so a failure there does not stop the
 * RecyclerView's layout pass.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrivik.wobrowser.R;

public class XwalkViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;

    /**
     * Null until set, and each bind skips the callback while it is null.
     */
    private OnBindViewHolderCallBack onBindViewHolderCallBackInterface;

    /**
     * Setting the callback does not rebind by itself, so a holder bound earlier is only passed on
     * after the next notify or rebind.
     */
    public void setOnBindViewHolderCallBackInterface(OnBindViewHolderCallBack onBindViewHolderCallBackInterface) {
        this.onBindViewHolderCallBackInterface = onBindViewHolderCallBackInterface;
    }

    public XwalkViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_surface, parent, false);
        return new XwalkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Both checks must hold, and onCreateViewHolder always builds an XwalkViewHolder, so
            // the callback's presence decides the outcome.
            if (holder instanceof XwalkViewHolder && onBindViewHolderCallBackInterface != null) {
                onBindViewHolderCallBackInterface.onBindHolder((XwalkViewHolder)holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so position is always zero and is not read.
        return 1;
    }

    /**
     * Implemented by the caller to set up the surface, progress bar and frame each time the single
     * item is bound.
     */
    public interface OnBindViewHolderCallBack {
        void onBindHolder(XwalkViewHolder xwalkViewHolder);
    }

    /**
     * Fields are public so the callback can reach the views directly after ButterKnife.bind fills
     * them.
     */
    public class XwalkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_home_media_layout)
        public RelativeLayout mRoot;

        @BindView(R.id.surface_view)
        public SurfaceView mSurfaceView;

        @BindView(R.id.activity_home_waitingBar)
        public ProgressBar mProgressBar;

        @BindView(R.id.video_frament)
        public FrameLayout frameLayout;

        public XwalkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
