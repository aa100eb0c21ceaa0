/*
 * Runs a scan-then-transform sequence on one screen. An AR camera view, found in the activity, is
 * brought up by a numbered status machine whose native and QCAR steps run partly on a background
 * task. Once getTargetId reports a target, the camera is stopped. A chain of timers, handler posts
 * and media clips then drives the morpher, face, ranger and pose images. Images come from the main
 * expansion zip, at paths built from the scanned code, and ranger data comes from the DAOs. View
 * changes from TimerTasks are posted to Handlers made when the fragment is built, because each
 * TimerTask runs on its Timer's own thread.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.BattleActivity;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.model.CollectionItem;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.opengl.KeyScanGLRenderer;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.welvolio.powerrangers.keyscanner.util.ImageUtil;
import com.welvolio.powerrangers.keyscanner.util.ViddlerUtil;
import com.welvolio.powerrangers.keyscanner.view.KeyScanGLSurfaceView;
import com.welvolio.powerrangers.keyscanner.view.TransformationGLSurfaceView;
import com.google.android.vending.expansion.downloader.Helpers;
import com.qualcomm.QCAR.QCAR;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SummonHeroFragment extends Fragment {
    private KeyScanGLSurfaceView sfvKeyScan = null;
    private TransformationGLSurfaceView sfvTransformation = null;
    /**
     * uiHandler and mHandler are both created with the fragment, so both deliver their posts to
     * the thread that built it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Holds the single clip started by startMediaPlayer. It is stopped and released before each
     * new clip and in onPause.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set by endAnimation only when sound is on and the colour type is non-empty. The name clip's
     * completion starts it, and it is cleared once it completes.
     */
    private MediaPlayer mColorPlayer = null;
    private ImageView imgRanger;
    private ImageView imgRangerUp;
    private ImageView imgFace;
    private ImageView imgOverlay;
    private ImageView imgPose;
    private ImageView imgMorpher;
    private FrameLayout lytFlash;
    private LinearLayout lytRangerName;
    private TextView txtRangerName;
    /**
     * These are decoded from the expansion zip in setAnimation; bmFace is loaded first from
     * internal storage in onCreate. onDestroy detaches them from their ImageViews before recycling
     * them.
     */
    private Bitmap bmRanger = null;
    private Bitmap bmRangerUp = null;
    private Bitmap bmFace = null;
    private Bitmap bmPose = null;
    /**
     * mTimer fires MorpherUpTimer, which schedules MorpherTimer on mMorpherTimer; later steps
     * create their own timers. onDestroy cancels each of the five when it is non-null.
     */
    private Timer mTimer = null;
    private Timer mMorpherTimer = null;
    private Timer startAnimeTimer = null;
    private Timer stopAnimeTimer = null;
    private Timer showPoseRanger = null;
    Handler mHandler = new Handler();
    /**
     * Screen width in pixels, read once in onCreate. onStopAnime and endAnimation shift imgRanger
     * by half of it.
     */
    private int displayWidth;
    /**
     * Used both as a file name in internal storage (onCreate) and as an entry name inside the
     * expansion zip (setAnimation).
     */
    private String imgFacePath;

    /**
     * Loaded by getTargetId. setAnimation, endAnimation and the ranger tap all dereference it, so
     * a target must have been reported first.
     */
    private RangerItem rangerItem = null;

    /**
     * Camera status driven by updateAppStatus. Starting at -1 keeps the first call with 0 from
     * hitting the same-status early return.
     */
    private int mARStatus = -1;
    private int mQCARFlags = 0;
    private KeyScanGLRenderer mGlRenderer;
    /**
     * InitQCARTask holds this lock for its whole init loop, and onDestroy holds it around deinit,
     * so teardown waits until a running init has left the loop.
     */
    private Object mShutdownLock = new Object();
    /**
     * Read once in onCreate. It gates every clip and the theme sound calls, and decides whether
     * the pose appears without waiting for audio.
     */
    private boolean playsound;

    private InitQCARTask mInitQCARTask = null;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private int mFocusMode;

    private int size = 0;

    /**
     * Target id from the last getTargetId call; setAnimation uses it to name the zip entries.
     */
    private int appCode;

    /**
     * Set when the ranger image is tapped, so onDestroy does not restart the theme sound while
     * leaving for battle.
     */
    private boolean isBattle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sound and face settings come from the app's private preferences; a missing face name
        // gives an empty path.
        SharedPreferences prefs = getActivity().getSharedPreferences("PowerRanger_SharedPreferences",
                Context.MODE_PRIVATE);
        playsound = prefs.getBoolean("play_sound", true);
        imgFacePath = prefs.getString("image_file_name", "");
        bmFace = ImageUtil.getBitmapFromSource(getActivity(), imgFacePath,
                "internal_storage");
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        displayWidth = outMetrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The scan surface is not in this layout. It is looked up in the activity in
        // onActivityCreated and onResume.
        View frgRangerSummon = inflater.inflate(R.layout.frg_summon_hero, null);
        imgFace = (ImageView) frgRangerSummon
                .findViewById(R.id.imgFace);
        if (bmFace != null) {
            imgFace.setImageBitmap(bmFace);
        }
        imgRanger = (ImageView) frgRangerSummon
                .findViewById(R.id.imgRanger);
        // Tapping the full ranger image opens BattleActivity with the scanned code and Start_Mode
        // false, then finishes this activity.
        imgRanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        SummonHeroFragment.this.getActivity()
                                .getApplicationContext(),
                        BattleActivity.class);
                intent.putExtra("Ranger_Type", rangerItem.getAppCode());
                intent.putExtra("Start_Mode", false);
                startActivity(intent);
                // Marked before finish so onDestroy skips replaying the theme.
                isBattle = true;
                SummonHeroFragment.this.getActivity().finish();
            }
        });
        imgRangerUp = (ImageView) frgRangerSummon
                .findViewById(R.id.imgRangerUp);
        imgOverlay = (ImageView) frgRangerSummon
                .findViewById(R.id.imgOverlay);
        sfvTransformation = (TransformationGLSurfaceView) frgRangerSummon
                .findViewById(R.id.sfvTransformation);
        imgPose = (ImageView) frgRangerSummon
                .findViewById(R.id.imgPose);
        imgMorpher = (ImageView) frgRangerSummon
                .findViewById(R.id.imgMorpher);
        lytFlash = (FrameLayout) frgRangerSummon
                .findViewById(R.id.lytFlash);
        lytRangerName = (LinearLayout) frgRangerSummon
                .findViewById(R.id.lytRangerName);
        txtRangerName = (TextView) frgRangerSummon
                .findViewById(R.id.txtRangerName);
        return frgRangerSummon;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same flag value goes to the surface view here and to QCAR.setInitParameters in the
        // init task.
        mQCARFlags = getInitializationFlags();
        mGlRenderer = new KeyScanGLRenderer(getActivity());
        sfvKeyScan = (KeyScanGLSurfaceView) getActivity()
                .findViewById(R.id.sfvKeyScan);
        // Kept hidden until status 6 starts the camera.
        sfvKeyScan.setVisibility(View.INVISIBLE);
        sfvKeyScan.initView(mQCARFlags, QCAR.requiresAlpha(), 16, 0);
        sfvKeyScan.setRenderer(mGlRenderer);
        // Starts the status chain: 0 runs initApplication and moves to 1, which launches
        // InitQCARTask. The task's onPostExecute continues from 3.
        updateAppStatus(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // QCAR resumes before the status change, so startCamera in status 6 runs after it.
        QCAR.onResume();
        // Looked up again from the activity layout; each use below is null-checked.
        sfvKeyScan = (KeyScanGLSurfaceView) getActivity()
                .findViewById(R.id.sfvKeyScan);
        if (sfvKeyScan != null) {
            sfvKeyScan.onResume();
        }
        // Status 5 means the camera was stopped, by onPause or by setAnimation. Moving to 6
        // restarts the camera, sets the projection and focus, and shows the scan view.
        if (mARStatus == 5) {
            updateAppStatus(6);
        }
        if (sfvTransformation != null) {
            sfvTransformation.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sfvKeyScan != null) {
            sfvKeyScan.setVisibility(View.INVISIBLE);
            sfvKeyScan.onPause();
        }
        // Only the startMediaPlayer clip is released here. The name and colour players of
        // endAnimation release themselves on completion.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (sfvTransformation != null) {
            sfvTransformation.onPause();
        }

        // Stops the camera only if it is running. QCAR.onPause comes after, so the camera stop
        // happens first.
        if (mARStatus == 6) {
            updateAppStatus(5);
        }

        QCAR.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling ends the task's loop at its next isCancelled check, and AsyncTask then skips
        // onPostExecute.
        if (mInitQCARTask != null
                && mInitQCARTask.getStatus() != InitQCARTask.Status.FINISHED) {
            mInitQCARTask.cancel(true);
            mInitQCARTask = null;
        }

        // Waits on the lock the init task holds, so native and QCAR deinit never overlap the init
        // loop.
        synchronized (mShutdownLock) {
            deinitApplicationNative();
            deinitTracker();
            QCAR.deinit();
        }

        // Drawables are cleared before the bitmaps are recycled, so no view keeps drawing a
        // recycled bitmap.
        imgRanger.setImageDrawable(null);
        imgRangerUp.setImageDrawable(null);
        imgFace.setImageDrawable(null);
        imgOverlay.setImageDrawable(null);
        imgPose.setImageDrawable(null);
        imgMorpher.setImageDrawable(null);

        if (bmRanger != null) {
            bmRanger.recycle();
            bmRanger = null;
        }

        if (bmRangerUp != null) {
            bmRangerUp.recycle();
            bmRangerUp = null;
        }
        if (bmFace != null) {
            bmFace.recycle();
            bmFace = null;
        }

        if (bmPose != null) {
            bmPose.recycle();
            bmPose = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMorpherTimer != null) {
            mMorpherTimer.cancel();
            mMorpherTimer = null;
        }
        if (startAnimeTimer != null) {
            startAnimeTimer.cancel();
            startAnimeTimer = null;
        }
        if (stopAnimeTimer != null) {
            stopAnimeTimer.cancel();
            stopAnimeTimer = null;
        }

        if (showPoseRanger != null) {
            showPoseRanger.cancel();
            showPoseRanger = null;
        }

        System.gc();

        // Theme playback resumes only when sound is on and the exit was not the tap into battle.
        if(playsound && !isBattle) {
            MainApplication.playThemaSound(true);
        }
    }

    /**
     * Called once a target is known. It plays the authentication clip, stops the camera through
     * status 5, posts the image loading, and starts the morpher chain 2500 ms later.
     */
    public void setAnimation() {
        startMediaPlayer(R.raw.key_auth);

        updateAppStatus(5);

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                sfvKeyScan.setVisibility(View.GONE);
                imgOverlay.setVisibility(View.GONE);

                imgMorpher.setVisibility(View.VISIBLE);

                InputStream is = null;

                // The expansion file name is turned into its full saved path before the zip is
                // opened.
                String mainFileName = ExpansionUtil.getMainFileName(MainApplication
                        .getContext());
                mainFileName = Helpers.generateSaveFileName(
                        MainApplication.getContext(), mainFileName);

                // %03d pads the code to three digits: appCode 7 gives
                // PowerRangerScanner/Ranger/All/007.png and Face/ff007.png.
                String imgRangerAll = String.format("PowerRangerScanner/Ranger/All/%03d.png",
                        appCode);
                String imgRangerFaceUp = String.format("PowerRangerScanner/Ranger/Face/ff%03d.png", appCode);
                // The pose path stays empty unless the ranger has a series id, which must parse as
                // an integer.
                String imgRangerPose = "";
                if (!"".equals(rangerItem.getSeriesId())) {
                    imgRangerPose = ViddlerUtil.getPoseImagePath(Integer
                            .parseInt(rangerItem.getSeriesId()));
                }

                try {
                    // Each stream is null-checked, so a missing entry leaves its bitmap null
                    // (bmFace unchanged). The ranger, face-up and pose images are each checked for
                    // null before display.
                    ZipResourceFile zipResourceFile = new ZipResourceFile(mainFileName);
                    is = zipResourceFile.getInputStream(imgRangerAll);
                    if (is != null) {
                        bmRanger = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    is = zipResourceFile.getInputStream(imgRangerFaceUp);
                    if (is != null) {
                        bmRangerUp = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    is = zipResourceFile.getInputStream(imgFacePath);
                    if (is != null) {
                        bmFace = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    is = zipResourceFile.getInputStream(imgRangerPose);
                    if (is != null) {
                        bmPose = BitmapFactory.decodeStream(is);
                    }

                    if (bmPose != null) {
                        imgPose.setImageBitmap(bmPose);
                    }

                    // The name is filled in now, but lytRangerName is shown only by endAnimation.
                    txtRangerName.setText(rangerItem.getRangerName());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ((RelativeLayout) getActivity().findViewById(R.id.lytProgress))
                        .setVisibility(View.GONE);
            }
        });
        // The timers are made on the caller's thread, outside the posted block. MorpherUpTimer
        // fires about 2500 ms later and reuses mMorpherTimer for the next step.
        mTimer = new Timer();
        mMorpherTimer = new Timer();
        mTimer.schedule(new MorpherUpTimer(), 2500);
    }

    /**
     * Switches the transformation surface to anime type 3 and shows the face-up bitmap if it
     * loaded. The clip starts on the caller's thread, possibly before the posted view work runs.
     */
    public void startAnimation() {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                sfvTransformation.setAnimeType(3);
                sfvTransformation.setAnimeStatus(true);

                if (bmRangerUp != null) {
                    imgRangerUp.setImageBitmap(bmRangerUp);
                }
            }
        });

        startMediaPlayer(R.raw.now_transformation);
    }

    /**
     * Waits 2500 ms on the calling thread, then plays the full-transformation clip. It also posts
     * anime type 2 with the face and face-up images hidden.
     */
    public void startChange() {
        sleep(2500);
        startMediaPlayer(R.raw.all_transformation);
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                sfvTransformation.setAnimeType(2);
                sfvTransformation.setAnimeStatus(true);
                imgFace.setVisibility(View.GONE);
                imgRangerUp.setVisibility(View.GONE);
                sfvTransformation.setAnimeStatus(true);
            }
        });
    }

    /**
     * Fades the face-up image in from 20% to full opacity over 2000 ms on an accelerating curve,
     * and raises it above its siblings.
     */
    public void onStartFaceUp() {

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
                alpha.setDuration(2000);
                alpha.setInterpolator(new AccelerateInterpolator());
                imgRangerUp.startAnimation(alpha);
                imgRangerUp.setVisibility(View.VISIBLE);
                imgRangerUp.bringToFront();
            }
        });
    }

    /**
     * Shows the ranger image scaled 2x about its top-left corner and moved left by half the screen
     * width, held there by setFillAfter. With displayWidth 1080 the shift is -540 px, reached in
     * 50 ms. With no decoded bmRanger, the view is shown with no animation.
     */
    public void onStopAnime() {

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (bmRanger != null) {
                    imgRanger.setImageBitmap(bmRanger);

                    ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f,
                            2.0f, 2.0f, 2.0f);
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            0, -(displayWidth / 2), 0, 0);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(scaleAnimation);
                    set.addAnimation(translateAnimation);
                    set.setFillAfter(true);
                    set.setDuration(50);
                    imgRanger.startAnimation(set);
                }

                imgRanger.setVisibility(View.VISIBLE);
                imgRanger.bringToFront();
            }
        });
    }

    /**
     * Runs on the caller's thread. It pauses 500 ms, then posts a 500 ms animation that reverses
     * onStopAnime (2x and -displayWidth/2 back to normal size and place). It pauses another 500
     * ms, then sets up the name and colour sounds.
     */
    public void endAnimation() {
        sleep(500);
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f,
                        2.0f, 1.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        -(displayWidth / 2), 0, 0, 0);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(scaleAnimation);
                set.addAnimation(translateAnimation);
                set.setFillAfter(true);
                set.setDuration(500);
                imgRanger.startAnimation(set);
            }
        });
        sleep(500);

        // The colour sound is created only for rangers with a colour type and with sound on; when
        // it finishes, it is released and the pose is shown.
        if (playsound && !rangerItem.getColorType().equals("")) {
            mColorPlayer = MediaPlayer.create(getActivity(),
                    ViddlerUtil.getColorSoundId(rangerItem.getColorType()));
            mColorPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mColorPlayer = null;
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            imgPose.setVisibility(View.VISIBLE);
                            imgPose.bringToFront();
                        }
                    });

                }
            });
        }

        // The name clip is chosen by series id. With sound off no player exists, and the posted
        // block below shows the pose at once.
        MediaPlayer mPlayer = !playsound ? null : MediaPlayer.create(
                getActivity(),
                ViddlerUtil.getNameSoundId(rangerItem.getSeriesId()));
        if (mPlayer != null) {
            // Plays in sequence. When the name clip ends it is released, and the colour clip
            // starts if one was made; otherwise the pose appears. With both clips, the pose
            // appears after the colour clip ends.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (mColorPlayer != null) {
                        mColorPlayer.start();
                    } else {
                        imgPose.setVisibility(View.VISIBLE);
                        imgPose.bringToFront();
                    }
                }
            });
        }

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // The ranger name is shown whether or not sound is on.
                lytRangerName.setVisibility(View.VISIBLE);
                lytRangerName.bringToFront();
                if(!playsound) {
                    imgPose.setVisibility(View.VISIBLE);
                    imgPose.bringToFront();
                }
            }
        });

        if(playsound && mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * Stops and releases the current player, playing or finished, then starts the new clip when
     * sound is enabled. With sound off, no player is created.
     */
    private void startMediaPlayer(final int rawId) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(playsound) {
            mMediaPlayer = MediaPlayer.create(getActivity(), rawId);
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(
                            MediaPlayer mp) {
                    }
                });
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Blocks whichever thread calls it; an interrupt is printed and ends the wait early.
     */
    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Constant flags, passed both to the surface view setup and to QCAR.setInitParameters.
     */
    private int getInitializationFlags() {
        return 2;
    }

    private void initApplication() {
        // The screen is always treated as portrait
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setActivityPortraitMode(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        storeScreenDimensions();

        // Keeps the screen on while this activity's window is shown.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only initApplication calls this. Status 2 reads the same metrics again before the native
     * init.
     */
    private void storeScreenDimensions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /**
     * Synchronized and recursive; Java monitors are reentrant, so one call can walk several
     * statuses. It goes 0→1 in one call, and 3→2→4→6 from the task's onPostExecute. Asking for the
     * current status again returns at once.
     */
    private synchronized void updateAppStatus(int appStatus) {
        if (mARStatus == appStatus) {
            return;
        }

        mARStatus = appStatus;

        switch (mARStatus) {
            case 0:
                initApplication();

                updateAppStatus(1);
                break;

            case 1:
                // The task runs in the background; its result, not this call, moves the status on.
                try {
                    mInitQCARTask = new InitQCARTask();
                    mInitQCARTask.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                mScreenWidth = metrics.widthPixels;
                mScreenHeight = metrics.heightPixels;
                initApplicationNative(mScreenWidth, mScreenHeight);

                updateAppStatus(4);
                break;

            case 3:
                int initTrackerResult;
                initTrackerResult = initTracker();
                // Tracker init must return a positive value to reach 2; otherwise the chain stops
                // at 3 with the camera off.
                if (initTrackerResult > 0) {
                    updateAppStatus(2);
                }
                break;

            case 4:
                System.gc();
                // The renderer is marked active before status 6 starts the camera.
                mGlRenderer.mIsActive = true;

                updateAppStatus(6);
                break;

            case 5:
                stopCamera();
                break;

            case 6:
                startCamera();
                setProjectionMatrix();
                // Tries focus mode 1 first and falls back to 0 when the native call refuses it.
                mFocusMode = 1;
                if (!setFocusMode(mFocusMode)) {
                    mFocusMode = 0;
                    setFocusMode(mFocusMode);
                }

                // Only at this point is the scan view shown and the progress layout hidden.
                sfvKeyScan.setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.lytProgress).setVisibility(
                        View.GONE);
                break;

            default:
                // Any status outside 0–6 is rejected.
                throw new RuntimeException("Invalid application state");
        }
    }

    /**
     * Runs QCAR.init off the main thread while holding mShutdownLock for the whole loop.
     */
    private class InitQCARTask extends AsyncTask<Void, Integer, Boolean> {
        private int mProgressValue = -1;

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized (mShutdownLock) {
                QCAR.setInitParameters(getActivity(), mQCARFlags);
                // QCAR.init is polled until it reports 100, a negative value, or cancellation. The
                // result is true only for a positive final value: 100 gives true, -1 gives false.
                do {
                    mProgressValue = QCAR.init();
                } while (!isCancelled() && mProgressValue >= 0
                        && mProgressValue < 100);
                return (mProgressValue > 0);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The chain continues to status 3 only on success; a failed init leaves the status at
            // 1.
            if (result) {
                SummonHeroFragment.this.updateAppStatus(3);
            }
        }
    }

    private native void initApplicationNative(int width, int height);

    private native void deinitApplicationNative();

    private native int initTracker();

    private native void deinitTracker();

    private native void startCamera();

    private native void stopCamera();

    private native boolean autofocus();

    private native boolean setFocusMode(int mode);

    private native void setActivityPortraitMode(boolean isPortrait);

    private native void setProjectionMatrix();

    /**
     * Handles a recognised target. It records the code, pauses the theme when sound is on, marks
     * the matching collection item as scanned, loads the ranger row, then runs setAnimation on the
     * fragment registered under frgSummonHero.
     */
    public void getTargetId(int targetId) {
        appCode = targetId;
        if (playsound) {
            MainApplication.playThemaSound(false);
        }

        CollectionItem colItem = CollectionDao.selectByAppCode(getActivity(), targetId);
        // The collection update is skipped when no row matches the code.
        if (colItem != null) {
            colItem.setScanned(1);
            CollectionDao.update(getActivity(), String.valueOf(appCode), colItem);
        }
        rangerItem = RangerDao.selectByAppCode(getActivity(),
                String.valueOf(appCode));

        // setAnimation reads appCode and rangerItem from the instance it runs on, so these
        // assignments feed it when the registered fragment is this one.
        SummonHeroFragment frgSummon = (SummonHeroFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.frgSummonHero);
        frgSummon.setAnimation();
    }

    /**
     * First timed step, posted to mHandler. It plays the key-rotation clip, fades the flash layer
     * from opaque to clear over 500 ms and keeps it clear, shows the raised-morpher image, and
     * schedules MorpherTimer 1000 ms later.
     */
    private class MorpherUpTimer extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startMediaPlayer(R.raw.key_rotate);
                    AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                    alpha.setDuration(500);
                    alpha.setFillAfter(true);
                    alpha.setInterpolator(new AccelerateInterpolator());
                    lytFlash.setAnimation(alpha);
                    lytFlash.setVisibility(View.VISIBLE);

                    Bitmap bmMorpherUp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.morpher2_up);
                    if (bmMorpherUp != null) {
                        imgMorpher.setImageBitmap(bmMorpherUp);
                    }

                    mMorpherTimer.schedule(new MorpherTimer(), 1000);
                }
            });
        }
    }

    /**
     * Restores the morpher image. Only if that image decoded does it schedule StartAnimeTimer 1000
     * ms later on a new timer; otherwise the chain ends here.
     */
    private class MorpherTimer extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmMorpher = BitmapFactory.decodeResource(getResources(),
                            R.drawable.morpher);
                    if (bmMorpher != null) {
                        imgMorpher.setImageBitmap(bmMorpher);

                        startAnimeTimer = new Timer();
                        startAnimeTimer.schedule(new StartAnimeTimer(), 1000);
                    }
                }
            });
        }
    }

    /**
     * Plays the morphin clip, pauses 1500 ms on the handler's thread, swaps the morpher for the
     * face image, then schedules StopAnime 500 ms later. Summing the delays, StopAnime fires about
     * 2500+1000+1000+1500+500 = 6500 ms after setAnimation.
     */
    private class StartAnimeTimer extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startMediaPlayer(R.raw.morphin_time);
                    sleep(1500);
                    imgMorpher.setVisibility(View.GONE);
                    imgFace.setVisibility(View.VISIBLE);
                    stopAnimeTimer = new Timer();
                    stopAnimeTimer.schedule(new StopAnime(), 500);
                }
            });
        }
    }

    /**
     * Last timed step: it sets the transformation surface's anime status to true and schedules
     * nothing further.
     */
    private class StopAnime extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sfvTransformation.setAnimeStatus(true);
                }
            });
        }
    }

}
