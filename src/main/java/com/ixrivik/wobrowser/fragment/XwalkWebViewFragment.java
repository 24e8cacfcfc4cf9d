/*
 * Hosts one web view inside a RecyclerView row and loads a start page into it. newInstance packs
 * title, URL and channel flag into arguments that onCreate reads back. setUpView builds the list
 * and adapter. setUpData registers a bind callback that, on the first bound holder, creates the
 * web view, wraps it in an XwalkViewLogic, chooses the URL and wires click and title listeners.
 * The lifecycle methods forward resume, stop and destroy to that logic object once it exists, and
 * showWaitingBar toggles its progress bar.
 */
package com.ixrivik.wobrowser.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.adapter.XwalkViewAdapter;
import com.ixrivik.wobrowser.base.BaseFragment;
import com.ixrivik.wobrowser.logic.XwalkViewLogic;
import com.ixrivik.wobrowser.utils.StoragePathUtils;
import com.ixrivik.wobrowser.widget.CustomRecyleView;
import com.ixrivik.wobrowser.widget.MXwalkView;

public class XwalkWebViewFragment extends BaseFragment {

	private CustomRecyleView customRecyleView;

	private XwalkViewAdapter mAdapter;

	private XwalkViewLogic mXwalkViewLogic;
	private String title;
	private String url;
	private boolean needChannel;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The argument keys here must match those read in onCreate; the flag is always stored, so the
	 * true default there applies only when the key is absent.
	 */
	public static XwalkWebViewFragment newInstance(String title, String url, boolean needChannel) {
		XwalkWebViewFragment fragment = new XwalkWebViewFragment();
		Bundle args = new Bundle();
		args.putString("param_title", title);
		args.putString("param_url", url);
		args.putBoolean("param_need_channel", needChannel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("param_title");
			url = bundle.getString("param_url");
			// If getArguments returns null none of these run, leaving title and url null and
			// needChannel false; with a bundle that lacks the flag key, needChannel becomes true.
			needChannel = bundle.getBoolean("param_need_channel", true);
		}
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_xwalkview;
	}

	@Override
	protected void setUpView() {
		customRecyleView = (CustomRecyleView) getContentView().findViewById(R.id.fragment_xwalkview_recyclerView);

		// The adapter is created here but attached to the list only at the end of setUpData, after
		// its bind callback is registered, so setUpData depends on this method having run first.
		mAdapter = new XwalkViewAdapter(getContext());
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

		customRecyleView.setLayoutManager(layoutManager);
		
	}

	@Override
	protected void setUpData() {
		try {
			// The callback is set before setAdapter so the first bind already finds it; any
			// exception while registering is swallowed and the adapter is still attached below.
			mAdapter.setOnBindViewHolderCallBackInterface(new XwalkViewAdapter.OnBindViewHolderCallBack() {
				@Override
				public void onBindHolder(XwalkViewAdapter.XwalkViewHolder holder) {
					// the web view is created only once, for the first bound holder
					if (holder != null && mXwalkViewLogic == null) {
						MXwalkView mXwalkView = new MXwalkView(getActivity());
						holder.frameLayout.addView(mXwalkView);
						// The logic object takes this holder's surface view and progress bar, so
						// those views belong to whichever holder was bound first; later binds skip
						// this block because mXwalkViewLogic is no longer null.
						mXwalkViewLogic = new XwalkViewLogic(getContext(), mXwalkView, holder.mSurfaceView, holder.mProgressBar);
						mXwalkViewLogic.setXwalkWebViewFragment(XwalkWebViewFragment.this);
						// The cast requires the hosting activity to be MainActivity.
						mXwalkViewLogic.getmXwalkView().setmCustomTabIndicator(((MainActivity) getActivity()).mCustomTabIndicator);

						// An empty or null url loads a fixed navigation page through
						// buildRequestUrl; otherwise needChannel decides, so with needChannel true
						// the url goes through buildRequestUrl and with false it is loaded
						// unchanged.
						if (TextUtils.isEmpty(url)) {
							mXwalkViewLogic.load(StoragePathUtils.buildRequestUrl("http://portal.example:8081/activity/browser/navigation.html"));
						}else{
							if(needChannel){
								mXwalkViewLogic.load(StoragePathUtils.buildRequestUrl(url));
							}else{
								mXwalkViewLogic.load(url);
							}
						}

						// Taps on the progress bar, the row root and the surface view all toggle
						// the media player's controls.
						holder.mProgressBar.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								mXwalkViewLogic.getmMediaPlayer().toggleControlsVisibility();
							}
						});

						holder.mRoot.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								mXwalkViewLogic.getmMediaPlayer().toggleControlsVisibility();
							}
						});
						holder.mSurfaceView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								mXwalkViewLogic.getmMediaPlayer().toggleControlsVisibility();
							}
						});

						mXwalkViewLogic.setmShouldOverrideUrlLoadingInterface(new XwalkViewLogic.ShouldOverrideUrlLoadingInterface() {

							@Override
							public void shouldOverrideUrlLoading(String title) {

								if (getActivity() instanceof MainActivity) {
									// Only titles without the text "http" reach the pager, so a
									// page whose title is still its address leaves the tab title
									// unchanged.
									if (!title.contains("http")) {
										((MainActivity) getActivity()).resetPagerTitle(title);
									}

								}
							}
						});
					}

				}
			});
		} catch (Exception e) {
		}

		customRecyleView.setAdapter(mAdapter);
	}

	/**
	 * Changes visibility only between GONE and VISIBLE; a bar that is INVISIBLE is left as it is,
	 * and nothing happens before the web view exists.
	 */
	public void showWaitingBar(boolean show) {
		if (mXwalkViewLogic != null) {
			if(show && mXwalkViewLogic.getmProgressBar().getVisibility() == View.GONE)
				mXwalkViewLogic.getmProgressBar().setVisibility(View.VISIBLE);
			else if(!show && mXwalkViewLogic.getmProgressBar().getVisibility() == View.VISIBLE)
				mXwalkViewLogic.getmProgressBar().setVisibility(View.GONE);
			
		}
	}

	public XwalkViewLogic getmXwalkViewLogic() {
		return mXwalkViewLogic;
	}

	public CustomRecyleView getCustomRecyleView() {
		return customRecyleView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the logic before destroying the view; both are skipped if no holder was ever
		// bound.
		if (mXwalkViewLogic != null && mXwalkViewLogic.getmXwalkView() != null) {
			mXwalkViewLogic.onStop();
			mXwalkViewLogic.getmXwalkView().onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mXwalkViewLogic != null && mXwalkViewLogic.getmXwalkView() != null) {
			// Forwards the resume to the web logic, which exists only after the first bind.
			mXwalkViewLogic.onShown();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mXwalkViewLogic != null && mXwalkViewLogic.getmXwalkView() != null) {
			mXwalkViewLogic.onStop();
		}
	}
}
