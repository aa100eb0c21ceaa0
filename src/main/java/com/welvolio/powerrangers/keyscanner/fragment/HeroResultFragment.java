package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.MainActivity;
import com.welvolio.powerrangers.keyscanner.util.ImageUtil;

/**
 * Shows the picture HeroFragment took. Save stores it as the face image that the key scan and the
 * battle result read through image_file_name, then returns to the menu.
 */
public class HeroResultFragment extends Fragment {

	private static final String FACE_FILE_NAME = "hero_face.png";

	private ImageView imgHeroResult;
	private Button btnSave;
	private Bitmap mBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View resultView = inflater.inflate(R.layout.frg_hero_result, null);

		imgHeroResult = (ImageView) resultView.findViewById(R.id.imgHeroResult);
		btnSave = (Button) resultView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ImageUtil.getBitmapFromSource(..., "internal_storage") reads the name under the
				// files directory.
				if (ImageUtil.saveBitmapToFile(mBitmap, getActivity().getFilesDir(), FACE_FILE_NAME)) {
					SharedPreferences prefs = getActivity().getSharedPreferences("PowerRanger_SharedPreferences",
							Context.MODE_PRIVATE);
					prefs.edit().putString("image_file_name", FACE_FILE_NAME).commit();
				}
				// As HeroActivity's Home button does.
				Intent mainIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(mainIntent);
				getActivity().finish();
			}
		});

		return resultView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hidden until HeroFragment hands over a picture and shows this fragment.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		imgHeroResult.setImageBitmap(bitmap);
	}
}
