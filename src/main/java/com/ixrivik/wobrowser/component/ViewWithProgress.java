/*
 * Container that hosts a list view and covers it with a loading, failure or hidden overlay. Every
 * constructor inflates the layout and looks up its children, so the show methods work right after
 * construction. Each show method sets the visibility of the overlay, failure image, spinner and
 * text together. It also updates two flags: isRequestFailed for callers, and failCickEnable, which
 * tells whether a tap on the failure overlay should load the data again.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class ViewWithProgress extends RelativeLayout {

	private RelativeLayout progressLayout;
	private ImageView failImage;
	private ImageView progressBar;
	private LinearLayout baseLayout;
	private TextView progressText;
	/**
	 * Set by the failure methods, cleared by the loading, list and reset methods.
	 */
	private boolean isRequestFailed = false;
	/**
	 * False while loading or while the list is showing; true after a failure or reset.
	 */
	private boolean failCickEnable = true;// 失败时的布局点击可以加载数据

	public RelativeLayout getProgressLayout() {
		return progressLayout;
	}

	public void setProgressLayout(RelativeLayout progressLayout) {
		this.progressLayout = progressLayout;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgressText(TextView progressText) {
		this.progressText = progressText;
	}

	public boolean isRequestFailed() {
		return isRequestFailed;
	}

	public void setRequestFailed(boolean isRequestFailed) {
		this.isRequestFailed = isRequestFailed;
	}

	public LinearLayout getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(LinearLayout baseLayout) {
		this.baseLayout = baseLayout;
	}

	public ViewWithProgress(Context context) {
		super(context);
		inflateView(context);
	}

	public ViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public ViewWithProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView(context);
	}

	private void inflateView(Context context) {
		// Attaches to this layout, so the lookups below search its children.
		View.inflate(context, R.layout.list_view_base_layout, this);
		baseLayout = (LinearLayout) this.findViewById(R.id.base_layout);
		failImage = (ImageView) this.findViewById(R.id.app_progress_image);
		progressBar = (ImageView) this.findViewById(R.id.app_progress);
		progressLayout = (RelativeLayout) this.findViewById(R.id.progress_view);
		progressText = (TextView) this.findViewById(R.id.app_progress_text);
	}

	/**
	 * 开始旋转动画
	 */
	public void startProAnimation(Context context) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
		// Linear interpolation keeps the rotation at a constant speed instead of easing on each
		// turn.
		anim.setInterpolator(new LinearInterpolator());
		progressBar.startAnimation(anim);
	}

	/**
	 * 关闭动画
	 */
	public void clearProAnimation() {
		progressBar.clearAnimation();
	}

	/**
	 * 把ListView添加到布局中
	 */
	public void addListView(View view) {
		// Appended after whatever baseLayout already contains from the inflated layout.
		baseLayout.addView(view);
	}

	/**
	 * 显示失败布局
	 */
	public void showFailView() {
		isRequestFailed = true;
		failCickEnable = true;
		// Failure look: the image is shown and the spinner hidden and stopped. The text is hidden
		// here, while the overload shows it with the given message.
		progressLayout.setVisibility(View.VISIBLE);
		failImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		clearProAnimation();
	}

	public void showFailView(String message) {
		isRequestFailed = true;
		failCickEnable = true;
		progressLayout.setVisibility(View.VISIBLE);
		failImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressText.setText(message);
		progressText.setVisibility(View.VISIBLE);
		clearProAnimation();
	}

	/**
	 * 显示连接失败布局
	 */
	public void showConnectFailView() {
		isRequestFailed = true;
		failCickEnable = true;
		progressLayout.setVisibility(View.VISIBLE);
		failImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		clearProAnimation();
		progressText.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中布局
	 */
	public void showProgressView() {
		isRequestFailed = false;
		// Taps on the overlay are disabled while loading.
		failCickEnable = false;
		failImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("努力加载中...");
		progressText.setTextColor(0xFF737373);
		startProAnimation(getContext());
	}

	/**
	 * 显示listview
	 */
	public void showListView() {
		// Acts only while the overlay is visible, so repeated calls do nothing. The spinner and
		// text are made visible again under the hidden overlay, so the next time it shows it
		// starts in the loading look.
		if(progressLayout.getVisibility() == View.VISIBLE) {
			isRequestFailed = false;
			failCickEnable = false;
			progressLayout.setVisibility(View.GONE);
			failImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			clearProAnimation();
		}
	}

	/**
	 * 恢复初始布局页面
	 */
	public void resetView() {
		// Same look as showProgressView, but the animation is not started and the overlay stays
		// tappable.
		isRequestFailed = false;
		failCickEnable = true;
		failImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("努力加载中...");
		progressText.setTextColor(0xFF737373);
		clearProAnimation();
	}
	
	/**
	 * Reports failCickEnable: whether a tap on the overlay should trigger a reload.
	 */
	public boolean failClickEnable(){
		return failCickEnable;
	}

    /**
     * Toggles the whole view, including any added list, regardless of the overlay state set by the
     * show methods.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }
}
