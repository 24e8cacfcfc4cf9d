/*
 * Adds spacing only to the first seven RecyclerView children by setting outRect from each child's
 * position. Positions 0–2 get right and bottom gaps, 3 gets bottom only, 4–6 get right only, and
 * every later position gets no offset.
 */
package com.ixrivik.wobrowser.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *
 * RecyclerView item 之间的间隔控制
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

	/**
	 * hspace is the right offset in pixels and vspace the bottom offset.
	 */
	private int hspace;

	private int vspace;

	public SpacesItemDecoration(int hspace, int vspace) {
		this.hspace = hspace;
		this.vspace = vspace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {

		switch (parent.getChildPosition(view))
		{
		case 0:
			outRect.right = hspace;
			outRect.bottom = vspace;
			break;
		case 1:
			outRect.right = hspace;
			outRect.bottom = vspace;
			break;
		case 2:
			outRect.right = hspace;
			outRect.bottom = vspace;
			break;
		case 3:
			outRect.bottom = vspace;
			break;
		case 4:
			outRect.right = hspace;
			break;
		case 5:
			outRect.right = hspace;
			break;
		case 6:
			outRect.right = hspace;
			break;
		}
	}
}
