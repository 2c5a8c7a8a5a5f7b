/*
 * Robolectric tests that run MainActivity with native graphics, so drawn bitmaps can be read pixel
 * by pixel. A fresh activity is built and resumed before each test. Tests then act on its views or
 * call its methods directly. They check results through the AudioManager's stream volumes, the
 * button that shows an "on" drawable, and colours sampled from the dial's dot ring. Tests that
 * wait on timed work advance the main looper's clock by hand.
 */
package com.briveno.mpthreesoundbooster;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_RING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AudioManager audioManager;

    @Before
    public void start() {
        // setup() runs the lifecycle through resume, so views exist and have been laid out before
        // any test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Robolectric keeps stream volumes and ringer mode in memory, so tests can set a volume
        // and read back what the activity wrote.
        audioManager = activity.getSystemService(AudioManager.class);
    }

    /**
     * Checks silent, normal and max in that order and returns the id of the first whose drawable
     * came from any "on" resource, or 0 if none does.
     */
    private int litButton() {
        for (int id : new int[]{R.id.iv_silent, R.id.iv_normal, R.id.iv_max}) {
            int resId = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
            if (resId == R.drawable.icon_silent_on || resId == R.drawable.icon_normal_on || resId == R.drawable.icon_max_on) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Samples the dot bitmap at radius 90 around (100, 100), where angle 0 is to the right and
     * angles grow clockwise because y grows downward; angle 130 reads pixel (42, 168), which is
     * 220 degrees clockwise from the top.
     */
    private int dotColor(int angle) {
        Bitmap dots = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_circle)).getDrawable()).getBitmap();
        return dots.getPixel((int) (100 + 90 * Math.cos(Math.toRadians(angle))), (int) (100 + 90 * Math.sin(Math.toRadians(angle))));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startShowsMusicVolumeOnFocus() {
        audioManager.setStreamVolume(STREAM_MUSIC, 10, 0);
        // The volume is set before focus arrives, so the focus handling reads 10 and not the
        // starting volume.
        controller.windowFocusChanged(true);
        // 10 of 15 lights the dots up to 230 degrees clockwise from the top.
        assertEquals(activity.getColor(R.color.colorSelect), dotColor(130));
        // Angle 150 is 240 degrees clockwise from the top, past the 230-degree edge, so that dot
        // stays unlit.
        assertEquals(activity.getColor(R.color.colorUnSelect), dotColor(150));
        assertFalse(((ImageView) activity.findViewById(R.id.iv_volume_control)).getImageMatrix().isIdentity());
        assertEquals(R.id.iv_normal, litButton());
    }

    @Test
    public void turningTheDialSetsMusicAndRing() {
        View dial = activity.findViewById(R.id.iv_volume_control);
        long now = SystemClock.uptimeMillis();
        // The top of the dial is the whole volume, the right a quarter of it.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 1, 0));
        assertEquals(audioManager.getStreamMaxVolume(STREAM_MUSIC), audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(audioManager.getStreamMaxVolume(STREAM_RING), audioManager.getStreamVolume(STREAM_RING));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dial.getWidth() - 1, dial.getHeight() / 2f, 0));
        // The activity adds two steps to the share: if the maximum were 15, 15 × 0.25 + 2 = 5.75,
        // which truncates to 5.
        assertEquals((int) (activity.mMaxVolumeMusic * 0.25f + 2), audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals((int) (activity.mMaxVolumeRing * 0.25f + 2), audioManager.getStreamVolume(STREAM_RING));
    }

    @Test
    public void silentVibratesAndMutes() {
        audioManager.setStreamVolume(STREAM_MUSIC, 10, 0);
        click(R.id.iv_silent);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        assertEquals(0, audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(0, audioManager.getStreamVolume(STREAM_RING));
        assertEquals(R.id.iv_silent, litButton());
    }

    @Test
    public void normalSetsTheNormalShare() {
        click(R.id.iv_normal);
        // Integer division drops the half for an odd maximum before the one is added, and the
        // float share then scales both streams.
        float share = (float) (activity.mMaxVolumeMusic / 2 + 1) / activity.mMaxVolumeMusic;
        assertEquals((int) (activity.mMaxVolumeMusic * share + 2), audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals((int) (activity.mMaxVolumeRing * share + 2), audioManager.getStreamVolume(STREAM_RING));
        assertEquals(R.id.iv_normal, litButton());
    }

    @Test
    public void maxWaitsThenSetsTheMaximum() {
        click(R.id.iv_max);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Eleven seconds of looper time run the waiting dialog's timed steps to the end, so the
        // success dialog is showing by the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Success!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(audioManager.getStreamMaxVolume(STREAM_MUSIC), audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(audioManager.getStreamMaxVolume(STREAM_RING), audioManager.getStreamVolume(STREAM_RING));
        assertEquals(R.id.iv_max, litButton());
    }

    @Test
    public void bannerShowsOnceLoaded() {
        LinearLayout banner = activity.findViewById(R.id.layout_banner);
        // The ad view posts its loaded callback to the main looper and nothing idles here, so
        // setup must already have run it.
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void setMaxRingerModeAddsTwoStepsAndCaps() {
        activity.setMaxRingerMode(0, 0);
        assertEquals(2, audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(2, audioManager.getStreamVolume(STREAM_RING));
        // 0.99 of the maximum plus two steps overshoots, so the result must be capped: with a
        // maximum of 15, 14.85 + 2 = 16.85 becomes 15.
        activity.setMaxRingerMode(0, 0.99f);
        assertEquals(activity.mMaxVolumeMusic, audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(activity.mMaxVolumeRing, audioManager.getStreamVolume(STREAM_RING));
    }

    @Test
    public void buttonThresholds() {
        activity.changeImageButton(0.95f);
        assertEquals(R.id.iv_normal, litButton());
        activity.changeImageButton(0.951f);
        assertEquals(R.id.iv_max, litButton());
        // A tiny nonzero share still lights normal, not silent.
        activity.changeImageButton(0.001f);
        assertEquals(R.id.iv_normal, litButton());
    }

    @Test
    public void dialogMessageChangesAtEveryThirtySteps() {
        DialogWaiting dialog = new DialogWaiting(activity);
        dialog.showDialog(() -> { });
        List<Integer> changes = new ArrayList<>();
        CharSequence shown = "";
        // The loop ends only when the dialog closes itself, so a dialog that never dismisses would
        // hang this test. Because shown starts empty, the first message is always recorded.
        for (shadowOf(Looper.getMainLooper()).idle(); dialog.alertDialog.isShowing();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))) {
            if (!dialog.messageTextView.getText().equals(shown)) {
                shown = dialog.messageTextView.getText();
                changes.add(dialog.progressBar.getProgress());
            }
        }
        // Changes at progress 1, 31, 61 and 91 mean the message moves on every 30 steps.
        assertEquals(Arrays.asList(1, 31, 61, 91), changes);
        assertEquals(DialogWaiting.maxProgress, dialog.progressBar.getProgress());
    }

    @Test
    public void dipToPixelOfNullContextIsZero() {
        // A null context yields 0 rather than throwing.
        assertEquals(0, Util.dipToPixel(null, 80));
    }
}
