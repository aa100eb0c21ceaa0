package com.welvolio.powerrangers.keyscanner.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.BarcodeScannerFragment;

import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames on its own looper. R.id.decode (arg1, arg2 = camera resolution x, y; obj
 * = the frame) answers R.id.decode_succeeded with the Result or R.id.decode_faild to the scan
 * handler; R.id.quit ends the thread.
 */
public class DecodeThread extends Thread {
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final CountDownLatch ready = new CountDownLatch(1);
	private volatile Handler handler;

	/**
	 * @return the handler for decode and quit messages, once the thread is ready (waits for it)
	 */
	public Handler getHandler() {
		try {
			ready.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.decode:
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					break;
				case R.id.quit:
					Looper.myLooper().quit();
					break;
				default:
					break;
				}
			}
		};
		ready.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		BarcodeScannerFragment frgBarcode = (BarcodeScannerFragment) MainApplication
				.getBarcodeScannerActivity().getSupportFragmentManager()
				.findFragmentById(R.id.frgBarcodeScanner);
		// The camera resolution is kept in portrait order, while the frame's rows run along the
		// camera's landscape width: the frame is height wide and width high.
		PlanarYUVLuminanceSource source = frgBarcode.buildLuminanceSource(data, height, width);
		Result rawResult = null;
		if (source != null) {
			try {
				rawResult = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// Nothing found in this frame.
			} finally {
				multiFormatReader.reset();
			}
		}

		Handler scanHandler = MainApplication.getScanHandler();
		if (rawResult != null) {
			Message.obtain(scanHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(scanHandler, R.id.decode_faild).sendToTarget();
		}
	}
}
