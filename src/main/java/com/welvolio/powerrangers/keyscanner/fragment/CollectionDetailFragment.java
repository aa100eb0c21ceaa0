/*
 * Shows one collected ranger. The collection grid calls createDetailUI with an app code, which
 * fills in the name from the database and the image from the zip expansion file, and stores the
 * code. The battle button then starts the battle activity for that code and finishes the current
 * activity. The lifecycle overrides only call through to the superclass.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.BattleActivity;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class CollectionDetailFragment extends Fragment {
    private ImageView imgRanger;
    private TextView txtName;
    private Button btnBattle;
    /**
     * Set by createDetailUI. If the battle button is pressed before any code arrives, it is still
     * null and is sent as a null extra.
     */
    private String mAppCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates) {
        View colDetailView = inflater.inflate(R.layout.frg_collection_detail, null);

        btnBattle = (Button)colDetailView.findViewById(R.id.btnColBattle);
        btnBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BattleActivityを呼び出す
                Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
                // The code travels as the Ranger_Type extra with Start_Mode false. Finishing the
                // activity means going back from the battle screen does not return here.
                intent.putExtra("Ranger_Type", mAppCode);
                intent.putExtra("Start_Mode", false);

                startActivity(intent);
                getActivity().finish();
            }
        });

        imgRanger = (ImageView)colDetailView.findViewById(R.id.imgColRanger);
        txtName = (TextView)colDetailView.findViewById(R.id.txtColName);

        return colDetailView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
     * appCode must be a decimal integer string, because it is parsed to build the image path. The
     * view fields must already exist, so this has to run after onCreateView.
     */
    public void createDetailUI(String appCode) {

        mAppCode = appCode;

        RangerItem rangerItem = RangerDao.selectByAppCode(getActivity(), appCode);

        // No row for the code leaves the previous name and picture on screen, though mAppCode has
        // already changed.
        if(rangerItem != null) {

            // 名前を設定する
            txtName.setText(rangerItem.getRangerName());

            Bitmap bmRanger = null;

            // 圧縮ファイルより画像を表示する
            // 先にInputStreamを定義、使い終わったらcloseする
            InputStream istm = null;

            // The expansion file name becomes a full path under the app's expansion storage
            // through the downloader Helpers.
            String fileName = ExpansionUtil.getMainFileName(MainApplication.getContext());
            fileName = Helpers.generateSaveFileName(MainApplication.getContext(), fileName);

            try {
                ZipResourceFile zip = new ZipResourceFile(fileName);
                // %03d sets a minimum width: "42" gives 042.png, "123" stays 123.png and "1234"
                // gives 1234.png. A code that is not an integer throws NumberFormatException,
                // which the IOException handler below does not catch.
                String appCodeImg = String.format("PowerRangerScanner/Ranger/All/%03d.png", Integer.parseInt(appCode));
                istm = zip.getInputStream(appCodeImg);

                // A missing entry or undecodable bytes yield null, leaving the old picture in
                // place.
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
