/*
 * Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity, which cannot be had here.
 * It keeps only what BattleActivity uses: on create it puts the view from onCreateView() on screen
 * with a renderer that only clears the frame (the native game would draw there), and the static
 * getContext() that BattleActivity.chkTime reads.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		Cocos2dxGLSurfaceView glSurfaceView = onCreateView();
		glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
		setContentView(glSurfaceView);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public static Context getContext() {
		return sContext;
	}
}
