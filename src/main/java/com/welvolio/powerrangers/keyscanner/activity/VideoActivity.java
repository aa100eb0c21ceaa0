/*
 * Plays a battle video full screen for the ranger and boss named in the intent extras, then opens
 * BattleResultActivity with a "win" or "lose" result. onCreate reads the extras and applies the
 * sound preference by muting the music stream. It looks up the ranger to build the video file path
 * from its attack type and the boss id under the app's external files directory. Playback starts
 * once the VideoView is prepared. The completion listener hands off to the result screen and
 * finishes, and onDestroy puts back the volume saved in onCreate.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.util.FileUtil;
import com.welvolio.powerrangers.keyscanner.util.ViddlerUtil;

public class VideoActivity extends BaseActivity {
	public static final String RANGER_ID = "ranger_id";
	public static final String BOSS_ID = "boss_id";
	/**
	 * When this extra is true the result screen is started with "lose", otherwise with "win".
	 */
	public static final String START_MODE = "Start_Mode";
	private VideoView videoView;
	/**
	 * Value of the play_sound preference, defaulting to true, so sound is on unless it was saved
	 * as false.
	 */
	private boolean isPlay;
	/**
	 * Only set when sound is off; it holds the music volume from before muting so onDestroy can
	 * restore it.
	 */
	private int musicVolume;

	private String appCode;
	private int bossId;

	private boolean mode_trial = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Action Barを非表示
		getSupportActionBar().hide();

		Bundle extras = getIntent().getExtras();
		// Without extras, appCode stays null, bossId stays 0 and the result is "win".
		if (extras != null) {
			appCode = extras.getString(RANGER_ID);
			bossId = extras.getInt(BOSS_ID);
		    mode_trial = extras.getBoolean(START_MODE);
		}

		// 音声設定
		SharedPreferences mPrefs = getSharedPreferences(
				"PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
		isPlay = mPrefs.getBoolean("play_sound", true);

		if (!isPlay) {
			// Sound off sets the device-wide music stream volume to 0, with no volume UI;
			// onDestroy sets the volume it had back.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					0);
		}

		RangerItem rItem = RangerDao.selectByAppCode(getApplicationContext(), appCode);
		// 読み込みVideoのPATH
		String videoPath = FileUtil.connectPath(getExternalFilesDir(null)
				.toString(), "Movie/Movie/");
		// The file sits under <external files dir>/Movie/Movie/, followed by the part ViddlerUtil
		// derives from the ranger's attack type and the boss id.
		videoPath = FileUtil.connectPath(videoPath, ViddlerUtil.getVideoPath(rItem.getAttackType(), bossId));
		
		videoView = (VideoView) findViewById(R.id.vdoRanger);
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				Intent intent = new Intent(MainApplication.getContext(),
						BattleResultActivity.class);
				intent.putExtra("appCode", appCode);
				// The same appCode is passed on so the result screen shows the ranger that was
				// played.
				if(mode_trial) {
				    intent.putExtra("start_mode", "lose");
				} else {
				    intent.putExtra("start_mode", "win");
				}
				startActivity(intent);
				// Finishing removes the video from the back stack, so Back on the result screen
				// does not replay it.
				finish();
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback is started here and not right after setVideoURI, because the video can
				// only start once the player has loaded it.
				videoView.start();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same isPlay test as onCreate, so the volume is only written back when it was
		// saved there.
		if (!isPlay) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_video;
	}

}
