/*
 * Robolectric tests of ShareActivity, opened with the path of a PNG saved by
 * Constant.saveToInternalStorageFinal in the prth extra. setUp empties FileProvider's cache and
 * computes the content Uri the screen should share. The tests check the send intents of the
 * general and per-app buttons, and the toasts shown when a target app is missing. They also check
 * the home button, and the rate dialog that is posted after two seconds and skipped once the
 * screen is destroyed.
 */
package com.torlarex.bike.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.torlarex.bike.photo.editor.activityes.OptionActivity;
import com.torlarex.bike.photo.editor.activityes.ShareActivity;
import com.torlarex.bike.photo.editor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

/**
 * J8, J9, J10: the share screen with the picture that the editor saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private static final String PACKAGE = "com.torlarex.bike.photo.editor";
    /**
     * Kept so a test can drive the activity's lifecycle after setup.
     */
    private ActivityController<ShareActivity> controller;
    private ShareActivity share;
    private ShadowActivity shadow;
    private Uri photoUri;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        String path = new Constant().saveToInternalStorageFinal(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888));
        // In the expected Uri, the provider authority is the package name plus .provider, and the
        // file sits under the shared images path.
        photoUri = Uri.parse("content://" + PACKAGE + ".provider/images/" + new File(path).getName());
        controller = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("prth", path)).setup();
        share = controller.get();
        shadow = shadowOf(share);
    }

    private void assertSendsPicture(Intent sent, String toPackage) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(toPackage, sent.getPackage());
        assertEquals(photoUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void install(String pkg, IntentFilter filter) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Registers a fake activity with the given filter in the shadow package manager, so
        // lookups for that package find it.
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void sharesThePicture() throws Exception {
        // The picture arrives asynchronously. This polls up to 100 times at 20 ms, idling the
        // looper, until the image view has a drawable.
        for (int i = 0; i < 100 && ((ImageView) share.findViewById(R.id.image)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((ImageView) share.findViewById(R.id.image)).getDrawable());

        share.findViewById(R.id.rl_share).performClick();
        Intent sent = shadow.getNextStartedActivity();
        // The general share button names no package, leaving the choice of app to the system.
        assertSendsPicture(sent, null);
        assertEquals("Photo Editor", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Made with Photo Editor. Get it here: https://play.google.com/store/apps/details?id=" + PACKAGE,
                sent.getStringExtra(Intent.EXTRA_TEXT));

        int[] buttons = {R.id.ib_face, R.id.rl_whatsapp, R.id.ib_twitter, R.id.rl_google};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.twitter.android",
                "com.google.android.apps.plus"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertSendsPicture(shadow.getNextStartedActivity(), packages[i]);
        }
        // A launcher activity is registered for the target package before its button is tapped.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.instagram.android", launcher);
        share.findViewById(R.id.ib_insta).performClick();
        assertSendsPicture(shadow.getNextStartedActivity(), "com.instagram.android");
        // Exactly four log lines under the tag Answers come from these clicks.
        assertEquals(4, ShadowLog.getLogsForTag("Answers").size());
    }

    @Test
    public void missingAppShowsItsToast() {
        // With activity checking on, starting an intent that nothing can handle throws, as on a
        // device without the app. The screen then shows a toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.rl_facebook).performClick();
        assertEquals("First Install Facebook than share Image", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ib_what).performClick();
        assertEquals("First Install Whatsapp thane share Image", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.rl_instagram).performClick();
        assertEquals("First Install Instagram than share Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void homeReturnsToStartInANewTask() {
        share.findViewById(R.id.home).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly these two, so the start screen opens in a fresh task and the
        // old back stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(share.isFinishing());
    }

    @Test
    public void rateDialogOpensTheStoreOrCloses() throws Exception {
        // The dialog is posted with a delay: it is absent at 1900 ms and shown once 2000 ms have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());

        // rateDialog can also be called directly to show the dialog again.
        share.rateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
        // Without activity checking, the first attempt, the store app's market Uri, is started at
        // once.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadow.getNextStartedActivity().getData());

        // With no store app, the web page opens.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Only an http viewer is registered, so once checking is on, the market Uri fails and the
        // web page Uri is started instead.
        install("browser", web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.rateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE),
                shadow.getNextStartedActivity().getData());
    }

    @Test
    public void noRateDialogOnceTheScreenIsDestroyed() {
        // As on a rotation: destroyed without finishing.
        controller.pause().stop().destroy();
        // Two seconds covers the delay, and no dialog may appear after the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
