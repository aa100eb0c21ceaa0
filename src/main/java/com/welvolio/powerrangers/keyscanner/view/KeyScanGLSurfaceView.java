package com.welvolio.powerrangers.keyscanner.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The key-scan camera view: an OpenGL ES 2 surface whose renderer SummonHeroFragment sets after
 * initView.
 */
public class KeyScanGLSurfaceView extends GLSurfaceView {

	public KeyScanGLSurfaceView(Context context) {
		super(context);
	}

	public KeyScanGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets up the surface for OpenGL ES 2; must come before setRenderer.
	 *
	 * @param flags the tracker's init flags (OpenGL ES 2, the only kind this view makes)
	 * @param translucent true for an RGBA surface that lets the views behind show through, false
	 *            for an opaque RGB 565 one
	 * @param depth depth buffer bits
	 * @param stencil stencil buffer bits
	 */
	public void initView(int flags, boolean translucent, int depth, int stencil) {
		setEGLContextClientVersion(2);
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
	}
}
