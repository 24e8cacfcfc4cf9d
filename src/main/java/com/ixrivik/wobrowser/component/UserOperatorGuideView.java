/*
 * Draws a hint overlay: a scaled guide image beside an invisible rectangular tap target placed
 * relative to a given point, and reports each tap through Callback. init, run from both
 * constructors, chooses the image, target size and position by type. onDraw only paints what init
 * prepared, and onTouchEvent checks the press position against the target when the finger lifts.
 * For a type other than the two constants nothing is loaded, so no image is drawn and the target
 * rectangle stays empty.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

/**
 * 用于用户操作引导的视图
 */
public class UserOperatorGuideView extends View {
	/**
	 * Read only in init, so changing it after construction has no effect on layout.
	 */
	private int type;
	/**
	 * Anchor of the tap target; in the flow-manager case init rewrites this same object, so the
	 * caller's Point changes too.
	 */
	private Point point;
	/**
	 * 提示操作类型：流量领取
	 */
	public final static int TYPE_GRAB_FLOW = 1;

	/**
	 * 提示操作类型：流量管理
	 */
	public final static int TYPE_OPEN_FLOW_MANAGER = 2;

	private Callback mCallback;
	// 指示图片
	private Bitmap bmpGuide;
	private Bitmap bmpGuideScale;
	private Rect rectGuide = new Rect();
	private Rect rectGuideSrc = new Rect();
	// 点击区
	private Rect rectClickArea = new Rect();
	/**
	 * Transparent, so the click area is drawn but never visible.
	 */
	private Paint paintClickArea = new Paint();

	private int offSetY = 0;

	private Context mContext;

	private Matrix matrix = new Matrix();
	private Matrix matrixScale = new Matrix();

	/**
	 * Position of the last ACTION_DOWN. On release, this position, not the release position, is
	 * tested against the click area.
	 */
	private float x, y;

	public interface Callback {
		// 响应的操作类型-点击控件
		int RESPONSE_TYPE_CLiCK_VIEW = 0;
		// 响应的操作类型-不点击控件
		int RESPONSE_TYPE_DISMISS = 1;

		void onClickListner(int type);
	}

	public UserOperatorGuideView(Context context, int type, Point point) {
		super(context);
		mContext = context;
		this.point = point;
		this.type = type;
		init();
	}

	public UserOperatorGuideView(Context context, int type, Point point,	Callback callback) {
		super(context);
		mContext = context;
		this.point = point;
		this.type = type;
		this.mCallback = callback;
		init();
	}

	public Callback getmCallback() {
		return mCallback;
	}

	public void setmCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	private void init() {
		// 获得引导图片的宽高
		int imgGuideWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.operator_guide_img_width);
		int imgGuideHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.operator_guide_img_height);

		rectGuideSrc.set(0, 0, imgGuideWidth, imgGuideHeight);

		paintClickArea.setColor(Color.TRANSPARENT);
		int clickAreaWidth;
		int clickAreaHeight;

		switch (type) {
		// 流量的点击区域键
		case TYPE_GRAB_FLOW:
			offSetY =  mContext.getResources().getDimensionPixelOffset(R.dimen.operator_guide_offset_y);
			clickAreaWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.rob_flow_click_area_width);
			clickAreaHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.rob_flow_click_area_height);
			// The dimension read above is replaced here, which centres the target vertically on
			// point.y: a 60 px high area gives offSetY -30 and spans point.y-30 to point.y+30.
			offSetY = -clickAreaHeight / 2;
			// 获得指示图片数据
			bmpGuide = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.flow_rob_guide_icon);

			// Scale factors stretch the decoded bitmap to exactly the guide dimensions, e.g. a 200
			// px wide image shown at 100 px gives sx 0.5.
			float sx = (float) (imgGuideWidth * 1.0 / bmpGuide.getWidth());
			float sy = (float) (imgGuideHeight * 1.0 / bmpGuide.getHeight());
			matrixScale.setScale(sx, sy);
			bmpGuideScale = Bitmap.createBitmap(bmpGuide, 0, 0,
					bmpGuide.getWidth(), bmpGuide.getHeight(), matrixScale,
					true);

			// The guide sits left of the anchor, with its right edge at point.x, where the click
			// area starts, and its bottom edge level with the click area's top.
			rectGuide.set(point.x - imgGuideWidth, point.y - imgGuideHeight + offSetY, point.x, point.y + offSetY);
			rectClickArea.set(point.x, point.y + offSetY, point.x + clickAreaWidth, point.y + clickAreaHeight + offSetY);
			break;
			// 打开流管的点击区域
		case TYPE_OPEN_FLOW_MANAGER:
			// The target is a quarter of the screen wide with a 3:2 ratio: a 1080 px screen gives
			// 270 by 180.
			clickAreaWidth = MyApplication.getInstance().getScreenWidth() / 4;
			clickAreaHeight = clickAreaWidth * 2 / 3;

			int guideOffsetX = mContext.getResources().getDimensionPixelOffset(R.dimen.flow_aid_guide_offset_x);

			// Centres the target horizontally (540 - 135 = 405 in that example) and raises it so
			// its bottom lands on the original point.y.
			point.x = MyApplication.getInstance().getScreenWidth() / 2 - clickAreaWidth / 2;
			point.y = point.y - clickAreaHeight;

			// 获得指示图片数据
			bmpGuide = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.open_flow_aid_guide_icon);
			// guideOffsetX moves only the left edge, and the bitmap is drawn from rectGuide's
			// top-left, so the image shifts right by that amount.
			rectGuide.set(point.x - imgGuideWidth + guideOffsetX, point.y - imgGuideHeight, point.x, point.y);
			
			sx = (float) (imgGuideWidth * 1.0 / bmpGuide.getWidth());
			sy = (float) (imgGuideHeight * 1.0 / bmpGuide.getHeight());
			matrixScale.setScale(sx, sy);
			bmpGuideScale = Bitmap.createBitmap(bmpGuide, 0, 0,
					bmpGuide.getWidth(), bmpGuide.getHeight(), matrixScale,
					true);
			rectClickArea.set(point.x, point.y, point.x + clickAreaWidth, point.y + clickAreaHeight);
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bmpGuide != null) {
			// Only rectGuide's top-left is used; the scaled bitmap's own size sets how far it
			// extends.
			matrix.setTranslate(rectGuide.left, rectGuide.top);
			canvas.drawBitmap(bmpGuideScale, matrix, null);
		}
		canvas.drawRect(rectClickArea, paintClickArea);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float curX = event.getX();
		float curY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = curX;
			y = curY;
			break;
		case MotionEvent.ACTION_UP:
			// The comparisons are strict, so a press exactly on an edge counts as outside and
			// dismisses.
			if (x > rectClickArea.left && x < rectClickArea.right
					&& y > rectClickArea.top && y < rectClickArea.bottom) {
				if (mCallback != null) {
					mCallback.onClickListner(Callback.RESPONSE_TYPE_CLiCK_VIEW);
				}
			} else {
				if (mCallback != null) {
					mCallback.onClickListner(Callback.RESPONSE_TYPE_DISMISS);
				}
				Log.i("dj", "mCallback RESPONSE_TYPE_DISMISS ...");
			}
			break;
		}
		// Every event is consumed, so nothing beneath this overlay receives touches while it is
		// shown.
		return true;
	}
}
