/*
 * Static lookups that turn game inputs into Android resource ids, asset paths and file names:
 * random level-up videos, name and colour call sounds, rank images, pose images, result messages
 * and attack video names. The methods are independent and keep no state. The random ones draw from
 * Math.random on every call, and several return 0 or an empty string when the input matches no
 * case.
 */
package com.welvolio.powerrangers.keyscanner.util;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

public class ViddlerUtil {

	/**
	 * レベルアップ動画のuriを取得
	 * @return
	 */
	public static String getLevelVideoFilePath(){
		String ret = "";

		// The level video is addressed as an android.resource URI. The scheme and this app's
		// package name are joined first, then the raw resource id is appended, so the result names
		// a raw resource of this package by number.
		String filePath = FileUtil.connectPath("android.resource://", MainApplication.getContext().getPackageName());

		ret = FileUtil.connectPath(filePath, String.valueOf(getLevelVideoFileId()));

		return ret;
	}


	/**
	 * レベルアップ動画のIDを取得
	 * @return
	 */
	private static int getLevelVideoFileId(){
		int ret = 0;

		// 動画を6つから1つランダムに取得
		double random = Math.random() * 6;
		// Math.random is in [0, 1), so random lies in [0, 6) and index in 1..6, each about equally
		// likely. For example, 0.5 gives 3.0, floor 3, index 4 and level_4, so the initial 0 in
		// ret is never returned.
		int index =(int) Math.floor(random) + 1;

		switch (index) {
        case 1:
        	ret = R.raw.level_1;
        	break;
        case 2:
        	ret = R.raw.level_2;
        	break;
        case 3:
        	ret = R.raw.level_3;
        	break;
        case 4:
        	ret = R.raw.level_4;
        	break;
        case 5:
        	ret = R.raw.level_5;
        	break;
        case 6:
        	ret = R.raw.level_6;
        	break;
        }

		return ret;
	}

	/**
	 * 特典先のＵＲＬを取得
	 * @return
	 */
	public static String getAdsUrlPath() {

		String ret = "";

		int nRandom = (int)(Math.random() * 4.0D) + 1;
		switch (nRandom)
		{
		default:
			ret = "http://www.google.co.jp/";
			break;
		}

		return ret;
	}

	/**
	 * 降臨戦士呼声のＩＤを取得
	 * @return
	 */
	public static int getNameSoundId(String OracleId) {
		// The id arrives as text, so a value that is not a decimal integer, or null, makes
		// parseInt throw NumberFormatException. Ids 1 and 2 share one sound, and any id outside
		// 1..20, or equal to 18, returns 0.
		int oracleId = Integer.parseInt(OracleId);
		int ret = 0;
		switch(oracleId){
		case 1:
			ret = R.raw.gosei_mighty_morphin;
			break;
		case 2:
			ret = R.raw.gosei_mighty_morphin;
			break;
		case 3:
			ret = R.raw.gosei_zeo;
			break;
		case 4:
			ret = R.raw.gosei_turbo;
			break;
		case 5:
			ret = R.raw.gosei_in_space;
			break;
		case 6:
			ret = R.raw.gosei_lost_galaxy;
			break;
		case 7:
			ret = R.raw.gosei_light_speed_rescue;
			break;
		case 8:
			ret = R.raw.gosei_time_force;
			break;
		case 9:
			ret = R.raw.gosei_wild_force;
			break;
		case 10:
			ret = R.raw.gosei_ninja_storm;
			break;
		case 11:
			ret = R.raw.gosei_dino_thunder;
			break;
		case 12:
			ret = R.raw.gosei_spd;
			break;
		case 13:
			ret = R.raw.gosei_mystic_force;
			break;
		case 14:
			ret = R.raw.gosei_operation_overdrive;
			break;
		case 15:
			ret = R.raw.gosei_jungle_fury;
			break;
		case 16:
			ret = R.raw.gosei_rpm;
			break;
		case 17:
			ret = R.raw.gosei_samurai;
			break;
		case 19:
			ret = R.raw.gosei_megaforce;
			break;
		case 20:
			ret = R.raw.gosei_super_megaforce;
			break;
		}
		return ret;
	}

	/**
	 * 各色の呼声のＩＤを取得
	 * @return
	 */
	public static int getColorSoundId(String color) {
		int ret = 0;

		// color must not be null, since equals is called on it. Codes with no branch of their own
		// fall through to the red sound, the same as color_A and color_J.
		if (color.equals("color_A") || color.equals("color_J")) {
			ret = R.raw.gosei_red;
		}
		else if (color.equals("color_B") || color.equals("color_C") || color.equals("color_I")
				|| color.equals("color_K")) {
			ret = R.raw.gosei_blue;
		}
		else if (color.equals("color_D")) {
			ret = R.raw.gosei_yellow;
		}
		else if (color.equals("color_E")) {
			ret = R.raw.gosei_green;
		}
		else if (color.equals("color_F")) {
			ret = R.raw.gosei_pink;
		}
		else if (color.equals("color_M")) {
			ret = R.raw.gosei_silver;
		}
		else if (color.equals("color_L")) {
			ret = R.raw.gosei_gold;
		}
		else if (color.equals("color_G")) {
			ret = R.raw.gosei_black;
		}
		else if (color.equals("color_H")) {
			ret = R.raw.gosei_white;
		}
		else {
			ret = R.raw.gosei_red;
		}

		return ret;
	}

	/**
	 * 各ランクのイメージＩＤを取得
	 * @return
	 */
	public static int getRankImageId(int rank) {

		int ret = 0;
		// Ranks 1..10 map to score_txt1..score_txt10, and any other rank returns 0.
		switch (rank){
		case 1:
			ret = R.drawable.score_txt1;
			break;
		case 2:
			ret = R.drawable.score_txt2;
			break;
		case 3:
			ret = R.drawable.score_txt3;
			break;
		case 4:
			ret = R.drawable.score_txt4;
			break;
		case 5:
			ret = R.drawable.score_txt5;
			break;
		case 6:
			ret = R.drawable.score_txt6;
			break;
		case 7:
			ret = R.drawable.score_txt7;
			break;
		case 8:
			ret = R.drawable.score_txt8;
			break;
		case 9:
			ret = R.drawable.score_txt9;
			break;
		case 10:
			ret = R.drawable.score_txt10;
			break;
		}

		return ret;
	}

	/**
	 * ポーズImage
	 * @return
	 */
	public static String getPoseImagePath(int poseId) {
		String ranger = "";
		// Pose ids 1..17, 19 and 20 give a relative path under PowerRangerScanner/Ranger/Pose/
		// with a two-digit file number, so 7 gives pose07.png. Every other id, 18 included,
		// returns the empty string.
		switch (poseId) {
		case 1:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose01.png");
			break;
		case 2:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose02.png");
			break;
		case 3:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose03.png");
			break;
		case 4:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose04.png");
			break;
		case 5:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose05.png");
			break;
		case 6:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose06.png");
			break;
		case 7:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose07.png");
			break;
		case 8:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose08.png");
			break;
		case 9:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose09.png");
			break;
		case 10:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose10.png");
			break;
		case 11:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose11.png");
			break;
		case 12:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose12.png");
			break;
		case 13:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose13.png");
			break;
		case 14:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose14.png");
			break;
		case 15:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose15.png");
			break;
		case 16:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose16.png");
			break;
		case 17:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose17.png");
			break;
		case 19:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose19.png");
			break;
		case 20:
			ranger = FileUtil.connectPath("PowerRangerScanner/Ranger/Pose/", "pose20.png");
			break;
		default:
			break;
		}
		return ranger;
	}

	/**
	 * 勝利演出時のスコアメッセージ
	 * @return
	 */
	public static int getBattleResultMsg() {
		int msg = 0;

		// Math.random() * 2 lies in [0, 2), so random is 1 or 2 with about even odds, picking the
		// great or the excellent message string id.
		int random = (int)(Math.random() * 2.0D) + 1;
		switch(random){
		case 1:
			msg = R.string.battle_result_msg_great;
			break;
		case 2:
			msg = R.string.battle_result_msg_excellent;
			break;
		}
		return msg;
	}

	/**
	 * 攻撃タイプとボスIDから動画ファイル名を取得
	 * @param attackType
	 * @param bossId
	 * @return
	 */
	public static String getVideoPath(String attackType, int bossId) {
		String path = "";
		// bossId is a zero-based index into three names whose numbers start at 1, so (fa_B, 2)
		// gives type_b_3.mp4. A bossId outside 0..2 throws ArrayIndexOutOfBoundsException, and an
		// attackType other than fa_A..fa_E, null included, returns the empty string.
		if ("fa_A".equals(attackType)) {
			String[] final_a = { "type_a_1.mp4", "type_a_2.mp4", "type_a_3.mp4" };
			path = final_a[bossId];
		} else if ("fa_B".equals(attackType)) {
			String[] final_b = { "type_b_1.mp4", "type_b_2.mp4", "type_b_3.mp4" };
			path = final_b[bossId];
		} else if ("fa_C".equals(attackType)) {
			String[] final_c = { "type_c_1.mp4", "type_c_2.mp4", "type_c_3.mp4" };
			path = final_c[bossId];
		} else if ("fa_D".equals(attackType)) {
			String[] final_d = { "type_d_1.mp4", "type_d_2.mp4", "type_d_3.mp4" };
			path = final_d[bossId];
		} else if ("fa_E".equals(attackType)) {
			String[] final_e = { "type_e_1.mp4", "type_e_2.mp4", "type_e_3.mp4" };
			path = final_e[bossId];
		}
		return path;
	}

}
