/*
 * Adds a constructor that inflates a layout resource without a parent and passes the resulting
 * view to addListView of ViewWithProgress.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomView extends ViewWithProgress{

	

	public CustomView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	
	//动态添加listview
	public CustomView(Context context,int resouceid) {
		super(context);
		View view=View.inflate(context, resouceid, null);
		this.addListView(view);
	}
	

}
