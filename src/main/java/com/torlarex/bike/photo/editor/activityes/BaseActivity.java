/*
 * Extends AppCompatActivity with two public, mutable string fields and adds no behaviour.
 */
package com.torlarex.bike.photo.editor.activityes;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public String ADMOB_AD_UNIT_ID = "";

    public String ADMOB_APP_ID = "";
}
