package com.brinovio.epdriver.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoViewTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void openingLiveViewHandsSurfaceToDecoder() throws Exception {
        Intent intent = new Intent().putExtra("url", "/nonexistent.mp4");
        PlayRealTimeActivity a = Robolectric.buildActivity(PlayRealTimeActivity.class, intent).setup().get();
        // the renderer's onSurfaceCreated ran on the GL thread and reached the activity's callback
        waitFor(() -> a.mH264DeCoder != null);
    }
}
