/*
 * A Robolectric test using native graphics, so drawing the decor view fills a real bitmap. It
 * finds the launcher activity through the package manager and runs it through its lifecycle. It
 * then renders the window, checks one pixel of the first tab and that the connect button shows,
 * and saves the picture as a PNG.
 */
package com.brinovio.epdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes a screenshot of its first screen:
 * mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launchesMainActivityAndWritesScreenshot() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared; the next
        // line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brinovio.epdriver");
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the views are laid out before they
        // are measured.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which gives a nonzero size only
        // after setup.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));

        // the checked Device tab is drawn in the main colour, the Connect button on the Device tab
        int[] xy = new int[2];
        View tab = activity.findViewById(R.id.rb_main);
        tab.getLocationInWindow(xy);
        // Window coordinates match bitmap pixels because the decor view is drawn from the bitmap's
        // origin. The sample point is 2 px inside the tab's top-left corner.
        assertEquals(activity.getColor(R.color.main_color), screen.getPixel(xy[0] + 2, xy[1] + 2));
        assertTrue(activity.findViewById(R.id.btn_goto).isShown());

        // A relative path, so it resolves against the test's working directory.
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
