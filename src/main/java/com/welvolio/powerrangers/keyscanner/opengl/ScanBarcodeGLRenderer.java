package com.welvolio.powerrangers.keyscanner.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the barcode scan overlay, drawn plainly: type 1 (scanning) a red line that sweeps
 * down the surface, type 2 (loading) a grey veil that pulses. The listener hears when the surface
 * is created, which starts the scan.
 */
public class ScanBarcodeGLRenderer implements GLSurfaceView.Renderer {

	public interface OnSurfaceCreatedListener {
		void onSurfaceCreated();
	}

	private static final int SWEEP_FRAMES = 90;
	private static final int LINE_HEIGHT = 6;

	private final OnSurfaceCreatedListener listener;
	private volatile int animeType = 1;
	private int frame = 0;
	private int width;
	private int height;

	public ScanBarcodeGLRenderer(Context context, OnSurfaceCreatedListener listener) {
		this.listener = listener;
	}

	public void setAnimeType(int animeType) {
		this.animeType = animeType;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		listener.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		frame = (frame + 1) % SWEEP_FRAMES;
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		if (animeType == 2) {
			// Colours are premultiplied by alpha.
			float alpha = 0.3f + 0.3f * frame / SWEEP_FRAMES;
			GLES20.glClearColor(0.5f * alpha, 0.5f * alpha, 0.5f * alpha, alpha);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			return;
		}
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		int y = height - height * frame / SWEEP_FRAMES;
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		GLES20.glScissor(0, y, width, LINE_HEIGHT);
		GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
