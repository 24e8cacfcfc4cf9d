/*
 * Shows a two-page first-run guide in a ViewPager with one indicator dot per page. The enter
 * button appears only on the last page; it opens HomeActivity with a start page URI and closes the
 * guide.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivik.wobrowser.R;

import java.util.ArrayList;

public class AppStart extends Activity {
	private ViewPager viewPager;
	/**
	 * Page count and images for the guide; dot i in mPointImgArr is lit when page i is selected,
	 * so the two lists line up by index.
	 */
	private static final int[] guideImg = new int[] {R.drawable.guide_appstart_1,R.drawable.guide_appstart_2};
	private ArrayList<ImageView> mPointImgArr ;
	private Button enterButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag and the no-title feature are both set before setContentView;
		// Android throws if requestWindowFeature is called after the content is added.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		enterButton = (Button) findViewById(R.id.enter_app);
		enterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppStart.this,HomeActivity.class);
				intent.setData(Uri.parse("http://sales.example:8081/activity/startindex/index.html"));
		    	// Finishing right after the start keeps the guide off the back stack, so Back from
		    	// the home screen does not return here.
		    	AppStart.this.startActivity(intent);
		    	AppStart.this.finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.guide_page);
		mPointImgArr = new ArrayList<ImageView>();
		mPointImgArr.add((ImageView) findViewById(R.id.guide_point_1));
		mPointImgArr.add((ImageView) findViewById(R.id.guide_point_2));
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the inflated page itself, so an identity comparison is
				// enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return guideImg.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				RelativeLayout view = (RelativeLayout) View.inflate(AppStart.this, R.layout.vpn_guide_layout,
						null);

				// The first page is aligned to the top and every other page is centred.
				view.setGravity(position == 0 ? Gravity.TOP : Gravity.CENTER);

				ImageView img = (ImageView) view.findViewById(R.id.guide_img);
				// Only positions 0 and 1 set an image, matching the two entries in guideImg; any
				// further page would show none.
				switch (position) {
				case 0:
					img.setImageResource(guideImg[position]);
					break;
				case 1:
					img.setImageResource(guideImg[position]);
					break;
				}

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the view that instantiateItem added, so the page is rebuilt if it is
				// swiped back into range.
				container.removeView((View) object);

			}

		});
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With two guide images the button shows on position 1 and is gone on position 0.
				enterButton.setVisibility(position == guideImg.length - 1 ? View.VISIBLE : View.GONE);
				int size = mPointImgArr.size();
				for (int i = 0; i < size; i++) {
					if (i == position) {
						mPointImgArr.get(i).setImageResource(
								R.drawable.vpn_guide_point_s);
					} else {
						mPointImgArr.get(i).setImageResource(
								R.drawable.vpn_guide_point_u);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
