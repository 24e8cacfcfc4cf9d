/*
 * A RelativeLayout that, once inflated, makes one child image open a popup built by FlowManagerPop
 * at the bottom of the window. onFinishInflate creates the FlowManagerPop and the PopupWindow, so
 * every other method needs inflation to have run first. isShowBottom sets the popup's vertical
 * offset in show and, through the handler, decides whether the view's bottom margin is cleared.
 */
package com.ixrivik.wobrowser.ui.flowmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

public class FlowManagerView1 extends RelativeLayout {
     private ImageView mBottomImg;
     private FlowManagerPop mManagerPop;
     private Context mContext;
     private PopupWindow mPopupWindow;
     private boolean isShowBottom;
     public FlowManagerView1(Context context) {
          super(context);
     }
     public FlowManagerView1(Context context, AttributeSet attrs) {
      super(context, attrs);

     }

     public FlowManagerView1(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
     }

     @Override
     protected void onFinishInflate() {
      super.onFinishInflate();
      onCreate();
     }
     private void onCreate(){
      mContext = getContext();
         mManagerPop = new FlowManagerPop(mContext);
         mBottomImg = (ImageView) findViewById(R.id.main_frame_content_flow);
         mBottomImg.setOnClickListener(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
           show();
          }
         });
         mPopupWindow = mManagerPop.initPopWindow(mBottomImg);
     }
     public void checkLoginStatue(){
      mManagerPop.checkLoginStatue(mContext);
     }
     /**
      * Returns true only when a showing popup was dismissed, and false when no popup exists or it
      * is already hidden.
      */
     public boolean checkPopStatue(){
      boolean dismissed = false;
      boolean show = checkShowOrDismiss();
      if(show){
       dismiss();
       dismissed = true;
      }
      return dismissed;
     }
     public boolean checkShowOrDismiss(){
      if(mPopupWindow != null && mPopupWindow.isShowing()){
       return true;
      }else{
       return false;
      }
     }
     public void dismiss(){
      // Any exception thrown while dismissing is swallowed, so this call never throws.
      try{
       if(mPopupWindow != null){
        mPopupWindow.dismiss();
       }
      }catch (Exception e) {
      }
     }
     public void refreshList() {
      mManagerPop.refreshList();
     }
     public void show() {
      if (mPopupWindow == null) {
             mPopupWindow = mManagerPop.initPopWindow(mBottomImg);
            } else {
             // A reused popup has its login status and list refreshed before display, while a
             // newly built one skips this step.
             mManagerPop.checkLoginStatue(mContext);
             refreshList();
            }
            if (isShowBottom) {
             mPopupWindow.showAtLocation(mBottomImg, Gravity.BOTTOM, 0, 0);
            } else {
             // With the bottom option off, the popup is raised above the window's bottom edge by
             // the title_bottom_height_1 dimension, in pixels.
             mPopupWindow.showAtLocation(mBottomImg, Gravity.BOTTOM, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.title_bottom_height_1));
            }
            
            LogPush.sendLog4FirstOpen("clickEvent00125");
            MyApplication.getInstance().setFlowManagerShow(true);
     }
     public void unRegisterUpgradeReceiver(){
      mManagerPop.unRegisterUpgradeReceiver();
     }
     public FlowManagerView1 getmFlowManagerView(){
      return this;
     }
     public boolean isShowBottom() {
      return isShowBottom;
     }
     public void setShowBottom(boolean isShowBottom) {
      this.isShowBottom = isShowBottom;
      // The margin change is queued through the handler rather than made inline, so it runs later
      // on the thread that created the view.
      handler.sendEmptyMessage(0);
     }
     
     Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
       if (isShowBottom) {
        // The cast requires the parent to supply RelativeLayout.LayoutParams. Setting the flag
        // back to false never restores the margin.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.bottomMargin = 0;
        setLayoutParams(lp);
       }
      }
     };
     
}
