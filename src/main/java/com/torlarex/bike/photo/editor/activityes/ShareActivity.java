/*
 * Shows the finished photo, whose file path arrives in the "prth" extra, and lets the user send it
 * to one chosen app or to any app that accepts images. onCreate loads the preview with Glide,
 * sends every row and icon tap to onClick, and shows the rate dialog two seconds later. Each share
 * route builds an ACTION_SEND intent that carries a FileProvider content URI for photopath and
 * grants read access to it. The app-specific routes show a toast when the app is missing: four of
 * them catch ActivityNotFoundException, and Instagram checks for a launch intent first.
 */
package com.torlarex.bike.photo.editor.activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torlarex.bike.photo.editor.R;

import java.io.File;

/**
 * One onClick handles the home button and each pair of rl_* row and ib_* icon, so both views of a
 * pair act the same.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rel;
    ImageView image, home;
    /**
     * This is the absolute file path from the "prth" extra, and every share route reads it;
     * FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
     * paths configured for the authority.
     */
    String photopath;
    RelativeLayout allrel;
    RelativeLayout rl_facebook, rl_whatsapp, rl_instagram, rl_share, rl_twitter, rl_google;
    ImageButton ib_share, ib_face, ib_what, ib_twitter, ib_google, ib_insta;
    TextView headertext;
    /**
     * Holds this activity itself, so the casts to Activity in the delayed task and in rateDialog
     * always succeed.
     */
    Context mContext;
    AlertDialog.Builder rateDialog;
    /**
     * Assigned in rateDialog just before show; the Rate and Later listeners read this field at
     * click time to dismiss the dialog.
     */
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharenew);
        mContext = ShareActivity.this;
        rel = findViewById(R.id.rel);
        allrel = findViewById(R.id.allrel);
        image = findViewById(R.id.image);
        home = findViewById(R.id.home);
        rl_facebook = findViewById(R.id.rl_facebook);
        rl_whatsapp = findViewById(R.id.rl_whatsapp);
        rl_instagram = findViewById(R.id.rl_instagram);
        rl_share = findViewById(R.id.rl_share);
        rl_twitter = findViewById(R.id.rl_twitter);
        rl_google = findViewById(R.id.rl_google);
        ib_share = findViewById(R.id.ib_share);
        ib_face = findViewById(R.id.ib_face);
        ib_what = findViewById(R.id.ib_what);
        ib_twitter = findViewById(R.id.ib_twitter);
        ib_google = findViewById(R.id.ib_google);
        ib_insta = findViewById(R.id.ib_insta);
        headertext = findViewById(R.id.heading);
        // The same string feeds both the preview and every share intent.
        photopath = getIntent().getStringExtra("prth");
        Glide.with(getApplicationContext()).load(photopath).into(image);
        home.setOnClickListener(this);

        rl_facebook.setOnClickListener(this);
        ib_face.setOnClickListener(this);

        rl_whatsapp.setOnClickListener(this);
        ib_what.setOnClickListener(this);

        rl_instagram.setOnClickListener(this);
        ib_insta.setOnClickListener(this);

        rl_share.setOnClickListener(this);
        ib_share.setOnClickListener(this);

        rl_twitter.setOnClickListener(this);
        ib_twitter.setOnClickListener(this);

        rl_google.setOnClickListener(this);
        ib_google.setOnClickListener(this);

        try {
            // A Handler built without a Looper uses the current thread's looper, the main thread
            // here, so run() executes on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have been closed, or destroyed by a rotation, during the
                    // two-second delay. Showing a dialog then fails because its window token is gone.
                    if (!((Activity) mContext).isFinishing() && !isDestroyed()) {
                        rateDialog();
                    }
                }
            }, 2000);

        } catch (Exception e) {

        }

    }

    // facebook whatsapp instagram share

    @Override
    public void onClick(View v) {

        // Each share case lists an icon id and a row id together, so both fall into the same code.
        switch (v.getId()) {
            case R.id.home:
                Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task and makes
                // OptionActivity the new root, so Back cannot return to this screen; finish() also
                // ends this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

            case R.id.ib_face:
            case R.id.rl_facebook:
                try {
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    // setPackage limits delivery to that one app; if it is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch turns that
                    // into a toast.
                    intent1.setPackage("com.facebook.katana");
                    intent1.setType("image/*");

                    File file = new File(photopath);
                    // The authority is the application id plus ".provider"; for an application id
                    // a.b it is a.b.provider, and it must match the provider's declared authority.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the content URI without any
                    // storage permission of its own.
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(intent1);

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "First Install Facebook than share Image", Toast.LENGTH_SHORT).show();
                }
                // This sits after the try, so the event is logged on every tap, whether Facebook
                // opened or the toast was shown.
                Answers.getInstance().logCustom(new CustomEvent("Share Image Using FB"));

                break;
            case R.id.ib_what:
            case R.id.rl_whatsapp:
                try {

                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("image/*");
                    intent2.setPackage("com.whatsapp");

                    //Transforming URI from String
                    File file = new File(photopath);
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.putExtra(Intent.EXTRA_STREAM, photoURI);

                    startActivity(intent2);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(),
                            "First Install Whatsapp thane share Image", Toast.LENGTH_SHORT).show();
                }

                // As with Facebook, the event is logged whether or not WhatsApp was found.
                Answers.getInstance().logCustom(new CustomEvent("5. Share Image Using Whatsapp"));

                break;
            case R.id.ib_insta:
            case R.id.rl_instagram:
                // Logged before share_insta runs, so it counts the tap even when Instagram is
                // missing.
                Answers.getInstance().logCustom(new CustomEvent("7. Share Image Using Instagram"));
                share_insta();

                break;

            case R.id.rl_share:
            case R.id.ib_share:
                Answers.getInstance().logCustom(new CustomEvent("8. Share Image Using Default Intent "));
                // The empty string makes shareImage leave the package unset, so any app that
                // handles image sends can receive the photo.
                shareImage("");

                break;

            // Unlike the Facebook and WhatsApp cases, this case and the next log no analytics
            // event.
            case R.id.ib_twitter:
            case R.id.rl_twitter:
                try {
                    Intent twtintent = new Intent(Intent.ACTION_SEND);
                    twtintent.setPackage("com.twitter.android");
                    twtintent.setType("image/*");
                    File file = new File(photopath);
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    twtintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    twtintent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(twtintent);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(), "First Install Twitter than share Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ib_google:
            case R.id.rl_google:
                try {
                    Intent gintent = new Intent(Intent.ACTION_SEND);
                    gintent.setPackage("com.google.android.apps.plus");
                    gintent.setType("image/*");
                    File file = new File(photopath);
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    gintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    gintent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(gintent);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(), "6. First Install Google Plus than share Image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * str is the target package; "" leaves the intent open to any handler. Unlike the app-specific
     * routes, it also adds the app name as subject and a promotional text.
     */
    private void shareImage(String str) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(photopath);
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // Builds sharetext, a space, app_name, ". ", then sharetext1 and the store details link
        // ending in this package name; for example "Made with X. Get it: " followed by the link.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " +
                getResources().getString(R.string.app_name) + ". " +
                getResources().getString(R.string.sharetext1) +
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        // A null str is not equal to "", so it reaches setPackage(null), which also leaves no
        // package set.
        if (!"".equals(str))
            share.setPackage(str);
        startActivity(share);
    }

    public void share_insta() {
        PackageManager packageManager = getPackageManager();
        // Returns null when Instagram is not installed or has no launcher entry, so the decision
        // is made before startActivity and no exception handling is needed.
        Intent i = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (i != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            File file = new File(photopath);
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.setType("image/*");
            startActivity(shareIntent);
        } else {
            Toast.makeText(getApplicationContext(), "First Install Instagram than share Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the rate dialog from layout_rate_us. Rate Us logs an event and opens the store page,
     * and Later only closes the dialog.
     */
    public void rateDialog() {
        rateDialog = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the dialog window supplies the parent.
        final View promptsView = li.inflate(R.layout.layout_rate_us, null);

        rateDialog.setView(promptsView);
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        rateDialog.setCancelable(false);

        TextView tvRateMsg = promptsView.findViewById(R.id.tvRateMsg);
        Button btnRateUs = promptsView.findViewById(R.id.btnRateUs);
        Button btnLater = promptsView.findViewById(R.id.btnLater);

        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("9. Click on Rate us Button from dialog "));
                // The dialog is dismissed before the store opens, so it is already gone when the
                // user returns.
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack. MULTIPLE_TASK is paired with
                // CLEAR_WHEN_TASK_RESET from Lollipop on, or with NEW_TASK on older versions, so
                // the store opens in a task of its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                } else {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the market: scheme, the same details page opens over http
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }

            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A dialog cannot be shown on a finishing activity, so creation and show are skipped then,
        // and the dialog field stays unchanged.
        if (!((Activity) mContext).isFinishing()) {
            dialog = rateDialog.create();
            dialog.show();
            // getWindow is non-null once the dialog is shown; a transparent window background
            // leaves only the inflated layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }

    }
}
