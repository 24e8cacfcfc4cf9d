/*
 * Bundles the views of one horizontal download list item, plus an optional adapter, and switches
 * them between download states. The views are the action button, progress layout, percentage text,
 * start and pause images, a click container and a MyProgressBar. They are supplied through setters
 * after construction, and most steps check each view for null. handleStatusWaitWithUIThread and
 * handleChangeStatusWithUIThread change views directly, so they belong on the main thread.
 * handleChangeStatusWithNotUIThread instead posts its work to the main looper, dispatches on the
 * state code, stores a numeric tag on the click container and then notifies the adapter. The
 * button's text and colours are always set through changeButtonTextStatus.
 */
package com.ixrivik.wobrowser.bean;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.MyProgressBar;


public final class DownloadComponentsContainerHorizontal {

	private static final String TAG = "DownloadComponentsContainerHorizontal";
	private View progressLayout;
	private  TextView downloadPercent;

	private  ImageView start;
	private  ImageView pause;
	/**
	 * The action button. The same view is exposed through getOpen and setOpen, and its text and
	 * background are set by changeButtonTextStatus.
	 */
	private TextView button;
	/**
	 * Receives the state tag. The posted handlers call setTag on it without a null check, so it
	 * has to be set before handleChangeStatusWithNotUIThread is used with states 0 to 4.
	 */
	private View clickContainer;
	private  MyProgressBar progressBar;
	
	/**
	 * Optional. When present, it is told to redraw after the wait state and after every posted
	 * state change.
	 */
	private BaseAdapter adapter;

	
	
    public  TextView getOpen() {
        return button;
    }

    public  void setOpen( TextView open) {
    	button = open;
    }

    public  void setClickContainer( View itemOperationContainer) {
    	clickContainer = itemOperationContainer;
    }

    public  View getProgressLayout() {
        return progressLayout;
    }

    public  void setProgressLayout( View progressLayout) {
    	this.progressLayout = progressLayout;
    }

  
   
    public  void setProgressBar( MyProgressBar progressBar) {
    	this.progressBar = progressBar;
    }

    public  TextView getDownloadPercent() {
        return downloadPercent;
    }

    public  void setDownloadPercent(TextView downloadPercent) {
    	this.downloadPercent = downloadPercent;
    }

    public  ImageView getStart() {
        return start;
    }

    public  void setStart( ImageView start) {
    	this.start = start;
    }

    public  ImageView getPause() {
        return pause;
    }

    public  void setPause( ImageView pause) {
    	this.pause = pause;
    }
    
    public void setAdapter(BaseAdapter adapter) {
    	this.adapter = adapter;
    }

	

	 
	/**
	 * Puts the item into the connecting look: button visible with the CONNECTING text and progress
	 * layout hidden, then the adapter is notified. It touches views directly, so call it on the
	 * main thread.
	 */
	public  void handleStatusWaitWithUIThread()
    {
		if (null != button) {
			button.setVisibility(View.VISIBLE);
			this.changeButtonTextStatus(ButtonTextStatus.CONNECTING);
		}
		if (null != progressLayout) {
			progressLayout.setVisibility(View.GONE);
		}
		
		Log.d(TAG, "handleStatusWaitWithUIThread(),null != adapter:"+(null != adapter));
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
    }
	
	 
    /**
     * Status 5 selects INSTALL, 1 selects OPEN, and every other value selects DOWNLOAD; for
     * example, status 3 gives the download button. All three branches hide the progress layout.
     * Unlike the posted path, it sets no click-container tag and does not notify the adapter.
     */
    public  void handleChangeStatusWithUIThread(final int status)
    {
        if (5 == status) {
            if (null != button) {
            	button.setVisibility(View.VISIBLE);
            	this.changeButtonTextStatus(ButtonTextStatus.INSTALL);
            }
            if (null != progressLayout) {
            	progressLayout.setVisibility(View.GONE);
            }
        } else if (1 == status) {
            if (null != button) {
            	button.setVisibility(View.VISIBLE);
            	this.changeButtonTextStatus(ButtonTextStatus.OPEN);
            }
            if (null != progressLayout) {
            	progressLayout.setVisibility(View.GONE);
            }
        } else {
            if (null != button) {
            	button.setVisibility(View.VISIBLE);
            	this.changeButtonTextStatus(ButtonTextStatus.DOWNLOAD);
            }
            if (null != progressLayout) {
            	progressLayout.setVisibility(View.GONE);
            }
        }
        
       
    }

    /**
     * Reads downloadItemInfo for the log before posting, so it must not be null. The Runnable runs
     * on the main thread, picks a handler by downloadState, and then notifies the adapter even for
     * states outside 0 to 4, which change no views.
     */
    public  void handleChangeStatusWithNotUIThread(
            final DownloadItemInfo downloadItemInfo, 
            final int downloadState, 
            final Integer progress)
    {
        Handler handler = new Handler(MyApplication.getInstance().getMainLooper());

        Log.d(TAG , "handleChangeStatusWithNotUIThread() -->name:"+downloadItemInfo.getTitle()+"downloadState: "+downloadState);
 
        handler.post(new Runnable() {

            @Override
            public void run() {
                switch (downloadState) {
                    case 0:
                        handlerOnDownloadPrepared(progress);
                        break;
                    case 1:
                        handlerOnDownloadFinish();
                        break;
                    case 2:
                        handlerOnDownloadDownloading(progress);
                        break;
                    case 3:
                        handlerOnDownloadPause(downloadItemInfo,progress);
                        break;                        
                    case 4:
                        handlerOnDownloadFailure(progress);
                        break;
                 
                }
                
                
                Log.d(TAG, "handleChangeStatusWithNotUIThread(),null != adapter:"+(null != adapter));
                if (null != adapter) {
        			adapter.notifyDataSetChanged();
        		}
            }

        
            // Tags the container 6, restarts the bar at progress, hides the progress layout and
            // shows the CONNECTING button.
            private void handlerOnDownloadPrepared(Integer progress) {
            	Log.d(TAG, "handlerOnDownloadPrepared()");
                clickContainer.setTag(6);
                
                if (null != progressBar) {
                	progressBar.restart(progress);
                }
                
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.GONE);
                }
                
                if (null != button) {
                	button.setVisibility(View.VISIBLE);
                	changeButtonTextStatus(ButtonTextStatus.CONNECTING);
                }
            }
 
            // Tags 5 and shows INSTALL. The progress layout is hidden both before and after
            // finishing the bar, so it stays hidden.
            private void handlerOnDownloadFinish() {
            	Log.d(TAG, "handlerOnDownloadFinish()");
            	clickContainer.setTag(5);
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.GONE);
                }
                
                if (null != button) {
                	button.setVisibility(View.VISIBLE);
                	changeButtonTextStatus(ButtonTextStatus.INSTALL);
                }
                
                if (null != progressBar) {
                	progressBar.finish();
                }
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.GONE);
                }
            }
            
            
            // Tags 3, then hides the button and shows the progress layout with the pause image in
            // place of start. The percentage text is revealed if it was gone and set to progress
            // plus a percent sign, so 37 becomes 37%.
            private void handlerOnDownloadDownloading(Integer progress) {
            	Log.d(TAG, "handlerOnDownloadDownloading(),progress:"+progress);
            	clickContainer.setTag(3);
                if (null != button) {
                	button.setVisibility(View.GONE);
                }
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.VISIBLE);
                }
                if (null != downloadPercent) {
                	if (View.GONE ==  downloadPercent.getVisibility()) {
                		downloadPercent.setVisibility(View.VISIBLE);
    				}
                	downloadPercent.setText(progress + "%");
                }
                if (null != start) {
                	start.setVisibility(View.GONE);
                }
                if (null != pause) {
                	pause.setVisibility(View.VISIBLE);
                }
                if (null != progressBar) {
                	progressBar.setmProgress(progress);
                }
            }

            // Tags 8 when the item's getWifi3GIsAutoDownload flag is set and 4 otherwise, so the
            // two kinds of pause differ by tag. The start image shows instead of pause, and the
            // bar is paused only when progress is non-null.
            private void handlerOnDownloadPause(final DownloadItemInfo downloadItemInfo,Integer progress) {
            	Log.d(TAG, "handlerOnDownloadPause()");
                if (downloadItemInfo.getWifi3GIsAutoDownload()) {
                	clickContainer.setTag(8);
				}else{
					clickContainer.setTag(4);
				}

                if (null != button) {
                	button.setVisibility(View.GONE);
                }
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.VISIBLE);
                }
                if (null != start) {
                	start.setVisibility(View.VISIBLE);
                }
                if (null != pause) {
                	pause.setVisibility(View.GONE);
                }
                if (null != progressBar && null != progress) {
                	progressBar.pause(progress);
                }
                if (null != downloadPercent) {
                	if (View.GONE ==  downloadPercent.getVisibility()) {
                		downloadPercent.setVisibility(View.VISIBLE);
    				}
                	downloadPercent.setText(progress + "%");
                }
            }

            // Uses tag 4, the same as a pause without the auto-download flag, but returns the item
            // to the DOWNLOAD button with the progress layout hidden.
            private void handlerOnDownloadFailure(Integer progress) {
            	Log.d(TAG, "handlerOnDownloadFailure()");
            	clickContainer.setTag(4);
                if (null != progressBar) {
                	progressBar.restart(progress);
                }
                
                if (null != progressLayout) {
                	progressLayout.setVisibility(View.GONE);
                }
                
                if (null != button) {
                	button.setVisibility(View.VISIBLE);
                	changeButtonTextStatus(ButtonTextStatus.DOWNLOAD);
                }
            }

            
            
        });
       
        
       
    }
    
    /**
     * Null-safe way to set the container tag from outside the posted handlers.
     */
    public void setTag(int tag){
    	if (null != clickContainer) {
			clickContainer.setTag(tag);
		}
    }
    
    /**
     * Returns true only when a known status was applied; a null status or a null button leaves the
     * view untouched and returns false. DOWNLOAD and CONNECTING share the btn_install background
     * and bar title colour, INSTALL and OPEN share btn_green and the finish colour. Every applied
     * status also makes the button visible.
     */
    public boolean changeButtonTextStatus(ButtonTextStatus sta) {
    	boolean isChanged = false;
    	if (null == sta) {
			return  isChanged;
		}
		
		if (null == button) {
			return isChanged;
		}
		
		if (ButtonTextStatus.DOWNLOAD == sta) {
			isChanged =true;
			button.setBackgroundResource(R.drawable.btn_install);
			button.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color));
			button.setText("下 载");
			button.setVisibility(View.VISIBLE);
		}else if (ButtonTextStatus.INSTALL == sta) {
			isChanged =true;
			button.setBackgroundResource(R.drawable.btn_green);
			button.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_download_finish_color));
			button.setText("安 装");
			button.setVisibility(View.VISIBLE);
		}else if (ButtonTextStatus.OPEN == sta) {
			isChanged =true;
			button.setBackgroundResource(R.drawable.btn_green);
			button.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_download_finish_color));
			button.setText("打 开");
			button.setVisibility(View.VISIBLE);
		}else if (ButtonTextStatus.CONNECTING == sta) {
			isChanged =true;
			button.setBackgroundResource(R.drawable.btn_install);
			button.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color));
			button.setText("连接中");
			button.setVisibility(View.VISIBLE);
		}
		return isChanged;
	}
    
	
	/**
	 * Appearances the action button can take; each maps to one branch of changeButtonTextStatus.
	 */
	public enum ButtonTextStatus {
		CONNECTING,
		INSTALL,
		DOWNLOAD,
		OPEN,  
	}
}
