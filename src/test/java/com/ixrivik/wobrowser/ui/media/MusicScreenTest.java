package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivityNew;
import com.ixrivik.wobrowser.ui.entertainment.MusicService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {

    @Test
    public void myMusicListsDownloadedSongAndPlaysIt() throws Exception {
        // A song the download manager has finished.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        DownloadItemInfo info = new DownloadItemInfo();
        info.setPackageName("song.mp3");
        info.setTitle("Song");
        info.setType(2);
        info.setFilePath(song.getAbsolutePath());
        info.setDownloadState(1);
        WostoreDownloadManager.getDownloadQueue().put(info.getPackageName(), info);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivityNew.class)
                .putExtra("entertainmentype", 0);
        ManageMusicActivityNew screen = Robolectric.buildActivity(ManageMusicActivityNew.class, intent).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.music_listview);
        assertTrue(list.getAdapter().getCount() > 0);

        screen.findViewById(R.id.manage_music_pause).performClick();
        Intent started = shadowOf(screen).getNextStartedService();
        while (started != null && !MusicService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(screen).getNextStartedService();
        }
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("statue", -1));
    }
}
