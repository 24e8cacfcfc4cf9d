/*
 * Shows the entertainment news module as its own screen. The inflated layout goes to
 * NewEntertainmentModuleLogic, the header title is set, and the back and search buttons go through
 * onClick. onResume resumes the logic and requests the digital content list with code 115 only
 * while the logic holds none. selectPage maps outside page indexes onto grid or list item clicks
 * in the logic.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.NewEntertainmentModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;

/**
 * 娱乐资讯模块
 */
public class NewEntertainmentActivity extends Activity implements View.OnClickListener {
	private View entertainmentMainView = null;
	private ImageButton backButton,searchButton;
	private TextView categoryName;
	private NewEntertainmentModuleLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		entertainmentMainView = View.inflate(this, R.layout.entertainment_main,null);
		setContentView(entertainmentMainView);
		logic = new NewEntertainmentModuleLogic(this);
		// initViews gets the root view before the header buttons are looked up. Both come from the
		// same entertainment_main layout.
		logic.initViews(entertainmentMainView);
		backButton = (ImageButton) findViewById(R.id.back_button);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		categoryName = (TextView)findViewById(R.id.category_sort_title);
		
		categoryName.setText("娱乐资讯");
		//监听器
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	public void selectPage(int index, String url,Context mContext) {
		// Builds the logic from the given context if selectPage runs before onCreate. A logic
		// built this way never had initViews called.
		if (logic == null) {
			logic = new NewEntertainmentModuleLogic(mContext);
		}
		// Indexes 15 to 18, 29 and 30 go to grid items 1, 3, 5, 2, 4 and 6, and indexes 31 to 36
		// go to list items 3, 0, 1, 2, 4 and 5. For example, index 33 calls onListViewItemClick(1,
		// url). Any other index does nothing.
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
	public void onResume() {
		super.onResume();
		logic.resume();
		// The request is made only while the list is null, so later resumes do not fetch it again.
		// The logic is passed in as the receiver.
		if(logic.getDigitalContentList()==null){
			ShareModuleLogic.requestDigitalContentList(115, logic);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Back starts MainActivity explicitly before finishing, and search also finishes this
			// screen after opening the search activity.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.search_button:
			WostoreUtils.goToSearchActivity(NewEntertainmentActivity.this);
			finish();
			break;
		}
	}
}
