/*
 * Draws an onboarding overlay: a guide image, scaled to fixed dimension resources, placed beside
 * an invisible tap area, with both positioned from an anchor point given at construction. Both
 * constructors run initGuide once. It picks the image, the tap-area size and the layout from the
 * type. onDraw only paints what that step computed, so changing the anchor later has no effect.
 * Every touch is consumed, and on release the press position decides whether the optional callback
 * gets a confirm or a dismiss response.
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
 * 新用户引导浮层:绘一张图片
 */
public class GuideOverlayView extends View{

	/**
	 * Selects the layout in initGuide; any other type value leaves both bitmaps null and the tap
	 * area empty, so every tap then reports dismiss.
	 */
	public static final int TYPE_FLOW_ROB = 1;//流量抢
	public static final int TYPE_FLOW_AID = 2;//免流小帮手
	private Context context;

	private Rect iconRect = new Rect();
	/**
	 * Tap area in view coordinates; a gesture whose ACTION_DOWN lands strictly inside it confirms.
	 */
	private Rect clickRect = new Rect();
	/**
	 * For TYPE_FLOW_AID initGuide rewrites x and y of this object in place, so the caller's Point
	 * is changed too.
	 */
	private Point anchorPoint;
	private Rect guideRect = new Rect(); //浮层内气泡图所占区域大小
	private Paint clickPaint = new Paint(); //操作区透明矩形的画笔
	private Bitmap guideBitmap;
	private Bitmap scaledGuideBitmap;
	private int guideOffsetY = 0;
	/**
	 * Position of the latest ACTION_DOWN, read on ACTION_UP to classify the whole gesture.
	 */
	private float downX;
	private float downY;
	private int type;
	private Matrix drawMatrix = new Matrix();
	private Matrix scaleMatrix = new Matrix();
	private ResponseCallback callback;
	public interface ResponseCallback{
		public static final int RESPONSE_TYPE_CONFIRM = 0;
		public static final int RESPONSE_TYPE_DISMISS = 1;
		public void onResponse(int responseType);
	}

	public GuideOverlayView(Context context, int type,  Point point) {
		super(context);
		this.context = context;
		this.anchorPoint = point;
		this.type = type;
		initGuide();
	}
	public GuideOverlayView(Context context, int type,  Point point, ResponseCallback callback) {
		super(context);
		this.context = context;
		this.anchorPoint = point;
		this.type = type;
		this.callback = callback;
		initGuide();
	}

	public ResponseCallback getCallback() {
		return callback;
	}
	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}
	private void initGuide() {
		int imgGuideWidth = context.getResources().getDimensionPixelOffset(R.dimen.operator_guide_img_width); 
		int imgGuideHeight = context.getResources().getDimensionPixelOffset(R.dimen.operator_guide_img_height);
		iconRect.set(0, 0, imgGuideWidth, imgGuideHeight);
		clickPaint.setColor(Color.TRANSPARENT);
		int clickAreaWidth;
		int clickAreaHeight;
		int guideOffsetX;
		switch(type){
		case TYPE_FLOW_ROB:
			guideOffsetY = context.getResources().getDimensionPixelOffset(R.dimen.operator_guide_offset_y);
			clickAreaWidth = context.getResources().getDimensionPixelOffset(R.dimen.rob_flow_click_area_width);
			clickAreaHeight = context.getResources().getDimensionPixelOffset(R.dimen.rob_flow_click_area_height);
			// Centres the tap area vertically on the anchor: with anchor (500, 300), image 200x100
			// and tap area 120x80, the offset is -40, guideRect becomes (300, 160, 500, 260) and
			// clickRect (500, 260, 620, 340), so the image sits up and left of the tap area.
			guideOffsetY = - clickAreaHeight  / 2 ;
			guideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.flow_rob_guide_icon);
			// Scale factors map the decoded bitmap onto the dimension-resource size, e.g. a
			// 400x200 bitmap with target 200x100 gives 0.5 on both axes.
			float scaleX = (float)(imgGuideWidth * 1.0 / guideBitmap.getWidth());
			float scaleY = (float)(imgGuideHeight * 1.0 / guideBitmap.getHeight());
			scaleMatrix.setScale(scaleX, scaleY);
			scaledGuideBitmap = Bitmap.createBitmap(guideBitmap, 0, 0,guideBitmap.getWidth(),guideBitmap.getHeight(),scaleMatrix,true);
			guideRect.set(anchorPoint.x - imgGuideWidth , anchorPoint.y - imgGuideHeight  + guideOffsetY, anchorPoint.x , anchorPoint.y + guideOffsetY);
			clickRect.set(anchorPoint.x, anchorPoint.y + guideOffsetY, anchorPoint.x + clickAreaWidth, anchorPoint.y + clickAreaHeight + guideOffsetY);
			break;
		case TYPE_FLOW_AID:
			// Tap area is a quarter of the screen width with a 3:2 aspect; on a 1080-wide screen
			// that is 270x180, the anchor x becomes 540 - 135 = 405 to centre it, and the anchor y
			// moves up by 180 so the area's bottom edge sits on the original y.
			clickAreaWidth = MyApplication.getInstance().getScreenWidth() / 4;
			clickAreaHeight = clickAreaWidth * 2 / 3;
			guideOffsetX = context.getResources().getDimensionPixelOffset(R.dimen.flow_aid_guide_offset_x);
			
			anchorPoint.x = MyApplication.getInstance().getScreenWidth() / 2 - clickAreaWidth / 2;
			anchorPoint.y = anchorPoint.y - clickAreaHeight;
			guideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.open_flow_aid_guide_icon);
			// The image ends at the tap area's top-left corner and is shifted right by
			// guideOffsetX; only left and top are used when drawing.
			guideRect.set(anchorPoint.x - imgGuideWidth + guideOffsetX, anchorPoint.y - imgGuideHeight , anchorPoint.x , anchorPoint.y);
			scaleX = (float)(imgGuideWidth * 1.0 / guideBitmap.getWidth());
			scaleY = (float)(imgGuideHeight * 1.0 / guideBitmap.getHeight());
			scaleMatrix.setScale(scaleX, scaleY);
			scaledGuideBitmap = Bitmap.createBitmap(guideBitmap, 0, 0,guideBitmap.getWidth(),guideBitmap.getHeight(),scaleMatrix,true);
			clickRect.set(anchorPoint.x, anchorPoint.y, anchorPoint.x + clickAreaWidth, anchorPoint.y + clickAreaHeight);
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both bitmaps are assigned together in initGuide, so this check also guards
		// scaledGuideBitmap.
		if (guideBitmap != null) {
			drawMatrix.setTranslate(guideRect.left, guideRect.top);
			canvas.drawBitmap(scaledGuideBitmap, drawMatrix, null);
		}
		// The paint is transparent, so this draws nothing visible; the tap area only matters for
		// hit testing.
		canvas.drawRect(clickRect, clickPaint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float curX = event.getX();
		float curY = event.getY();
		
		 switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                break;
         case MotionEvent.ACTION_UP:
        	 // Uses the press position, not the release position, with exclusive bounds, so a
        	 // press on the exact edge counts as dismiss.
        	 if(downX > clickRect.left && downX < clickRect.right && downY > clickRect.top && downY < clickRect.bottom){
        		 if(callback != null){
        			 callback.onResponse(ResponseCallback.RESPONSE_TYPE_CONFIRM);
        		 }
        	 } else {
        		 if(callback != null){
        			 callback.onResponse(ResponseCallback.RESPONSE_TYPE_DISMISS);
        		 }
        		 Log.i("dj", "mCallback RESPONSE_TYPE_DISMISS ...");
        	 }
           break;
        }
		// Returning true for every action keeps ACTION_UP coming to this view and stops touches
		// reaching views beneath it.
		return true;
	}


}
