/*
 * Robolectric tests for the album tab of MainActivity. Before each test the image and video
 * folders are emptied and refilled with files whose modification times place them today or
 * yesterday. Then the album tab is opened. The checks read the grid's adapter and its laid-out
 * items for day headers, newest-first order, the video marker, opening a file and selection-mode
 * deletion.
 */
package com.brinovio.epdriver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.MainActivity;
import com.brinovio.epdriver.activity.PlayLocalActivity;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.util.AppHelper2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
// the host's graphics decode the thumbnails, as in the start command
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumFragmentTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private File todayJpg, todayMp4, yesterdayJpg;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openAlbum() throws IOException {
        AppHelper2.initDir();
        for (File dir : new File[]{new File(MyConfiguration.PATH_CACHE_IMAGE), new File(MyConfiguration.PATH_CACHE_VIDEO)}) {
            // Emptying both folders first keeps files left by other tests out of the expected
            // counts.
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        long now = System.currentTimeMillis();
        todayJpg = file(MyConfiguration.PATH_CACHE_IMAGE + "a.jpg", now);
        todayMp4 = file(MyConfiguration.PATH_CACHE_VIDEO + "b.mp4", now - 1000);
        yesterdayJpg = file(MyConfiguration.PATH_CACHE_IMAGE + "c.jpg", now - DAY);
        // The .txt file is not expected in the list: 5 items are two day headers plus the three
        // media files.
        file(MyConfiguration.PATH_CACHE_IMAGE + "d.txt", now);
        // what the tabs ask for is granted, so they start nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.rb_album)).setChecked(true);
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.recycler_grid_0);
    }

    private static File file(String path, long time) throws IOException {
        File f = new File(path);
        if (path.endsWith(".jpg")) {
            // Real 64x48 JPEGs are written so the thumbnails can be decoded; other files get one
            // byte.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR), "jpg", f);
        } else {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(1);
            }
        }
        // Modification time is what puts each file under its day and in order.
        f.setLastModified(time);
        return f;
    }

    private View item(int position) {
        ShadowLooper.idleMainLooper();
        // Measuring and laying out at 480x800 makes the RecyclerView bind holders; without a
        // layout pass there is no holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsFilesUnderDayHeadersNewestFirst() {
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.today), ((TextView) item(0)).getText().toString());
        // Expected order: 0 today header, 1 a.jpg, 2 b.mp4, which is 1 s older and the only item
        // with the video marker shown, 3 yesterday header, 4 c.jpg.
        assertEquals(View.GONE, item(1).findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.VISIBLE, item(2).findViewById(R.id.iv_video).getVisibility());
        assertEquals(activity.getString(R.string.yesterday), ((TextView) item(3)).getText().toString());
        item(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayLocalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(todayJpg.getPath(), started.getStringExtra("url"));
    }

    @Test
    public void selectsAndDeletesOnlyTheChosenFile() {
        TextView select = activity.findViewById(R.id.tv_select);
        select.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(activity.getString(R.string.cancel), select.getText().toString());

        activity.findViewById(R.id.iv_delete).performClick();
        // Delete with nothing selected leaves all 5 items.
        assertEquals(5, list.getAdapter().getItemCount());

        item(2).performClick();
        // In select mode a tap selects the item instead of opening the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.iv_delete).performClick();
        assertFalse(todayMp4.exists());
        assertTrue(todayJpg.exists() && yesterdayJpg.exists());
        // Only b.mp4 goes: 4 items remain, and today's header stays because a.jpg is still under
        // it.
        assertEquals(4, list.getAdapter().getItemCount());

        select.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(activity.getString(R.string.select), select.getText().toString());
    }
}
