package com.welvolio.powerrangers.keyscanner.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the morph overlay. Once started, an animation runs for a fixed number of drawn frames
 * and calls the listener at its steps, so the callbacks come on the GL thread: type 1 (the
 * opening) calls onStartTime at its end; type 3 calls onStartFaceUp on its first frame and
 * onStartChange at its end; type 2 (the flash) calls onStop at its peak and onEndFlash at its end.
 * Each animation stops itself after its last callback. Drawing is plain: the whole surface in one
 * colour that fades in and out; a stopped renderer draws nothing.
 */
public class TransformationGLRenderer implements GLSurfaceView.Renderer {

	public interface OnSurfaceListener {
		void onSurfaceCreated();

		void onStartTime();

		void onStartFaceUp();

		void onStartChange();

		void onStop();

		void onEndFlash();
	}

	private static final int OPENING_FRAMES = 30;
	private static final int CHANGE_FRAMES = 30;
	private static final int FLASH_PEAK_FRAME = 30;
	private static final int FLASH_FRAMES = 60;

	private final OnSurfaceListener listener;
	private int animeType = 1;
	private boolean running = false;
	private int frame = 0;

	public TransformationGLRenderer(Context context, OnSurfaceListener listener) {
		this.listener = listener;
	}

	public synchronized void setAnimeType(int animeType) {
		this.animeType = animeType;
	}

	/**
	 * @param isRESTART true starts the current animation from its first frame, false stops it
	 */
	public synchronized void setAnimeStatus(boolean isRESTART) {
		running = isRESTART;
		frame = 0;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		listener.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		int type;
		int step;
		int frames;
		synchronized (this) {
			if (!running) {
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				return;
			}
			type = animeType;
			frames = type == 2 ? FLASH_FRAMES : type == 3 ? CHANGE_FRAMES : OPENING_FRAMES;
			step = ++frame;
			if (step >= frames) {
				running = false;
			}
		}

		// Type 2 is a white flash, type 3 a gold glow, the opening a blue glow; each fades in to
		// full at its middle and out at its end. Colours are premultiplied by alpha.
		float alpha = 1.0f - Math.abs(2.0f * step / frames - 1.0f);
		if (type == 2) {
			GLES20.glClearColor(alpha, alpha, alpha, alpha);
		} else if (type == 3) {
			GLES20.glClearColor(0.9f * alpha, 0.7f * alpha, 0.1f * alpha, alpha);
		} else {
			GLES20.glClearColor(0.1f * alpha, 0.3f * alpha, 0.9f * alpha, alpha);
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// The listener runs outside the lock: its calls may sleep and restart this renderer.
		if (type == 2) {
			if (step == FLASH_PEAK_FRAME) {
				listener.onStop();
			} else if (step == FLASH_FRAMES) {
				listener.onEndFlash();
			}
		} else if (type == 3) {
			if (step == 1) {
				listener.onStartFaceUp();
			} else if (step == CHANGE_FRAMES) {
				listener.onStartChange();
			}
		} else if (step == OPENING_FRAMES) {
			listener.onStartTime();
		}
	}
}
