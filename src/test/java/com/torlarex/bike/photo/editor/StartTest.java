/*
 * Drives the launcher screen under Robolectric and checks what follows a photo pick. A click on
 * the pick button must request image content, and the result handed back decides the next step: a
 * successful result carrying a file URI must start EditingActivity, and a cancelled one must start
 * nothing. Native graphics mode makes the PNG encode and decode real, so pixels survive the round
 * trip.
 */
package com.torlarex.bike.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torlarex.bike.photo.editor.activityes.EditingActivity;
import com.torlarex.bike.photo.editor.activityes.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J1: the launcher picks a photo and opens the editor with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
        option.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity shadow = shadowOf(option);
        // Taking the pick intent off the recorded queue here means the next call sees only what
        // the result starts.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 40x30 solid red image lets the editor check confirm both the width and a pixel colour;
        // any pixel, such as (5, 5), must be red.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(option.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the same pick intent lets the shadow match it to the request code the
        // activity used.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built by hand from the recorded intent, because Robolectric only records
        // started activities and never launches them.
        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editing.findViewById(R.id.iv_police_img)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
    }

    @Test
    public void cancelledPickStartsNothing() {
        OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
        option.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity shadow = shadowOf(option);
        // A cancelled pick carries no data intent, hence null.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }
}
