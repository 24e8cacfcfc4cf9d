/*
 * Re-registers the rows visible in a list view with the download or flow-manager singletons when a
 * screen resumes. Each method first clears the matching item map in WostoreDownloadManager. It
 * then walks the attached child views and passes each DownloadUpdateItem found in a view-holder
 * tag to initDisplayApplist, keyed by package name. onResumeRefresh also descends into group rows,
 * while onResumeRefreshFlowManager picks the target singleton from the item's flow type.
 */
package com.ixrivik.wobrowser.logic;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.adapter.DownloadUpdateGroupHolder;
import com.ixrivik.wobrowser.ui.adapter.IViewHolder;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;

public class DownloadUpdateLogic 
{
    
    /**
     * Only children currently attached to the list are visited, so rows scrolled off screen are
     * not registered again. A null view does nothing, not even clearing the map.
     */
    public void onResumeRefresh(ListView downloadUpdateView)
    {
        if(downloadUpdateView != null)
        {
            // The map is cleared first so that afterwards it holds only the items of visible rows.
            WostoreDownloadManager.removeAllDownloadUpateItemMap();

            int childViewSize = downloadUpdateView.getChildCount();
            // With no children the map stays empty after the clear above.
            if (childViewSize == 0)
            {
                return;
            }
            for (int i = 0; i < childViewSize; i++)
            {
                Object obj = downloadUpdateView.getChildAt(i).getTag();     
                if(obj != null)
                { 
                   // A plain row keeps its holder directly in the view tag.
                   if ((obj instanceof IViewHolder))
                   {
                       DownloadUpdateItem updateItem = ((IViewHolder) obj).getDownloadUpdateItem();
                       if (updateItem != null)
                       {
                           String pkName = updateItem.getPackageName();
                           WostoreDownloadManager.getInstance().initDisplayApplist(updateItem, pkName);
                       }
                   }
                   else if (obj instanceof DownloadUpdateGroupHolder)
                   {                    
                       // An exception inside a group row, such as a child whose tag is not an
                       // IViewHolder, is swallowed and ends that row only. Later rows are still
                       // processed.
                       try
                       {
                           // horizontal rows hold their item views inside the first child
                           ViewGroup group = ((ViewGroup)downloadUpdateView.getChildAt(i));
                           group = (ViewGroup)group.getChildAt(0);
                           for (int j = 0, count = group.getChildCount(); j < count; j++) 
                           {
                               IViewHolder childHolder = (IViewHolder)group.getChildAt(j).getTag();
                               DownloadUpdateItem updateItem = childHolder.getDownloadUpdateItem();
                               if (updateItem != null)
                               {
                                   String pkName = updateItem.getPackageName();
                                   WostoreDownloadManager.getInstance().initDisplayApplist(updateItem, pkName);
                               }
                           }
                       }
                       catch (Exception e){}
                   }
                }
            }
        }
    }

    /**
     * Same walk for the flow-manager list, but group rows are not descended into here.
     */
    public void onResumeRefreshFlowManager(ListView downloadUpdateView)
    {          
        if(downloadUpdateView != null)
        {
            // Only the flow item map is cleared, even though items of types 1 to 3 are registered
            // with FlowManagerLogic.
            WostoreDownloadManager.removeAllFlowDownloadUpateItemMap();

            int childViewSize = downloadUpdateView.getChildCount();
            if (childViewSize == 0)
            {
                return;
            }
            for (int i = 0; i < childViewSize; i++)
            {            
               Object obj = downloadUpdateView.getChildAt(i).getTag();     
               if(obj != null)
               { 
                  if ((obj instanceof IViewHolder))
                  {
                      DownloadUpdateItem updateItem = ((IViewHolder) obj).getDownloadUpdateItem();
                      if (updateItem != null)
                      {
                          String pkName = updateItem.getPackageName();
                          int itemType = updateItem.getFlowItemType();

                          // Type 0 goes to the download manager, types 1 to 3 go to
                          // FlowManagerLogic, and any other value is skipped.
                          switch (itemType)
                          {
                          case 0 :
                              WostoreDownloadManager.getInstance().initDisplayApplist(updateItem, pkName);
                              break; 
                          case 1 :
                          case 2 :
                          case 3 :
                              FlowManagerLogic.getInstance().initDisplayApplist(updateItem, pkName);
                              break;
                          default:
                              break;
                          }
                      }
                  }  
                }
            }
        }
    }
}
