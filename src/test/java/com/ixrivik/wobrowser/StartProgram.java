package com.ixrivik.wobrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Starts one program as Android starts it (Application, then its launcher), with the stub server
 * on 127.0.0.1, follows the screens it opens, prints the screen it reaches and writes a PNG of it.
 * Run: mvn test -Dtest=StartProgram -Dprogram=store|browser (not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "store");
        StubServer server = StubServer.start(0);
        try {
            String launcher = "browser".equals(program)
                    ? "com.ixrivik.wobrowser.ui.SplashActivity" : "com.ixrivik.wobrowser.ui.BeginActivity";
            if ("browser".equals(program)) {
                // The browser has no address dialog of its own: its client reads the store's setting.
                com.ixrivik.wobrowser.ui.WostoreConstants.DEFAULT_BASIC_URL = server.url();
            }
            if (getClass().getClassLoader().getResource(launcher.replace('.', '/') + ".class") == null) {
                System.out.println("SCREEN none: the launcher " + launcher + " is not built yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class))
                    .setup().get();
            for (int hop = 0; hop < 6; hop++) {
                settle(server, 60);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            settle(server, 60);
            View root = activity.getWindow().getDecorView();
            System.out.println("SCREEN " + activity.getClass().getName());
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("TEXTS " + texts);
            String png = "target/" + program + ".png";
            draw(root, png);
            System.out.println("PNG " + png);
        } finally {
            server.stop();
        }
    }

    /** Lays the window out at 480x800 and draws it, as the phone does, into the PNG file. */
    public static void draw(View root, String png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the main looper and background work run for rounds of 150 ms; answers the store's server dialog with the stub server. */
    public static void settle(StubServer server, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                List<AutoCompleteTextView> fields = new ArrayList<>();
                find(dialog.getWindow().getDecorView(), fields);
                if (fields.size() == 2) {
                    fields.get(0).setText("127.0.0.1");
                    fields.get(1).setText(String.valueOf(server.port()));
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            Thread.sleep(50);
        }
    }

    private static void find(View view, List<AutoCompleteTextView> out) {
        if (view instanceof AutoCompleteTextView) {
            out.add((AutoCompleteTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
