package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.WebViewLogic;
import com.ixrivik.wobrowser.ui.EntertainmentActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivity;
import com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivityNew;
import com.ixrivik.wobrowser.ui.entertainment.MusicService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {
    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The entertainment screen's music tab: its web view shows the server's music page. */
    private static WebView musicTab() throws Exception {
        MediaTests.readyToDownload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntertainmentActivity.class)
                .putExtra("advance", "").putExtra("retreat", "").putExtra("linkPage", (String) null);
        EntertainmentActivity screen = Robolectric.buildActivity(EntertainmentActivity.class, intent).setup().get();
        settle();
        screen.getScrollView().setCurrentIndex(3);
        settle();
        return screen.findViewById(R.id.enter_wenview);
    }

    /** Where the music page's links with these names lead. */
    private static List<String> songs(WebView web, String... names) throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> songs = new ArrayList<>();
        for (String name : names) {
            Matcher link = Pattern.compile("href=\"([^\"]+)\">" + name).matcher(html);
            assertTrue(html, link.find());
            songs.add(new URL(new URL(page), link.group(1)).toString());
        }
        return songs;
    }

    @Test
    public void songOfMusicTabDownloadsAndPlaysInMyMusic() throws Exception {
        // The music tab shows the server's music page; a song link there answers with audio, which
        // the web view hands to its download listener.
        WebView web = musicTab();
        String song = songs(web, "Morning Rain").get(0);
        shadowOf(web).getDownloadListener().onDownloadStart(song, "", "", "audio/wav", 0);
        settle();
        // A finished download moves to the history.
        assertEquals(1, WostoreDownloadManager.getDownloadHistoryList().get(song).getDownloadState());

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivityNew.class)
                .putExtra("entertainmentype", 0);
        ManageMusicActivityNew music = Robolectric.buildActivity(ManageMusicActivityNew.class, mine).setup().get();
        settle();
        ListView list = music.findViewById(R.id.music_listview);
        // the music header, then the song
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("s1.wav"));

        music.findViewById(R.id.manage_music_pause).performClick();
        Intent started = shadowOf(music).getNextStartedService();
        while (started != null && !MusicService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(music).getNextStartedService();
        }
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("statue", -1));
    }

    @Test
    public void shuffleNextInMyMusicPlaysOnlyListedSongs() throws Exception {
        WebView web = musicTab();
        String page = shadowOf(web).getLastLoadedUrl();
        for (String song : songs(web, "Morning Rain", "River Song")) {
            shadowOf(web).getDownloadListener().onDownloadStart(song, "", "", "audio/wav", 0);
            settle();
        }

        // the store's web pages open "my music" with these extras
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivity.class)
                .putExtra("entertainmentype", 0).putExtra("linkurl", page);
        // the device can decode the downloaded files
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ManageMusicActivity music = Robolectric.buildActivity(ManageMusicActivity.class, mine).setup().get();
        settle();
        ListView list = music.findViewById(R.id.music_listview);
        assertEquals(3, list.getAdapter().getCount());
        music.findViewById(R.id.manager_music_random).performClick();
        // with two songs, shuffle's next is always the other one (picks are random: press often)
        TextView bar = music.findViewById(R.id.manage_music_name);
        for (int i = 0; i < 30; i++) {
            String before = bar.getText().toString();
            music.findViewById(R.id.manager_music_next).performClick();
            String playing = bar.getText().toString();
            assertTrue(before + " -> " + playing, !playing.equals(before)
                    && (playing.startsWith("s1") || playing.startsWith("s2")));
        }
    }

    @Test
    public void shuffleNextWithOneFinishedSongPlaysItAgain() throws Exception {
        WebView web = musicTab();
        for (String song : songs(web, "Morning Rain", "River Song", "Night Train")) {
            shadowOf(web).getDownloadListener().onDownloadStart(song, "", "", "audio/wav", 0);
            settle();
            if (song.endsWith("/s1.wav")) {
                // the connection drops after the first song: the other two stay unfinished
                stub.stop();
            }
        }

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivityNew.class)
                .putExtra("entertainmentype", 0);
        ManageMusicActivityNew music = Robolectric.buildActivity(ManageMusicActivityNew.class, mine).setup().get();
        settle();
        assertEquals(4, ((ListView) music.findViewById(R.id.music_listview)).getAdapter().getCount());
        if (MusicService.playType == 0) {
            music.findViewById(R.id.manager_music_random).performClick();
        }
        music.findViewById(R.id.manager_music_next).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (next != null && next.getIntExtra("statue", -1) != MusicService.NEXT) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Robolectric.buildService(MusicService.class, next).create().startCommand(0, 1);
        // the finished song is the only one that can play
        assertEquals(0, MusicService.position);
        assertTrue(MusicService.url, MusicService.url.contains("/s1.wav"));
    }

    /** The store's own update has come down and waits in the download queue to be installed. */
    private static void storeUpdateWaits() {
        MediaTests.readyToDownload();
        DownloadItemInfo update = new DownloadItemInfo();
        update.setPackageName("com.ixrivik.wobrowser");
        update.setType(0);
        update.setDownloadState(1);
        WostoreDownloadManager.getDownloadQueue().put(update.getPackageName(), update);
    }

    @Test
    public void finishedStoreUpdateStaysOutOfMyMusic() throws Exception {
        storeUpdateWaits();
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivity.class)
                .putExtra("entertainmentype", 0);
        ManageMusicActivity music = Robolectric.buildActivity(ManageMusicActivity.class, mine).setup().get();
        settle();
        // the music header only
        assertEquals(1, ((ListView) music.findViewById(R.id.music_listview)).getAdapter().getCount());
    }

    @Test
    public void videoFromChildPageShowsWhenUserComesBack() throws Exception {
        storeUpdateWaits(); // so the download queue is not empty
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ManageMusicActivity.class)
                .putExtra("entertainmentype", 2).putExtra("linkurl", stub.url() + "/stub/page/child.html");
        ActivityController<ManageMusicActivity> child = Robolectric.buildActivity(ManageMusicActivity.class, mine).setup();
        settle();
        ListView list = child.get().findViewById(R.id.music_listview);
        assertEquals(1, list.getCount());

        // the page's picture opens the children's web page, whose script downloads a video
        child.get().findViewById(R.id.head_main_imageview).performClick();
        Intent page = shadowOf(child.get()).getNextStartedActivity();
        child.pause().stop();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        WebViewLogic bridge = (WebViewLogic) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("wostore");
        bridge.downloadMedia(1, stub.url() + "/stub/file/video/v3-1.mp4", "Cartoon Cats", "");
        settle();
        web.finish();
        child.restart().resume();
        settle();
        // the music header, the video header and the video
        assertEquals(3, list.getCount());
    }
}
