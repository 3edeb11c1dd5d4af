/*
 * Launches the app under Robolectric against a separate update server process on port 8765, then
 * reports what a user would see. After the activity starts, it polls for a dialog and prints the
 * web page URL and any dialog texts. It then draws the screen and the dialog into one bitmap and
 * writes it as a PNG. The server process is destroyed in finally, even when a step throws.
 */
package com.obdara.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdara.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/**
 * The start, not a test: starts the update server stand-in from stubs/, runs the app as a phone
 * would, prints what the screen shows and saves target/screenshot.png. Run it by name:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port of api_updata and api_updata2 in assets/config.xml.
        Process server = new ProcessBuilder("java", "stubs/UpdateServer.java", "8765").inheritIO().start();
        try {
            // Gives up silently after about ten seconds, and the app then starts without a
            // reachable server.
            waitForPort(8765);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog dialog = null;
            // Up to 100 rounds of 100 ms, idling the main looper each round so posted results of
            // the update check can open a dialog.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            System.out.println("Page: " + activity.getWebFragment().getUrl());
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog == null) {
                System.out.println("Dialog: none");
            } else {
                View content = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                printTexts(content);
                // Centres the dialog over the screen. For example, a 320×470 screen and a 280×200
                // dialog give an offset of 20 by 135.
                canvas.translate((screen.getWidth() - content.getWidth()) / 2f, (screen.getHeight() - content.getHeight()) / 2f);
                content.draw(canvas);
            }
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.destroy();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Each try connects and closes at once; a refused connection waits 100 ms, for up to 100
        // tries.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    private static void printTexts(View view) {
        // TextView is tested before ViewGroup, so an empty or hidden TextView prints nothing and
        // is not descended into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
