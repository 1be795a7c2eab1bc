/*
 * Checks SelectPic's picture pickers. With external storage mounted, the camera intent carries the
 * output Uri. The gallery request wraps the real picker under EXTRA_INTENT and adds crop extras
 * only when asked. Each is started for result with its own request code. With storage unmounted
 * nothing is started and a toast gives the reason.
 */
package com.brinovio.epdriver.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brinovio.epdriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectPicTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh activity
     * with no started intents left over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Uri output = Uri.parse("file:///sdcard/pic.jpg");

    @Test
    public void startsCameraAndGalleryPickers() {
        // The state is set before the calls, because SelectPic checks it before starting anything,
        // as doesNothingWithoutStorage shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity shadow = shadowOf(activity);
        SelectPic.selectPicByCamera(activity, output);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(output, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(SelectPic.SELECT_CODE_FROM_CARMERA, camera.requestCode);

        SelectPic.selectPicByGallery(activity, output, false);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The started intent only wraps the picker; the picker's action and extras are read from
        // the wrapped intent.
        Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Without cropping, the picker has no "crop" extra at all rather than "false".
        assertNull(picker.getStringExtra("crop"));
        assertEquals(SelectPic.SELECT_CODE_FROM_GALLERY, gallery.requestCode);

        SelectPic.selectPicByGallery(activity, output, true);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        picker = crop.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("true", picker.getStringExtra("crop"));
        assertEquals(output, picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(SelectPic.SELECT_CODE_FROM_GALLERY_CROP, crop.requestCode);
    }

    @Test
    public void doesNothingWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SelectPic.selectPicByCamera(activity, output);
        SelectPic.selectPicByGallery(activity, output, true);
        // Neither call started anything for result. Only the latest toast is checked, so this does
        // not show that both calls showed one.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.app_nosdcard), ShadowToast.getTextOfLatestToast());
    }
}
