/*
 * Shows a list of apps either from the backup comparison or from a saved restore result, chosen by
 * the boolean intent extra "isBackup". onCreate loads the list, refreshes entry statuses through
 * BackupUtils and builds the list view; a null list shows a failure toast and finishes instead. In
 * restore mode, each resume after a pause re-runs the status update and redraws the list.
 */
package com.ixrivik.tools.backupandrestore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.backupandrestore.ui.adapter.ZBackUpListAdapter;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupOrRecoverRequest;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

public class ZBackupListActivity extends Activity {
    
    ListView backupListView;
    
    ZBackUpListAdapter backUpListAdapter;

    private ImageView backLayout;

    Button startButton;
    
    /**
     * Read once from the intent in onCreate and passed to the adapter, so the whole screen stays
     * in one mode.
     */
    boolean isBackup = false;

    /**
     * Set in onCreate and cleared in onPause, so the first onResume after creation skips the
     * refresh onCreate has just done, while later resumes do refresh.
     */
    boolean isOnCreate = false;

    /**
     * The adapter keeps this same list object, so changes made to its entries appear once the
     * adapter is notified.
     */
    ArrayList<BackupAndRecover> arrayList = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_list_layout);
        isBackup = getIntent().getBooleanExtra("isBackup", false);
        if (isBackup) {
            arrayList = ZBackupOrRecoverRequest.getInstance().getAppCompareReceiveList();
        } else {
			arrayList = BackupUtils.loadDownloadResult(this);
		}
        // findViews runs only on this path, so the adapter and views stay unset when the list is
        // null.
        if (arrayList == null) {
			Toast.makeText(this, isBackup ? "备份操作失败，请重试！" : "还原操作失败，请重试！", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			BackupUtils.updateDownloadStatus(this,arrayList);
			isOnCreate = true;
			findViews();
		}
        
       
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.setCurrentPage(-1, this, null);
        // Refreshes restore-mode statuses on every resume except the one right after onCreate,
        // e.g. on returning from an APK install started from a row.
        if (!isOnCreate & (isBackup == false)) {
        	BackupUtils.updateDownloadStatus(this,arrayList);
        	backUpListAdapter.notifyDataSetChanged();
		}
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isOnCreate = false;
    }
    
    private void findViews() {
    	backupListView  = (ListView) findViewById(R.id.backup_list);
    	backUpListAdapter = new ZBackUpListAdapter(this, isBackup, arrayList);
    	backupListView.setAdapter(backUpListAdapter);
    	backLayout = (ImageView) findViewById(R.id.ebook_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        TextView backupTitle = (TextView) findViewById(R.id.backup_title);
        // Title carries the entry count, e.g. 12 entries give the title text followed by (12).
        backupTitle.setText("应用程序("+arrayList.size()+")");
    }
}
