/*
 * Lets the user choose an image from any app that offers image content, decodes it, saves it as a
 * PNG through Constant and starts EditingActivity. The button's click starts the pick with
 * PICK_IMAGE as its request code, and onActivityResult acts only on a result carrying that code.
 * It writes Constant.tempImagePath before starting the editor, which reads that static field.
 */
package com.torlarex.bike.photo.editor.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torlarex.bike.photo.editor.R;
import com.torlarex.bike.photo.editor.utils.Constant;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: picks a photo from the gallery, stores it through Constant and opens the editor
 * with it.
 */
public class OptionActivity extends AppCompatActivity {
    /**
     * Request code that ties the gallery result back to this screen; a result with any other code
     * is ignored.
     */
    static final int PICK_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen as it is.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // The stream is closed in the finally block even when decoding throws. An IOException
            // while opening or closing skips both the save and the editor start.
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Must run before startActivity, because the editor reads the path from this field.
            Constant.tempImagePath = new Constant().saveToInternalStorageFinal(getApplicationContext(), bitmap);
            startActivity(new Intent(getApplicationContext(), EditingActivity.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
