/*
 * Shows the win-result screen for one ranger. createDetailUI takes an app code, plays a win sound
 * when the stored preference allows, fills in the ranger's name from the database and loads its
 * picture from a zip expansion file. The camera button swaps this fragment for the camera fragment
 * in the same activity and forwards the same code. createDetailUI must therefore run before that
 * button is pressed, or an empty code is sent. One MediaPlayer field is shared by the sound
 * methods and released on pause.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.welvolio.powerrangers.keyscanner.util.ViddlerUtil;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class BattleResultWinFragment extends Fragment {

    /**
     * Stays empty until createDetailUI stores a code; the camera button forwards whatever is here.
     */
    private String mAppCode = "";
    /**
     * Read once in onCreateView from shared preferences and defaults to true when the key was
     * never saved. It gates the theme call and the win sound.
     */
    private boolean playsound;

    private ImageView imgRanger;
    private ImageButton ibtCamera;
    private ImageButton ibtSkip;
    private TextView txtName;
    private TextView txtLabel;

    /**
     * Holds the current player, or null when none has been created or after onPause released it.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View winView = inflater.inflate(R.layout.frg_result_win, null);

        // 音を流す
        playsound = getActivity().getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE).getBoolean("play_sound", true);
        if(playsound) {
            MainApplication.playThemaSound(false);
        }

        // ランジャーの画像を表示する
        imgRanger = (ImageView)winView.findViewById(R.id.imgBattleRanger);

        // ランジャーの名前
        txtName = (TextView)winView.findViewById(R.id.txtName);

        // 「勝利」とか表示する
        txtLabel = (TextView)winView.findViewById(R.id.txtLabel);

        ibtCamera = (ImageButton)winView.findViewById(R.id.ibtCamera);
        ibtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fragments are found by their layout ids in the activity's fragment manager,
                // so both must be declared in the activity's layout.
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                FragmentTransaction frgTransaction = frgManager.beginTransaction();
                BattleResultWinFragment frgWin = (BattleResultWinFragment)frgManager.findFragmentById(R.id.frgWin);
                BattleResultCameraFragment frgCamera = (BattleResultCameraFragment)frgManager.findFragmentById(R.id.frgCamera);

                frgTransaction.show(frgCamera);
                frgTransaction.hide(frgWin);

                // commit is asynchronous, so createBitmap below runs with the stored code before
                // the show and hide have taken effect.
                frgTransaction.commit();

                frgCamera.createBitmap(mAppCode);
            }
        });

        return winView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 再生中の音を止めて解放する
        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    // 音を鳴らすメソッド
    private void startMediaPlayer(int res) {
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if(playsound) {
            // MediaPlayer.create returns null when the resource cannot be prepared, so start is
            // guarded below.
            mMediaPlayer = MediaPlayer.create(getActivity(), res);

            if(mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                mMediaPlayer.start();
            }
        }
    }

    /**
     * The sound starts before the database lookup, so it plays even when no ranger matches
     * appCode. The view fields must already exist, so this has to run after onCreateView.
     */
    public void createDetailUI(String appCode) {
        mAppCode = appCode;

        if(playsound) {
            startMediaPlayer(R.raw.win);
        }

        RangerItem rangerItem = RangerDao.selectByAppCode(getActivity(), appCode);

        // With no matching row, the name, label and image are left as they were.
        if(rangerItem != null) {
            // Nameを代入する
            txtName.setText(rangerItem.getRangerName());
            txtLabel.setText(ViddlerUtil.getBattleResultMsg());

            Bitmap bmRanger = null;
            InputStream istm = null;

            // 圧縮ファイルより画像を表示する
            String fileName = ExpansionUtil.getMainFileName(MainApplication.getContext());
            fileName = Helpers.generateSaveFileName(MainApplication.getContext(), fileName);

            try {
                ZipResourceFile zip = new ZipResourceFile(fileName);
                // The numeric code is zero-padded to at least three digits, e.g. "7" becomes
                // PowerRangerScanner/Ranger/All/007.png. A code that is not an integer throws
                // NumberFormatException, which the IOException handler does not catch.
                String appCodeImg = String.format("PowerRangerScanner/Ranger/All/%03d.png", Integer.parseInt(mAppCode));
                istm = zip.getInputStream(appCodeImg);

                // getInputStream gives null for an absent entry, and decodeStream gives null for
                // data it cannot decode; either way the previous image stays.
                if(istm != null) {
                    bmRanger = BitmapFactory.decodeStream(istm);
                }

                if(bmRanger != null) {
                    imgRanger.setImageBitmap(bmRanger);
                }

            }catch(IOException e) {
                e.printStackTrace();
            }finally {
                // The stream is closed whether or not decoding worked; a failure to close is only
                // logged.
                try {
                    if(istm != null) {
                        istm.close();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

}
