/*
 * Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView: a plain GLSurfaceView,
 * which is all BattleActivity needs of it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
