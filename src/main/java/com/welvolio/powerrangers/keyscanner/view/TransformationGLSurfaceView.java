/*
 * A transparent OpenGL ES 2.0 surface above other views, driven by TransformationGLRenderer, which
 * reports animation stages back through this view. Each stage callback looks up the
 * SummonHeroFragment through the activity held by MainApplication and forwards the stage to it.
 * Start time starts the animation, start change starts the change, end flash ends the animation,
 * and stop and face-up call their matching handlers. Surface creation only stores the lookup, and
 * the fragment must be present under frgSummonHero whenever these callbacks fire.
 */
package com.welvolio.powerrangers.keyscanner.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.SummonHeroFragment;
import com.welvolio.powerrangers.keyscanner.opengl.TransformationGLRenderer;

public class TransformationGLSurfaceView extends GLSurfaceView
		implements TransformationGLRenderer.OnSurfaceListener {

	/**
	 * レンダラー
	 */
	private TransformationGLRenderer glRenderer = null;

	/**
	 * Every callback overwrites this with a fresh lookup. A null result makes the forwarding call
	 * throw NullPointerException.
	 */
	private SummonHeroFragment frgSummon = null;

	public TransformationGLSurfaceView(Context context) {
		super(context);

		initView(context);
	}

	public TransformationGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}


	/* (非 Javadoc)
	 * @see com.welvolio.powerrangers.keyscanner.opengl.TransformationGLRenderer.OnSurfaceListener#onSurfaceCreated()
	 */
	@Override
	public void onSurfaceCreated() {
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
	}

	@Override
	public void onStartTime() {
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
		frgSummon.startAnimation();

	}

	@Override
	public void onStartChange() {
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
		frgSummon.startChange();

	}

	@Override
	public void onEndFlash() {
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
		frgSummon.endAnimation();

	}

	@Override
	public void onStop() {
		// アニメーション終了
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
		frgSummon.onStopAnime();

	}

	@Override
	public void onStartFaceUp() {
		frgSummon = (SummonHeroFragment) MainApplication.getSummonHeroActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgSummonHero);
		frgSummon.onStartFaceUp();
	}

	/**
	 * Views initialization
	 * @param context
	 */
	public void initView(Context context){
		// 透明度を許可する
		this.setZOrderOnTop(true);

		// OpenGLESのバージョンを指定
		setEGLContextClientVersion(2);
		// 透明度を許可する
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// レンダラーのセット
		glRenderer = new TransformationGLRenderer(context.getApplicationContext(), this);
		// initView is public, but a second call on the same view throws IllegalStateException,
		// since GLSurfaceView accepts setRenderer and the EGL settings only before a renderer is
		// set.
		setRenderer(glRenderer);
		// 透明度を許可する
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * アニメーションタイプをセット
	 *
	 * @param animeType
	 */
	public void setAnimeType(int animeType) {
		// Both setters pass straight to the renderer created in initView, so they can be called
		// right after construction.
		glRenderer.setAnimeType(animeType);
	}


	public void setAnimeStatus(boolean isRESTART) {
		glRenderer.setAnimeStatus(isRESTART);
	}

}
