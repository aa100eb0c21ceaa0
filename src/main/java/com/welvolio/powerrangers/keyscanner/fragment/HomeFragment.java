/*
 * Runs the home menu. A single touch listener on the whole layout hit-tests five image buttons by
 * position and by the opacity of the touched pixel. It shows the pressed drawable on ACTION_DOWN,
 * launches the matching activity on ACTION_UP, and then restores every normal drawable. Separate
 * click listeners open HelpActivity with a locale-specific asset URL, open InfoActivity, and
 * toggle the "play_sound" preference, passing the new value to MainApplication.playThemaSound.
 * changeMode forwards a mode index to MainFragment.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.CollectionActivity;
import com.welvolio.powerrangers.keyscanner.activity.HelpActivity;
import com.welvolio.powerrangers.keyscanner.activity.HeroActivity;
import com.welvolio.powerrangers.keyscanner.activity.InfoActivity;
import com.welvolio.powerrangers.keyscanner.activity.ScoreActivity;
import com.welvolio.powerrangers.keyscanner.activity.SummonHeroActivity;
import com.welvolio.powerrangers.keyscanner.activity.TrialActivity;
import com.welvolio.powerrangers.keyscanner.locale.LocaleUtil;

public class HomeFragment extends Fragment
{
	
	private Button   btnKey;
	private Button   btnCard;
	private TextView txtInfo;
	private TextView txtHelp;
	private TextView txtSound;
	/**
	 * Mirrors the "play_sound" preference, which is true when unset.
	 */
	private boolean isSound;
	
	private SharedPreferences preferences;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		// Private preferences file that holds the sound setting.
		preferences = getActivity().getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
		
		final View homeView = inflater.inflate(R.layout.frg_home2, null);
		
		// The three arrays are parallel: index i names one image view, its pressed drawable and
		// its normal drawable, so their order must match.
		final int[] imageList = { R.id.image_morph, R.id.image_scan, R.id.image_score, R.id.image_summon_key_collection, R.id.image_trial_battle };
		final int[] buttonIdPressed = {
			R.drawable.btn_morph_pressed, R.drawable.btn_scan_pressed,
			R.drawable.btn_score_pressed, R.drawable.btn_summon_pressed,
			R.drawable.btn_trial_pressed
		};
		final int[] buttonId = { R.drawable.btn_morph, R.drawable.btn_scan, R.drawable.btn_score, R.drawable.btn_summon, R.drawable.btn_trial };

		// home画面メニュータッチイベント
		final View.OnTouchListener MenuTouchListener = new View.OnTouchListener() {

			// 画面切り替え
			public void changeActivity(final int menuId) {
				
				switch (menuId) {
				// スコアボタン
				case R.id.image_score:					
					final Intent scoreIntent = new Intent(getActivity().getApplicationContext(), ScoreActivity.class);
					startActivity(scoreIntent);
					break;
				// トライアルボタン
				case R.id.image_trial_battle:					
					final Intent trialIntent = new Intent(getActivity().getApplicationContext(), TrialActivity.class);
					startActivity(trialIntent);					
					break;
				// カードコレクションボタン
				case R.id.image_summon_key_collection:					
					final Intent colIntent = new Intent(getActivity().getApplicationContext(), CollectionActivity.class);
					startActivity(colIntent);
					break;
				// モーフボタン	
				case R.id.image_morph:					
					final Intent heroIntent = new Intent(getActivity().getApplicationContext(), HeroActivity.class);
					startActivity(heroIntent);
					getActivity().finish();
					break;
				// スキャンボタン	
				case R.id.image_scan:					
					final Intent summonIntent = new Intent(getActivity().getApplicationContext(), SummonHeroActivity.class);					
					startActivity(summonIntent);					
					break;
				// どこも押されなかった場合
				default:
					break;
				}

			}

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				Log.d("event", "event : " + event.getAction());

				// Images are checked in array order, and the first one whose touched pixel is not
				// transparent takes the event, so the clear areas of a button pass touches on to
				// later images.
				for (int i = 0; i < imageList.length; i++) {
					final ImageView imageView = (ImageView) homeView.findViewById(imageList[i]);
					// getLeft and getTop are relative to the image's parent, so this offset is
					// right when that parent is homeView; a touch at (150, 300) on an image at
					// left 100, top 250 gives (50, 50).
					final int posX = (int) event.getX() - imageView.getLeft();
					final int posY = (int) event.getY() - imageView.getTop();					
										
					if (posX >= 0 && posY >= 0 && posX < imageView.getWidth() && posY < imageView.getHeight()) {
						// The drawing cache is copied into a bitmap so the pixel under the touch
						// can be read; Color.TRANSPARENT is 0, so only a fully clear pixel counts
						// as a miss.
						imageView.setDrawingCacheEnabled(true);
						final Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
						final int pixelColor = bitmap.getPixel(posX, posY);

						if (pixelColor != Color.TRANSPARENT) {
							// Other actions, such as moves, change nothing for the hit image.
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									imageView.setImageDrawable(getActivity().getResources().getDrawable(buttonIdPressed[i]));
									break;
								case MotionEvent.ACTION_UP:
									changeActivity(imageList[i]);
									break;
							}
							// This break leaves the for loop, not the switch, so at most one image
							// reacts per event.
							break;
						}
					}
				}

				// On release every image gets its normal drawable back, whether or not one was hit
				// or an activity started.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					for (int i = 0; i < imageList.length; i++) {
						final ImageView imageView = (ImageView) homeView.findViewById(imageList[i]);
						imageView.setImageDrawable(getActivity().getResources().getDrawable(buttonId[i]));
					}

				}

				// Consuming every event keeps the rest of the gesture, up to its up event, coming
				// to this listener.
				return true;
			}
		};

		// 各ボタンのイベント登録
		homeView.setOnTouchListener(MenuTouchListener);
		
		txtHelp = (TextView) homeView.findViewById(R.id.txtKeyHelp);
		txtHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(HomeFragment.this.getActivity()
						.getApplicationContext(), HelpActivity.class);
				String url = "file:///android_asset/help/Key/en.html";
				final String locale = LocaleUtil.get();
				url = url.replaceAll("en.html", locale + ".html");
				intent.putExtra(HelpFragment.HELP_PATH, url);
				HomeFragment.this.startActivity(intent);
			}
		});
		
		txtInfo = (TextView) homeView.findViewById(R.id.txtInfo);
		txtInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final Intent infoIntent = new Intent(HomeFragment.this.getActivity().getApplicationContext(), InfoActivity.class);
				HomeFragment.this.startActivity(infoIntent);
			}
		});
		
		// Read before any click can change it, so the initial icon set below matches the stored
		// value.
		isSound = preferences.getBoolean("play_sound", true);
		txtSound = (TextView) homeView.findViewById(R.id.txtSound);
		txtSound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Flips the setting and its icon, saves it synchronously with commit, then passes
				// the new value to MainApplication.playThemaSound.
				if (isSound) {
					isSound = false;
					txtSound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sound_off, 0, 0);
				} else {
					isSound = true;
					txtSound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sound, 0, 0);
				}
				
				final SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("play_sound", isSound);
				editor.commit();
				
				MainApplication.playThemaSound(isSound);
			}
		});
		
		// Set sound icon
		if (isSound) {
			txtSound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sound, 0, 0);
		} else {
			txtSound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sound_off, 0, 0);
		}
		
		return homeView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Asks the main fragment to change its current mode
	 * @param modeIdx Value of int that points to fragment mode 
	 */
	public void changeMode(final int modeIdx) {
		// Expects a MainFragment with id frgMain in the host activity; the cast throws if another
		// fragment type sits there.
		final MainFragment frgMain = (MainFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frgMain);
		frgMain.toChangeMode(modeIdx);
	}
	
}
