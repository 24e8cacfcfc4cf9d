/*
 * Fragment form of the entertainment news module, with the same page mapping and resume request as
 * NewEntertainmentActivity. The view and logic are built in onCreate, and the prebuilt view is
 * returned from onCreateView. Becoming visible sets the application's start app type to 0, and
 * isScroll2Left reports the logic's scroll state to the host.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.NewEntertainmentModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;

/**
 * 娱乐资讯
 */
public class NewEntertainmentFragment extends Fragment{

	private View entertainmentMainView = null;
	private NewEntertainmentModuleLogic logic;
	private Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Inflated with no parent, once per fragment instance, and handed back by every
		// onCreateView call.
		entertainmentMainView = View.inflate(mContext, R.layout.entertainment_main,null);
		logic = new NewEntertainmentModuleLogic(mContext);
		logic.initViews(entertainmentMainView);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return entertainmentMainView;
	}
	
	/**
	 * Same index mapping as NewEntertainmentActivity.selectPage. A fallback logic built here from
	 * the passed context has no views bound.
	 */
	public void selectPage(int index, String url,Context mContext) {
		if (logic == null) {
			logic = new NewEntertainmentModuleLogic(mContext);
		}
		switch (index) {
		case 15: 
			logic.onGridViewItemClick(1, url);
			break;
		case 16:
			logic.onGridViewItemClick(3, url);
			break;
		case 17:
			logic.onGridViewItemClick(5, url);
			break;
		case 18:
			logic.onGridViewItemClick(2, url);
			break;
		case 29: 
			logic.onGridViewItemClick(4, url);
			break;
		case 30:
			logic.onGridViewItemClick(6, url);
			break;
		case 31: 
			logic.onListViewItemClick(3, url);
			break;
		case 32:
			logic.onListViewItemClick(0, url);
			break;
		case 33:
			logic.onListViewItemClick(1, url);
			break;
		case 34:
			logic.onListViewItemClick(2, url);
			break;
		case 35: 
			logic.onListViewItemClick(4, url);
			break;
		case 36:
			logic.onListViewItemClick(5, url);
			break;
		
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			// Touches only the application singleton, not logic, which may still be null when the
			// support library calls this before onCreate.
			MyApplication.getInstance().setStartAppType(0);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	public boolean isScroll2Left(){
		// Returns false while logic has not been created.
		return logic!=null&&logic.isScroll2Left();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreate having already created logic.
		logic.resume();
		if(logic.getDigitalContentList()==null){
			ShareModuleLogic.requestDigitalContentList(115, logic);

		}
	}
	
}
