/*
 * Picks a camera preview size that matches the screen's shape and applies it to a Camera, together
 * with the focus mode and a portrait orientation. initFromCameraParameters must run first: it
 * reads the display size and the supported preview sizes and stores both the screen resolution and
 * the chosen camera resolution. setDesiredCameraParameters then reads cameraResolution, so calling
 * it earlier meets a null Point. The chosen size is kept in portrait terms, width and height
 * swapped, and swapped back when it is written to the camera.
 */
package com.welvolio.powerrangers.keyscanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Collection;
import java.util.List;

/**
 * A class which deals with reading, parsing, and setting the camera parameters which are used to
 * configure the camera hardware.
 */
public final class CameraConfigurationManager {

    /**
     * Pixel-count bounds for candidate preview sizes: 76,800 up to 2,073,600 pixels, both
     * inclusive.
     */
    private static final int MIN_PREVIEW_PIXELS = 320 * 240;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private Context mContext;

    /**
     * Portrait-oriented size, so x is the camera's height and y its width; null until
     * initFromCameraParameters runs.
     */
    private Point cameraResolution;
    private Point screenResolution;

    public CameraConfigurationManager(Context context) {
        mContext = context;
    }

    /**
     * カメラのパラメータを読み込み、画面の最適解像度が
     * カメラの最適解像度を作成する
     *
     * @param camera Camera
     */
    @SuppressWarnings("deprecation")
	public void initFromCameraParameters(Camera camera) {

        Camera.Parameters parameters = camera.getParameters();

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        Point screenResolution = new Point(screenW, screenH);

        this.screenResolution = screenResolution;


        // Portrait is always passed as true, which matches the 90-degree display orientation set
        // later.
        this.cameraResolution = getOptimumPreviewSizeValue(parameters, screenResolution, true);
    }

    /**
     * カメラの解像度を取得し、画面の解像度とは最適なのものを作成する
     *
     * @param parameters       カメラのパラメータ
     * @param screenResolution 画面解像度
     * @param portrait         縦表示
     */
    private Point getOptimumPreviewSizeValue(Camera.Parameters parameters, Point screenResolution
            , boolean portrait) {
        // Picks the in-range size whose shape is closest to the screen's; among equal scores the
        // earlier size in the supported list wins, because the test below is strict.
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Point optimumSizes = null;
        int diffs = Integer.MAX_VALUE;

        for (Camera.Size previewSize : previewSizes) {
            int pixels = previewSize.height * previewSize.width;
            if (pixels < MIN_PREVIEW_PIXELS || pixels > MAX_PREVIEW_PIXELS) {
                continue;
            }

            // Camera sizes are landscape, so for portrait the two sides are swapped before they
            // are compared with the screen.
            int width = portrait ? previewSize.height : previewSize.width;
            int height = portrait ? previewSize.width : previewSize.height;

            // Cross-multiplying compares aspect ratios without division. For a 1080x1920 screen,
            // an 800x480 size becomes 480x800 and scores |1080*800 - 1920*480| = 57,600, while
            // 1280x720 scores 0.
            int diff = Math.abs(screenResolution.x * height - screenResolution.y * width);
            // An exact shape match ends the search at once, even if a later size is larger.
            if (diff == 0) {
                optimumSizes = new Point(width, height);
                break;
            }

            if (diff < diffs) {
                optimumSizes = new Point(width, height);
                diffs = diff;
            }
        }

        // If every size was filtered out, the camera's current preview size is used, swapped for
        // portrait like the others.
        if (optimumSizes == null) {
            Camera.Size previewSize = parameters.getPreviewSize();
            optimumSizes = portrait ? new Point(previewSize.height, previewSize.width)
                    : new Point(previewSize.width, previewSize.height);
        }

        return optimumSizes;
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        // Focus
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is preferred, then macro; if neither is supported the camera's focus mode is
        // left as it is.
        String focusMode = selectFocusMode(focusModes,
                Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        // Before Froyo there is no setDisplayOrientation, so the raw "orientation" parameter is
        // set instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            parameters.set("orientation", "portrait");

        } else {
            camera.setDisplayOrientation(90);
        }
        // Swaps the stored portrait size back to camera order, so a chosen (720, 1280) is set as
        // 1280x720.
        parameters.setPreviewSize(cameraResolution.y, cameraResolution.x);
        camera.setParameters(parameters);
    }

    /**
     * 仕様できるサポートリストから最も適したフォーカスモードを
     * 選択して返す
     *
     * @param supportedModes
     * @param desiredModes
     * @return
     */
    private String selectFocusMode(Collection<String> supportedModes,
            String... desiredModes) {
        // Returns the first desired mode that is supported, or null when none is supported or the
        // supported list is null.
        String result = null;
        if (supportedModes != null) {
            for (String mode : desiredModes) {
                if (supportedModes.contains(mode)) {
                    result = mode;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Null until initFromCameraParameters has run.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

}
