package com.welvolio.powerrangers.keyscanner.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the key-scan camera view. It draws only while active, which SummonHeroFragment sets
 * once the tracker is ready (state 4).
 */
public class KeyScanGLRenderer implements GLSurfaceView.Renderer {
	public volatile boolean mIsActive = false;

	public KeyScanGLRenderer(Context context) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mIsActive) {
			return;
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
}
