/*
 * Starts picture selection for an Activity. It shows a choice dialog, then launches either camera
 * capture or a gallery content picker through startActivityForResult. Each request carries one of
 * four request codes, so the Activity's onActivityResult can tell the sources apart. Camera and
 * gallery requests return silently when AppHelper2.checkSdCard() is false. doCrop sends a separate
 * crop request for an existing file to the first activity that resolves the crop action.
 */
package com.brinovio.epdriver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class SelectPic {
    /**
     * Request codes that onActivityResult must match: 9999 comes from selectPicByCamera, 9998 from
     * doCrop, and 9997 or 9996 from selectPicByGallery, depending on its crop flag.
     */
    public static final int SELECT_CODE_FROM_CARMERA = 9999;

    public static final int SELECT_CODE_FROM_CARMERA_CROP = 9998;

    public static final int SELECT_CODE_FROM_GALLERY = 9997;

    public static final int SELECT_CODE_FROM_GALLERY_CROP = 9996;

    /**
     * Same as the three-argument overload with crop set to false, so a gallery pick never asks for
     * cropping.
     */
    public static void selectPic(final Activity activity, final File file) {
        selectPic(activity, file, false);
    }

    /**
     * The index of the tapped dialog item picks the path: 0 launches the camera and 1 launches the
     * gallery with the crop flag. Any other index does nothing. In both cases the file becomes a
     * file Uri that serves as the output target.
     */
    public static void selectPic(final Activity activity, final File file,
            final boolean crop) {
        String[] selects = new String[] { "\ufffd\ufffd\ufffd\ufffd", "", "" };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setItems(selects, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The dialog is dismissed before the other activity is launched over it.
                        dialog.dismiss();
                        selectPicByCamera(activity, Uri.fromFile(file));
                        break;
                    case 1:
                        dialog.dismiss();
                        selectPicByGallery(activity, Uri.fromFile(file), crop);
                        break;
                }
            }
        });
        builder.show();
    }

    public static void selectPicByGallery(Activity activity, Uri output,
            boolean doCrop) {
        // When the check fails no activity starts, so the caller gets no result callback at all.
        if (!AppHelper2.checkSdCard()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With cropping, the extras ask the picking app to crop to a 1:1 aspect and write a JPEG
        // into output. The distinct request code lets the result handler tell this case from a
        // plain pick.
        if (doCrop) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("crop", "true");
            activity.startActivityForResult(Intent.createChooser(intent, ""),
                    SELECT_CODE_FROM_GALLERY_CROP);
        } else {
            activity.startActivityForResult(Intent.createChooser(intent, ""),
                    SELECT_CODE_FROM_GALLERY);
        }
    }

    public static void selectPicByCamera(Activity activity, Uri output) {
        if (!AppHelper2.checkSdCard()) {
            return;
        }

        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the capture app write the full image to this Uri.
        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent_camera.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        activity.startActivityForResult(intent_camera, SELECT_CODE_FROM_CARMERA);
    }

    /**
     * Returns false without starting anything when no activity handles the crop action. True only
     * means the request was sent, not that cropping succeeded.
     */
    public static boolean doCrop(Activity activity, File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        // Look for activities that can handle the crop action
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            return false;
        }

        intent.setData(Uri.fromFile(file));
        // Asks for a 120 by 120 square with scaling. Because return-data is true, the cropped
        // bitmap is requested in the result extras.
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", true);

        // Send the crop request to the first matching activity
        Intent i = new Intent(intent);
        ResolveInfo res = list.get(0);

        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

        activity.startActivityForResult(i, SELECT_CODE_FROM_CARMERA_CROP);

        return true;
    }
}
