// Stand-in for Crosswalk's outside (ExoPlayer) media player: the platform WebView plays page videos inline itself, so no video reaches this player; it only shows and hides its full-screen surface.
package xwalk.core.proxy;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import org.xwalk.core.XWalkExMediaPlayer;
import org.xwalk.core.XWalkView;

/** The playback calls have nothing to play and do nothing. */
public class XWalkExoMediaPlayer extends XWalkExMediaPlayer {
    private final SurfaceView surfaceView;

    public XWalkExoMediaPlayer(Context context, XWalkView view, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void updateProxySetting(String host, int port) {
    }

    public void enableExoPlayer(boolean enabled) {
    }

    public void preparePlayer(boolean playWhenReady) {
    }

    public void releasePlayer() {
    }

    public void start() {
    }

    public void replayVideo() {
    }

    public void setBackgrounded(boolean backgrounded) {
    }

    public void toggleControlsVisibility() {
    }

    public void onShowCustomView(int orientation) {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void onHideCustomView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
    }
}
