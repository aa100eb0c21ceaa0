/*
 * Runs the camera code scanner. Once the preview surface exists, it opens the back camera,
 * configures it and starts a DecodeThread. It then hands single preview frames to that thread and
 * drives autofocus through scanHandler. Decode results come back as handler messages that move a
 * PREVIEW/SUCCESS/DONE state. A code found in the shared video URL map while the shared scan
 * status is 2 stops the camera, plays a sound and resolves the URL in a background task. That task
 * then either switches to the video fragment or shows an error dialog. onPause must release the
 * camera, stop the decode thread and drop the handler before the surface callback can open the
 * camera again after onResume.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.camera.CameraConfigurationManager;
import com.welvolio.powerrangers.keyscanner.camera.DecodeThread;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.welvolio.powerrangers.keyscanner.dialog.UnreproducibleDialog;
import com.welvolio.powerrangers.keyscanner.util.Util;
import com.welvolio.powerrangers.keyscanner.view.BarcodeScanGLSurfaceView;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class BarcodeScannerFragment extends Fragment implements SurfaceHolder.Callback,
		Camera.AutoFocusCallback, Camera.PreviewCallback {

	// 自動フォーカス時間
	private static final long AUTOFOCUS_INTERVAL = 1600L;

	// カメラ準備管理
	private CameraConfigurationManager configurationManager = null;

	// サーフェスホルダ
	private SurfaceHolder mHolder = null;

	// カメラ
	private Camera mCamera;

	// カメラのサーフェス
	private SurfaceView sfvCameraPreview;

	// バーコード描画サーフェス
	private BarcodeScanGLSurfaceView sfvBarcode;

	// 操作音
	private MediaPlayer mMediaPlayer = null;

	// デコードスレッド
	private DecodeThread mDecodeThread;

	// サウンド再生フラグ
	private boolean playSound = false;

	// UIハンドラ
	private Handler uiHandler = new Handler();

	// ロードビデオ
	private LoadVideoContentTask mLoadVideoContentTask = null;

	// カメラ情報
	private int nbOfCamera;
	/**
	 * Index passed to Camera.open in surfaceCreated and restartCamera; chosen once in
	 * onActivityCreated.
	 */
	private int defaultCameraId;

	// コールバック
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	/**
	 * Read by scanHandler. PREVIEW means a frame is awaited and autofocus may run. SUCCESS means a
	 * result is being handled and restartPreview may begin a new round. DONE is set on pause so
	 * that neither applies.
	 */
	private State handlerState;
	/**
	 * Scan area in screen pixels and its copy in preview pixels; both are computed on first use
	 * and then kept for the fragment's lifetime.
	 */
	private Rect framingRect;
	private Rect framingRectInPreview;

	//状態一覧
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this fragment's handler application-wide and resets the shared status to 0, so
		// getDecodeResult ignores codes until startScan or restartCamera sets it to 2.
		MainApplication.setScanHandler(scanHandler);
		MainApplication.setScanStatus(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstancestate) {
		// インフレーター
		return inflater.inflate(R.layout.frg_barcode_scanner, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstancestate) {
		super.onActivityCreated(savedInstancestate);

		// カメラを準備するヤツ
		configurationManager = new CameraConfigurationManager(getActivity());

		// コールバックのセット
		previewCallback = this;
		autoFocusCallback = this;

		// Starting in SUCCESS is what lets the first restartPreview move to PREVIEW and request a
		// frame.
		handlerState = State.SUCCESS;

		// デフォルトカメラIDの準備
		nbOfCamera = Camera.getNumberOfCameras();
		Camera.CameraInfo cInfo = new Camera.CameraInfo();
		// The last back-facing camera wins, and it is the one opened. If none is found,
		// defaultCameraId keeps its default of 0.
		for (int i = 0; i < nbOfCamera; i++) {
			Camera.getCameraInfo(i, cInfo);
			if (cInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// バーコードの描画クラス
		sfvBarcode = (BarcodeScanGLSurfaceView) getActivity().findViewById(
				R.id.sfvBarcodeScanner);
		sfvBarcode.onResume();

		// カメラのサーフェス
		sfvCameraPreview = (SurfaceView) getActivity().findViewById(
				R.id.sfvCameraPreview);
		mHolder = sfvCameraPreview.getHolder();
		// Registering here makes surfaceCreated open and start the camera once the surface exists;
		// onPause removes it again.
		mHolder.addCallback(this);
		// Before Honeycomb a camera preview surface has to be declared as push-buffer type.
		if (Util.isHoneycomb() == false) {
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// サウンド再生を許可
		playSound = true;

		// onPause drops the scan handler; resuming takes back the one onCreate registered.
		scanHandler = MainApplication.getScanHandler();
	}

	@Override
	public void onPause() {
		super.onPause();

		// サウンド停止
		stopMediaPlayer();
		// Cleared so that startMediaPlayer plays nothing between onPause and the next onResume.
		playSound = false;

		// カメラ停止
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

		// 処理完了
		// No decode thread runs until the surface has opened a camera.
		if (scanHandler != null && mDecodeThread != null) {
			// DONE stops scanHandler from calling autoFocus for auto_focus messages still queued.
			handlerState = State.DONE;
			mDecodeThread.getHandler().sendEmptyMessage(R.id.quit);
			try {
				// Waits at most 500 ms for the decode thread to end; if it has not ended, teardown
				// simply continues.
				mDecodeThread.join(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Drops pending results. After scanHandler is null, onAutoFocus and restartPreview
			// post nothing more until onResume takes the handler back.
			scanHandler.removeMessages(R.id.decode_succeeded);
			scanHandler.removeMessages(R.id.decode_faild);
			scanHandler = null;
		}

		// サーフェス解放
		sfvCameraPreview = (SurfaceView) getActivity().findViewById(
				R.id.sfvCameraPreview);
		mHolder = sfvCameraPreview.getHolder();
		// Removing the callback keeps surfaceCreated from reopening the camera while paused.
		mHolder.removeCallback(this);
		sfvBarcode = (BarcodeScanGLSurfaceView) getActivity().findViewById(
				R.id.sfvBarcodeScanner);
		sfvBarcode.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// カメラ設定
		if (mCamera == null && nbOfCamera > 0) {
			mCamera = Camera.open(defaultCameraId);
			mCamera.setPreviewCallback(previewCallback);
		}

		if (mCamera != null) {
			// An IOException from setPreviewDisplay skips configuration and preview start, leaving
			// the camera open but idle.
			try {
				// プレビューセット
				mCamera.setPreviewDisplay(mHolder);
				configurationManager.initFromCameraParameters(mCamera);
				configurationManager.setDesiredCameraParameters(mCamera);

				// プレビュー開始
				startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Nothing.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nothing.
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// getHandler waits until the decode thread is ready, so a frame that arrives before then
		// is still decoded.
		if (mDecodeThread.getHandler() != null) {
			// Each frame is sent as a decode message with the camera resolution width in arg1,
			// height in arg2 and the raw frame bytes as obj.
			Message message = mDecodeThread
					.getHandler()
					.obtainMessage(R.id.decode,
							configurationManager.getCameraResolution().x,
							configurationManager.getCameraResolution().y, data);
			message.sendToTarget();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (scanHandler != null) {
			// Together with the auto_focus case in scanHandler this forms a loop: focus finishes,
			// the next request is posted 1600 ms later, and it runs only if the state is then
			// PREVIEW.
			Message message = scanHandler.obtainMessage(R.id.auto_focus,
					Boolean.valueOf(success));
			scanHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL);
		}
	}

	public void startScan() {
		// Posted to uiHandler so callers off the main thread can use it. Setting status 2 is what
		// allows getDecodeResult to act on a code.
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				MainApplication.setScanStatus(2);
				View lytProgress = getActivity()
						.findViewById(R.id.lytProgress);
				lytProgress.setVisibility(View.GONE);

				// サウンド再生
				startMediaPlayer(R.raw.reader_sound, true);
			}
		});
	}

	private void startMediaPlayer(int resId, boolean looping) {
		// An existing player is released, whether it is still playing or has finished.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(
						"PowerRanger_SharedPreferences",
						Context.MODE_PRIVATE);
		boolean isSound = sharedPreferences.getBoolean("play_sound", true);
		// Sound plays only if the fragment is resumed and the stored "play_sound" preference,
		// which defaults to true, is on.
		if (playSound != true || isSound != true) {
			return;
		}

		// create returns null when the resource cannot be prepared, and then no sound plays.
		mMediaPlayer = MediaPlayer.create(getActivity(), resId);
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(looping);
			mMediaPlayer.start();
		}
	}

	private void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private Rect getFramingRect() {
		if (mCamera == null) {
			return null;
		}
		if (framingRect == null) {
			// Width and height equal the screen, so both offsets work out to 0 and the area is the
			// whole screen, e.g. a 720x1280 screen gives (0,0,720,1280).
			int width = configurationManager.getScreenResolution().x;
			int height = configurationManager.getScreenResolution().y;

			int leftOffset = (configurationManager.getScreenResolution().x - width) / 2;
			int topOffset = (configurationManager.getScreenResolution().y - height) / 2;

			framingRect = new Rect(leftOffset, topOffset, leftOffset + width,
					topOffset + height);
		}
		return framingRect;
	}

	private Rect getFramingRectInPreview() {
		Rect rect = getFramingRect();
		if (rect == null) {
			return null;
		}
		if (framingRectInPreview == null) {
			Rect tmpRect = new Rect(rect);
			Point cameraResolution = configurationManager.getCameraResolution();
			Point screenResolution = configurationManager.getScreenResolution();

			// Screen x values scale by camera y / screen x, and screen y values by camera x /
			// screen y. For example, screen 720x1280 and camera 640x480 turn (0,0,720,1280) into
			// right 720*480/720=480 and bottom 1280*640/1280=640.
			tmpRect.left = tmpRect.left * cameraResolution.y
					/ screenResolution.x;
			tmpRect.bottom = tmpRect.bottom * cameraResolution.x
					/ screenResolution.y;
			tmpRect.right = tmpRect.right * cameraResolution.y
					/ screenResolution.x;
			tmpRect.top = tmpRect.top * cameraResolution.x / screenResolution.y;

			framingRectInPreview = tmpRect;
		}
		return framingRectInPreview;
	}

	/**
	 * Returns null while no camera is open; otherwise crops the frame to the preview-space rect,
	 * with false meaning the image is not mirrored horizontally.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width,
			int height) {

		Rect rect = getFramingRectInPreview();
		if (null == rect) {
			return null;
		}

		// Go ahead and assume it's YUV rather than die.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left,
				rect.top, rect.width(), rect.height(), false);
	}

	private void getDecodeResult(Result result) {
		ParsedResult parsedResult = ResultParser.parseResult(result);
		String resultString = parsedResult.getDisplayResult();
		// Carriage returns are stripped, so a payload "A1\r" matches the map key "A1".
		resultString = resultString.replace("\r", "");

		// 登録されていないコード、またはスキャン中でない場合はプレビュー再開
		Map<String, String> videoUrlMap = MainApplication.getVideoUrlMap();
		// Unknown codes, a missing map, or a status other than 2 all send restart_preview, which
		// waits for the next frame.
		if (videoUrlMap == null
				|| videoUrlMap.containsKey(resultString) == false
				|| MainApplication.getScanStatus() != 2) {
			if (scanHandler != null) {
				scanHandler.sendEmptyMessageDelayed(R.id.restart_preview, 0L);
			}
			return;
		}
		// Status 0 makes any later result restart the preview instead of starting a second load.
		MainApplication.setScanStatus(0);

		// バーコード描画クラスのアニメーションタイプをロード中に変更
		sfvBarcode = (BarcodeScanGLSurfaceView) getActivity().findViewById(
				R.id.sfvBarcodeScanner);
		sfvBarcode.setAnimeType(2);

		// サウンド再生
		startMediaPlayer(R.raw.load_sound, false);

		// 動画読み込み
		String videoUrl = videoUrlMap.get(resultString);
		mLoadVideoContentTask = new LoadVideoContentTask();
		mLoadVideoContentTask.execute(videoUrl);

		// カメラ解放
		stopPreview();
		sfvCameraPreview = (SurfaceView) getActivity().findViewById(
				R.id.sfvCameraPreview);
		sfvCameraPreview.setVisibility(SurfaceView.INVISIBLE);
	}

	private void startPreview() {

		// Must be SUCCESS so that the restartPreview call below switches to PREVIEW and requests
		// the first frame and focus.
		handlerState = State.SUCCESS;

		// Each start creates a new DecodeThread, after the previous one is told to quit.
		if (mDecodeThread != null) {
			// The old thread is told to quit but not joined, so for a moment two decode threads
			// may exist.
			mDecodeThread.getHandler().sendEmptyMessage(R.id.quit);
		}
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();

		// The parameters are read and written back unchanged before the preview starts.
		Camera.Parameters parameters = mCamera.getParameters();
		mCamera.setParameters(parameters);
		mCamera.startPreview();

		restartPreview();
	}

	private void restartPreview() {
		// Only acts from SUCCESS; calling it while already in PREVIEW does nothing.
		if (handlerState == State.SUCCESS) {
			handlerState = State.PREVIEW;

			if (mCamera != null) {
				mCamera.setOneShotPreviewCallback(previewCallback);
				// Needs scanHandler to be non-null, as it is between onResume and onPause.
				scanHandler.sendEmptyMessage(R.id.auto_focus);
			}

		}
	}

	private void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// The callback is cleared before release so that no frame arrives for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private class LoadVideoContentTask extends AsyncTask<String, Integer, String> {

		private static final int RESULT_OK = 200;
		private static final int RESULT_NG = 300;
		private static final int CONNECT_TIMEOUT = 60000;

		public LoadVideoContentTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";

			// A null or empty URL returns an empty string without touching the network.
			if (params[0] == null || "".equals(params[0])) {
				return result;
			}

			HttpURLConnection connection = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setInstanceFollowRedirects(true);
				connection.connect();
				int httpResult = connection.getResponseCode();
				// Only statuses 200 through 299 count as success, e.g. 200 or 204; any other
				// status, a bad URL or an I/O error leaves the result empty.
				if (httpResult >= RESULT_OK && httpResult < RESULT_NG) {
					result = connection.getURL().toString();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || "".equals(result)) {
				// 動画のURLを取得出来なかった時はエラーダイアログを表示
				MainApplication.setScanStatus(4);

				FragmentManager frgManager = getActivity()
						.getSupportFragmentManager();
				UnreproducibleDialog unreproducibleDialog = new UnreproducibleDialog();
				unreproducibleDialog.setCancelable(false);
				unreproducibleDialog.show(frgManager, "unreproducible_dialog");
				return;
			}

			// 動画準備フラグメントへ切り替え
			FragmentManager frgManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction frgTransaction = frgManager.beginTransaction();

			Fragment frgBarcode = frgManager
					.findFragmentById(R.id.frgBarcodeScanner);
			VideoFragment frgVideo = (VideoFragment) frgManager
					.findFragmentById(R.id.frgVideo);
			// The video fragment is given the resolved URL before the transaction swaps which
			// fragment is visible.
			frgVideo.loadVideo(result);

			frgTransaction.hide(frgBarcode);
			frgTransaction.show(frgVideo);
			frgTransaction.commit();
		}
	}

	private Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.return_scan_result:
				// The intent carried in obj becomes the activity result, and the activity closes.
				getActivity().setResult(Activity.RESULT_OK, (Intent) msg.obj);
				getActivity().finish();
				break;
			case R.id.auto_focus:
				// プレビュー中はオートフォーカスを行う
				if (mCamera != null && handlerState == State.PREVIEW) {
					mCamera.autoFocus(autoFocusCallback);
				}
				break;
			case R.id.decode_faild:
				// デコードが失敗し、もう一度再開する
				handlerState = State.PREVIEW;
				if (mCamera != null) {
					mCamera.setOneShotPreviewCallback(previewCallback);
				}
				break;
			case R.id.decode_succeeded:
				// デコードが成功し、結果を処理する
				handlerState = State.SUCCESS;
				getDecodeResult((Result) msg.obj);
				break;
			case R.id.restart_preview:
				// プレビュー状態に戻し、次のフレームを待つ
				if (handlerState == State.SUCCESS) {
					handlerState = State.PREVIEW;
				}
				if (mCamera != null) {
					mCamera.setOneShotPreviewCallback(previewCallback);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * カメラを再開してスキャンを再開する
	 */
	public void restartCamera() {
		// Repeats the open, configure and start steps of surfaceCreated using the holder found in
		// the last onResume. It then calls startScan, which sets status 2 again and starts the
		// looping reader sound.
		MainApplication.setScanStatus(2);

		sfvBarcode = (BarcodeScanGLSurfaceView) getActivity().findViewById(
				R.id.sfvBarcodeScanner);
		sfvBarcode.setAnimeType(1);

		sfvBarcode.setVisibility(SurfaceView.VISIBLE);

		// カメラ設定
		if (mCamera == null && nbOfCamera > 0) {
			mCamera = Camera.open(defaultCameraId);
			mCamera.setPreviewCallback(previewCallback);
		}

		if (mCamera != null) {
			try {
				// プレビューセット
				mCamera.setPreviewDisplay(mHolder);
				configurationManager.initFromCameraParameters(mCamera);
				configurationManager.setDesiredCameraParameters(mCamera);
				
				// プレビュー開始
				startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// スキャン開始とサウンド再生
		startScan();

		sfvCameraPreview = (SurfaceView) getActivity().findViewById(
				R.id.sfvCameraPreview);
		sfvCameraPreview.setVisibility(SurfaceView.VISIBLE);

	}

	public void setInvisible() {
		// sfvBarcode must already have been looked up, which onResume does.
		sfvBarcode.setVisibility(SurfaceView.INVISIBLE);
	}
}
