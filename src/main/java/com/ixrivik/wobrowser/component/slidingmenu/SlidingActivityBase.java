package com.ixrivik.wobrowser.component.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base interface for activities that host a SlidingMenu.
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind view.
	 * 
	 * @param v the behind view
	 * @param params the layout parameters
	 */
	public abstract void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	/**
	 * Sets the behind view.
	 * 
	 * @param v The desired content to display.
	 */
	public abstract void setBehindContentView(View v);
	
	/**
	 * Sets the behind view.

	 * @param id The desired content layout resource id to display.
	 */
	public abstract void setBehindContentView(int id);

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public abstract SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public abstract void toggle();
	
	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public abstract void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public abstract void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view. Will default to the regular menu 
	 * if there is only one menu.
	 */
	public abstract void showSecondaryMenu();
	
	/**
	 * Control whether to enable the SlidingMenu attached to the ActionBar
	 * 
	 * @param enable enables or disables the SlidingMenu attached to the ActionBar.
	 */
	public abstract void setSlidingActionBarEnabled(boolean enable);

}
