/*
 * Drives a circular volume dial for the music and ring streams. Dragging the dial image rotates it
 * through a shared Matrix and maps the finger's angle to a volume fraction. setMaxRingerMode
 * writes that fraction to AudioManager, then redraws the dot ring, the needle and the mode buttons
 * from it. Onclick jumps to silent, to a middle level, or to full volume once the waiting dialog
 * completes. Each window focus change re-syncs the dial to the system music volume. A banner ad
 * appears once loaded, and an interstitial is shown on its first load only.
 */
package com.briveno.mpthreesoundbooster;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    private ImageView iv_volume_control;
    private ImageView ivCircle;
    public int mMaxVolumeRing = 7;
    public int mMaxVolumeMusic = 15;
    public int mNormalVolumeRing = 3;
    public int mNormalVolumeMusic = 7;
    private AudioManager myAudioManager;
    /**
     * Music level last read by setCurrentViewVolume; drawCircle places the needle from this field,
     * not from its per argument.
     */
    public int currentVolume = 0;
    /**
     * Dial orientation in getAngle degrees, counterclockwise from the right; 0 counts as unset in
     * setCurrentViewVolume.
     */
    private double currentAngle = 0;
    private static Bitmap imageOriginal, imageScaled;
    /**
     * Static and accumulated by every rotateDialer call, so the shown rotation is the sum of all
     * deltas since initViewVolume last reset it.
     */
    private static Matrix matrix;
    /**
     * Zero until the first global layout, so until then getAngle measures from the view's top-left
     * corner.
     */
    private int dialerHeight, dialerWidth;
    private ImageView iv_silent, iv_normal, iv_max;
    private InterstitialAd interstitialGoogleAd;
    private AdView adView;
    /**
     * Set on the first interstitial load so that later loads, requested after each close, are not
     * shown automatically.
     */
    private boolean isShowFullScreen = false;
    private DialogWaiting dialogWaiting;
    Paint paint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iv_volume_control = findViewById(R.id.iv_volume_control);
        ivCircle = findViewById(R.id.iv_circle);
        iv_silent = findViewById(R.id.iv_silent);
        iv_normal = findViewById(R.id.iv_normal);
        iv_max = findViewById(R.id.iv_max);
        dialogWaiting = new DialogWaiting(this);
        myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolumeRing = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        mMaxVolumeMusic = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Middle levels are max/2 + 1, e.g. a music maximum of 15 gives 8.
        mNormalVolumeRing = (mMaxVolumeRing / 2) + 1;
        mNormalVolumeMusic = (mMaxVolumeMusic / 2) + 1;
        initViewVolume();
        loadInterstitialGoogleAd();
        addBannerAdmob();
    }

    private void loadInterstitialGoogleAd() {
        interstitialGoogleAd = new InterstitialAd(this);
        interstitialGoogleAd.setAdUnitId(Constant.ADMOB_FULL_SCREEN);
        interstitialGoogleAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Because isShowFullScreen is already true, this reloaded ad is fetched but
                // onAdLoaded does not show it.
                interstitialGoogleAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!isShowFullScreen) {
                    isShowFullScreen = true;
                    interstitialGoogleAd.show();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitialGoogleAd.loadAd(adRequest);
    }

    private LinearLayout layout_banner;

    private void addBannerAdmob() {
        adView = new AdView(this);
        // GONE keeps the banner from taking space until onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(Constant.ADMOB_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        layout_banner = findViewById(R.id.layout_banner);
        layout_banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setCurrentViewVolume();
    }

    public void setCurrentViewVolume() {
        currentVolume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // e.g. level 7 of 15 gives about 0.467.
        float per = (float) currentVolume / mMaxVolumeMusic;
        drawCircle(per);
        // Maps the fraction onto a half turn in radians (3.14 ≈ π), so 0.467 gives about 1.466.
        float angle = per * 3.14f;
        float x, y;
        // Seeds the orientation from the view position the first time, giving the first rotation
        // delta a reference.
        if (currentAngle == 0) {
            currentAngle = getAngle(iv_volume_control.getX(), iv_volume_control.getY());
        }
        if (per == 0 || per == 1) {
            x = iv_volume_control.getX();
            y = iv_volume_control.getY();
        } else {
            // A point 80 dp from the view position along that angle; its getAngle value becomes
            // the target orientation.
            x = (float) (iv_volume_control.getX() + Util.dipToPixel(this, 80) * Math.cos(angle));
            y = (float) (iv_volume_control.getY() + Util.dipToPixel(this, 80) * Math.sin(angle));
        }
        float toAngle = (float) getAngle(x, y);
        // Rotates by the difference only, since the matrix already holds the earlier rotation.
        rotateDialer((float) (currentAngle - toAngle));
        currentAngle = toAngle;
        changeImageButton(per);
    }

    public void initViewVolume() {
        imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.volume_control);
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        iv_volume_control.setOnTouchListener(new MyOnTouchListener());
        iv_volume_control.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout callback fires on every layout pass; the zero check limits the
                // scaling to the pass that first reports sizes.
                if (dialerHeight == 0 || dialerWidth == 0) {
                    dialerHeight = iv_volume_control.getHeight();
                    dialerWidth = iv_volume_control.getWidth();
                    // resize
                    Matrix resize = new Matrix();
                    // Both axes use the smaller view side, so a 300x400 view and a 600x600 image
                    // give 0.5 and a 300x300 bitmap; a non-square image becomes square.
                    resize.postScale((float) Math.min(dialerWidth, dialerHeight) / imageOriginal.getWidth(),
                            (float) Math.min(dialerWidth, dialerHeight) / imageOriginal.getHeight());
                    imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0,
                            imageOriginal.getWidth(), imageOriginal.getHeight(),
                            resize, false);
                    iv_volume_control.setImageBitmap(imageScaled);
                    iv_volume_control.setImageMatrix(matrix);
                }
            }
        });
    }


    public void drawCircle(float per) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        int centerX = 100, centerY = 100, radius = 5, angleStart = -90, angleDif = 20, angleEnd = 270;
        double cX, cY;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int myColorSelect = getResources().getColor(R.color.colorSelect);
        int myColorUnSelect = getResources().getColor(R.color.colorUnSelect);

        // Angles -90 to 250 in steps of 20 give 18 dots, starting at the top and running clockwise
        // because canvas y grows downward.
        for (int angle = angleStart; angle < angleEnd; angle += angleDif) {
            cX = centerX + 90 * Math.cos(angle * Math.PI / 180);
            cY = centerY + 90 * Math.sin(angle * Math.PI / 180);
            // A dot is lit when its offset from the top, as a share of 350 degrees, is at most
            // per; per 0.5 lights the nine dots at offsets 0 to 160.
            if (((angle + 90) / 350f) <= per) {
                paint.setColor(myColorSelect);
            } else {
                paint.setColor(myColorUnSelect);
            }
            c.drawCircle((float) cX, (float) cY, radius, paint);

        }
        ivCircle.setImageBitmap(b);
        // the dots span 350 degrees
        float angleCurrent = 360 - ((float) currentVolume / mMaxVolumeMusic) * (angleEnd - angleStart - 10) + 90;
        rotationImageVolume(angleCurrent);
    }

    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_silent:
                // Mode 1 sets both streams to 0 whatever the second argument is.
                setMaxRingerMode(1, mNormalVolumeRing);
                break;
            case R.id.iv_normal:
                // e.g. 8 of 15 gives about 0.533.
                setMaxRingerMode(0, (float) mNormalVolumeMusic / mMaxVolumeMusic);
                break;
            case R.id.iv_max:
                // Full volume is applied only after the dialog's 100 steps of 100 ms finish.
                dialogWaiting.showDialog(new DialogWaiting.OnFinish() {
                    @Override
                    public void finish() {
                        showMessageSuccess();
                        setMaxRingerMode(0, 1);
                    }
                });
                break;
        }
        // Runs as soon as the switch ends, so after the max button it shows the volume from before
        // the dialog's callback raises it.
        setCurrentViewVolume();
    }

    /**
     * Mode 0 sets music and ring volume from the given fraction, mode 1 mutes both.
     */
    public void setMaxRingerMode(int mode, float per) {
        // Adds 2 levels, truncates, then clamps to the maximum: per 0.5 with maxima 15 and 7 gives
        // 9 and 5, per 1 gives 17 and 9, clamped to 15 and 7, and per 0 gives 2.
        int startRingVolume = (int) (mMaxVolumeRing * per + 2), startMusicVolume = (int) (mMaxVolumeMusic * per + 2);
        if (startRingVolume > mMaxVolumeRing) startRingVolume = mMaxVolumeRing;
        if (startMusicVolume > mMaxVolumeMusic) startMusicVolume = mMaxVolumeMusic;
        switch (mode) {
            case 0:
                myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startMusicVolume, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                myAudioManager.setStreamVolume(AudioManager.STREAM_RING, startRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                break;
            case 1:
                // Passes mode itself, 1, the value of AudioManager.RINGER_MODE_VIBRATE.
                myAudioManager.setRingerMode(mode);
                myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                myAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                break;
        }
        // drawCircle's needle still follows the currentVolume field, which this method leaves
        // unchanged.
        drawCircle(per);
        changeImageButton(per);
    }

    /**
     * Angle in degrees of the given point around the centre of the dialer.
     */
    private double getAngle(double xTouch, double yTouch) {
        // Moves the origin to the dialer centre with y upward; on a 200x200 dialer, (200,100)
        // gives 0, (100,0) gives 90, (0,100) gives 180 and (100,200) gives 270.
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);
        // asin covers only -90..90, so the quadrant picks the branch that extends it to 0..360; at
        // the exact centre hypot is 0 and the result is NaN.
        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    private int getQuadrant(double x, double y) {
        // Zero counts as non-negative, so points on an axis land in quadrant 1, 2 or 4.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    private void rotateDialer(float degrees) {
        // Adds to the existing rotation about the integer-halved centre; positive degrees turn
        // clockwise on screen, matching callers that pass old minus new counterclockwise angle.
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
        iv_volume_control.setImageMatrix(matrix);
    }

    private void rotationImageVolume(double angle) {
        //Converter Angle to Angle of view Image_Volume
        angle = angle - 90;
        // e.g. 100 becomes 10 and 450 becomes 360.
        if (angle < 0) angle = angle + 360;
        // Maps 0..360 onto 0..3.14 radians, a half circle: 10 gives about 0.087.
        double radians = (3.14 * angle / 360);
        paint.setStrokeWidth(3);
        paint.setColor(getResources().getColor(R.color.colorWhile));
        ImageView iv_percent_volume = findViewById(R.id.iv_percent_volume);
        // createBitmap rejects a zero width or height, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(iv_percent_volume.getWidth(),
                iv_percent_volume.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float startX = iv_percent_volume.getX();
        float startY = iv_percent_volume.getY() + iv_percent_volume.getHeight();
        // The negated angle points the 80 dp line upward: 0.087 is nearly rightward, 3.14 is
        // leftward.
        float stopX = (float) (startX + Util.dipToPixel(this, 80) * Math.cos(-radians));
        float stopY = (float) (startY + Util.dipToPixel(this, 80) * Math.sin(-radians));
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        iv_percent_volume.setImageBitmap(bitmap);
    }

    public void changeImageButton(float per) {
        // All three icons are reset first so that one ends up lit.
        iv_silent.setImageResource(R.drawable.icon_silent);
        iv_normal.setImageResource(R.drawable.icon_normal);
        iv_max.setImageResource(R.drawable.icon_max);
        if (per == 0) {
            iv_silent.setImageResource(R.drawable.icon_silent_on);
        } else if (per > 0.95) {
            iv_max.setImageResource(R.drawable.icon_max_on);
        } else {
            iv_normal.setImageResource(R.drawable.icon_normal_on);
        }
    }

    public void showMessageSuccess() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Success!")
                .setMessage("Sound volume increased 67%")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public class MyOnTouchListener implements View.OnTouchListener {
        /**
         * Angle of the previous event, reset at the end of each call, so each move rotates only by
         * the step since then.
         */
        private double startAngle;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startAngle = getAngle(motionEvent.getX(), motionEvent.getY());
                    // On touch-down the dial turns so that its reference jumps to the finger.
                    rotateDialer((float) (currentAngle - startAngle));
                    currentAngle = startAngle;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentAngle = getAngle(motionEvent.getX(), motionEvent.getY());
                    rotateDialer((float) (startAngle - currentAngle));
                    break;
                case MotionEvent.ACTION_UP:
                    // Up only records the final angle without rotating again.
                    currentAngle = getAngle(motionEvent.getX(), motionEvent.getY());
                    break;
            }
            // Gives the clockwise offset from the top: top gives 360, right 90, bottom 180 and
            // left 270, so volume grows clockwise from the top.
            double angleCurrent = currentAngle - 90;
            if (angleCurrent < 0) angleCurrent = angleCurrent + 360;
            angleCurrent = 360 - angleCurrent;
            // e.g. a finger at the right gives 0.25, music level 5 of 15.
            setMaxRingerMode(0, (float) angleCurrent / 360);//angle/360 -> fraction of the volume
            // Replaces the needle that drawCircle drew from currentVolume with one drawn from the
            // finger's angle.
            rotationImageVolume(currentAngle);
            startAngle = currentAngle;
            // Returning true consumes ACTION_DOWN, so the view keeps receiving the move and up
            // events.
            return true;
        }
    }
}
