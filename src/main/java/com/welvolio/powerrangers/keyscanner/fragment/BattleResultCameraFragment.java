/*
 * Builds the result picture screen. The view loads a face image whose name is stored in shared
 * preferences. createBitmap adds a half-face ranger PNG read from the main expansion zip, but only
 * for codes that RangerDao knows. The save button snapshots the ranger layout into the device
 * image gallery under a timestamp name, then shows the lose fragment and finishes the activity.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.welvolio.powerrangers.keyscanner.util.ImageUtil;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class BattleResultCameraFragment extends Fragment {

	private RelativeLayout lytRanger; // ランガー部分のレイアウト

	private ImageView imgResult; // 撮影結果の画像
	private Button btnSave; // 保存ボタン
	private Bitmap bmFace;

	private Bitmap bmRanger = null;

	private ImageView imgRanger; // ランガー部分のイメージ

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View cameraView = inflater.inflate(R.layout.frg_result_camera, null);

		lytRanger = (RelativeLayout) cameraView.findViewById(R.id.lytRanger);
		imgResult = (ImageView) cameraView.findViewById(R.id.imgResult);
		imgRanger = (ImageView) cameraView.findViewById(R.id.imgHalfRanger);

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(
						"PowerRanger_SharedPreferences",
						Context.MODE_PRIVATE);
		String imgFacePath = sharedPreferences.getString("image_file_name", "");

		// Loaded once per view creation; createBitmap only displays it, so it must run after
		// onCreateView.
		bmFace = ImageUtil.getBitmapFromSource(getActivity(), imgFacePath, "internal_storage");

		btnSave = (Button) cameraView.findViewById(R.id.btnSaveImage);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 現在時刻
				long currentTime = System.currentTimeMillis();
				String strTime = DateFormat.format("yyyy-MM-dd_kk.mm.ss",
						currentTime).toString();

				// ファイル名
				String fileName = strTime + ".jpg";

				// With the drawing cache enabled, getDrawingCache returns the layout as drawn, and
				// createBitmap copies it so the saved image does not depend on the cache.
				lytRanger.setDrawingCacheEnabled(true);
				Bitmap mBitmap = Bitmap.createBitmap(lytRanger
						.getDrawingCache());
				// A failed insert gives no address: nothing is said and the screen stays.
				if (mBitmap != null && MediaStore.Images.Media.insertImage(getActivity()
						.getContentResolver(), mBitmap, fileName, null) != null) {
					Toast.makeText(getActivity(), "Save Finished!!",
							Toast.LENGTH_LONG).show();

					// フレグメントとactivityを終了させる
					FragmentManager frgManager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction frgTransaction = frgManager
							.beginTransaction();
					BattleResultCameraFragment frgCamera = (BattleResultCameraFragment) frgManager
							.findFragmentById(R.id.frgCamera);
					BattleResultLoseFragment frgLose = (BattleResultLoseFragment) frgManager
							.findFragmentById(R.id.frgLose);
					// The fragments are swapped first and then the activity is finished, so the
					// swap happens only as it closes.
					frgTransaction.show(frgLose);
					frgTransaction.hide(frgCamera);
					frgTransaction.commit();
					
					getActivity().finish();
				}

			}
		});

		return cameraView;
	}

	/**
	 * 結果画像の作成
	 */
	public void createBitmap(String code) {

		// ランガー情報がある場合のみランガー画像を読み込む
		if (RangerDao.selectByAppCode(getActivity(), code) != null) {

			InputStream is = null;
			// Resolves the main expansion file's name to the full path where the downloader saves
			// it.
			String fileName = ExpansionUtil
					.getMainFileName(MainApplication.getContext());
			fileName = Helpers.generateSaveFileName(MainApplication.getContext(),
					fileName);
			// The code is read as a decimal number and zero-padded to three digits, so "7" gives
			// h007.png. A non-numeric code throws NumberFormatException, which is not caught here.
			String filePath = String.format("PowerRangerScanner/Ranger/HalfFace/h%03d.png", Integer.parseInt(code));

			try {
				ZipResourceFile expansionFile = new ZipResourceFile(fileName);
				is = expansionFile.getInputStream(filePath);
				if (is != null) {
					// bmRanger is a field, so if a later code yields no image, the previous ranger
					// bitmap is shown again.
					bmRanger = BitmapFactory.decodeStream(is);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// imgResult and imgRanger come from onCreateView, so this method must be called after the
		// view exists.
		if (bmFace != null) {
			imgResult.setImageBitmap(bmFace);
		}

		if (bmRanger != null) {
			imgRanger.setImageBitmap(bmRanger);
		}
	}

}
