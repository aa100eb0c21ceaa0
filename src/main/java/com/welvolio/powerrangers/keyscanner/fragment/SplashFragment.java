/*
 * Runs the startup chain behind the splash screen, in which background tasks and a message handler
 * take turns until the main screen opens. On a new app version it first clears the ranger and
 * collection tables and keeps the previously scanned codes in a field. A movie-list task fetches
 * or reads an encrypted list, decrypts it into a code-to-URL map for MainApplication, and posts 3
 * or 4. The handler then checks the expansion file and posts 5, which loads the code list and
 * posts 2. The last task seeds scores and collection images, starts MainActivity and finishes this
 * activity.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.MainActivity;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.db.ScoreDao;
import com.welvolio.powerrangers.keyscanner.dialog.ContentDeployDialog;
import com.welvolio.powerrangers.keyscanner.dialog.DownloadDialog;
import com.welvolio.powerrangers.keyscanner.dialog.NetworkUnconnectedDialog;
import com.welvolio.powerrangers.keyscanner.locale.LocaleUtil;
import com.welvolio.powerrangers.keyscanner.model.CollectionItem;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.model.ScoreItem;
import com.welvolio.powerrangers.keyscanner.setting.BasicAuth;
import com.welvolio.powerrangers.keyscanner.util.ApplicationInfo;
import com.welvolio.powerrangers.keyscanner.util.CipherUtil;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.welvolio.powerrangers.keyscanner.util.FileUtil;
import com.welvolio.powerrangers.keyscanner.util.NetworkUtil;
import com.welvolio.powerrangers.keyscanner.util.Util;
import com.welvolio.powerrangers.keyscanner.xml.ScoreParser;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All work is tied to this fragment's lifecycle: tasks are created here and by the handler, and
 * onDestroy cancels any task that has not finished.
 */
public class SplashFragment extends Fragment{

    // Task
    private LoadMovieInfoTask mLoadMovieInfoTask = null;
    /**
     * The task references are kept only so onDestroy can cancel them; the handler replaces each
     * one with a new instance when its message arrives.
     */
    private LoadCodeListTask mLoadCodeListTask = null;
    private AppStartTask	mAppStartTask	= null;

    /**
     * Set only on a version change, just before the collection table is wiped, and null otherwise.
     * AppStartTask reads it to restore the scanned flag on the rebuilt collection rows.
     */
    private List<String>		mScannedCollectionItemList	= null;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes splashHandler reachable through MainApplication, so messages can be posted to it
        // from outside this fragment's own tasks.
        MainApplication.setSplashHandler(splashHandler);

	 }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // With a null parent, the root LayoutParams of frg_splash are not resolved against the
        // container.
        return inflater.inflate(R.layout.frg_splash, null);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same private preference file is read again by LoadMovieInfoTask and AppStartTask,
        // which write the movie-list version and the movie-copy flag into it.
        final SharedPreferences _prefs = getActivity().getSharedPreferences("PowerRanger_SharedPreferences",
                                                                            Context.MODE_PRIVATE);
        // The empty default means a first install never matches a real version name, so the reset
        // below also runs on first launch.
        String lastAppVer = _prefs.getString("Last_App_Version_Name", "");
        // check app version
        ApplicationInfo appInfo = ApplicationInfo.newInstance();
        appInfo.setApplicationInfo(getActivity());
        // Order matters here: selectScanned must run before CollectionDao.deleteAll, or the
        // scanned codes would be lost. The wiped tables are refilled later by LoadCodeListTask and
        // AppStartTask.
        if (!lastAppVer.equals(appInfo.getVersionName())) {
            // Delete ranker info.
            RangerDao.deleteAll(getActivity());
            // Get the previously scanned info.
            mScannedCollectionItemList = CollectionDao
                                                        .selectScanned(getActivity());
            // Delete collection item info.
            CollectionDao.deleteAll(getActivity());
            // The new version name is stored with commit(), which writes synchronously, so the
            // reset runs once per installed version.
            SharedPreferences.Editor editor = _prefs.edit();
            editor.putString("Last_App_Version_Name", appInfo.getVersionName());
            editor.commit();
        }

        // The empty default, when no list was ever saved, is passed as params[0] and can never
        // equal a non-empty server version.
        String movieListVer = _prefs.getString("Movie_List_Version", "");
        // Starts the chain. The movie list task posts message 3 once it has a list, and 3 checks
        // the expansion file before anything reads from it.
        mLoadMovieInfoTask = new LoadMovieInfoTask();
        mLoadMovieInfoTask.execute(movieListVer);
    }

    /**
     * Splash Handler処理メソッド
     */
    private Handler splashHandler = new Handler() {

        public void handleMessage(Message msg) {
            FragmentManager frgManager = getActivity().getSupportFragmentManager();

            // Messages follow the order 3 or 4, then 5, then 2. Only msg.what drives the switch;
            // the string payload is always empty.
            switch (msg.what) {
            // If the expansion file is already delivered, go on to load the code list. Otherwise
            // show a blocking dialog: a download dialog when online, or a no-network dialog when
            // offline. 4 (LoadMovieInfoTask found no movie list) goes on the same way without it.
            case 4:
            case 3:
                // 拡張ファイルの配信を確認します。
                if (ExpansionUtil.expansionFileDelivered(getActivity())) {
                    // Posts 5 instead of starting the task directly, so the code-list load enters
                    // through the same handler step as the rest of the chain.
                    Util.sendMessageToHandler(splashHandler, 5, "");
                } else {
                    if (NetworkUtil.isConnected(getActivity())) {
                        // ダウンロードダイアログを表示します。
                        DownloadDialog dialog = new DownloadDialog();
                        // The dialog is non-cancelable, and nothing in this branch posts a further
                        // message, so the chain stays at the splash until something else posts to
                        // the handler.
                        dialog.setCancelable(false);
                        dialog.show(frgManager, "download_dialog");
                    } else {					// ネットワークに繋がりが有りません。ダイアログを表示します。
                        NetworkUnconnectedDialog dialog = new NetworkUnconnectedDialog();
                        dialog.setCancelable(false);
                        dialog.show(frgManager, "network_unconnected_dialog");
                    }
                }
                break;

            // Final step, posted by LoadCodeListTask whether or not the code list loaded.
            case 2:
                mAppStartTask = new AppStartTask();
                mAppStartTask.execute();
                break;

            // Posted only once the expansion file has been confirmed as delivered.
            case 5:
                mLoadCodeListTask = new LoadCodeListTask();
                mLoadCodeListTask.execute();
                break;

            // Any other value is ignored here.
            default:
                // do nothing.
            }
        }
    };

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 動画情報取得Taskを破棄します。
        if (mLoadMovieInfoTask != null && mLoadMovieInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
            // onPostExecute. No further message is posted and MainActivity is not started.
            mLoadMovieInfoTask.cancel(true);
            mLoadMovieInfoTask = null;
        }
        // コード一覧取得Taskを破棄します。
        if (mLoadCodeListTask != null && mLoadCodeListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadCodeListTask.cancel(true);
            mLoadCodeListTask = null;
        }
        // アプリ起動Taskを破棄します。
        if (mAppStartTask != null && mAppStartTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAppStartTask.cancel(true);
            mAppStartTask = null;
        }
    }

    /**
     * コードリストの読み込み処理を行います。
     */
    private class LoadCodeListTask extends AsyncTask<String, String, Boolean> {

        /**
         * Chunk size for copying the asset stream into memory.
         */
        private static final int BUFFER_SIZE  = 4096; // バッファーサイズ

        /**
         * Filled in doInBackground and then replaced in onPostExecute by a fresh read from the
         * database.
         */
        private List<RangerItem> rangerItemList = null;

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // If a previous launch already seeded the table, the asset is not parsed and the task
            // succeeds at once.
            rangerItemList = RangerDao.selectAll(getActivity()
                                                          .getApplicationContext());
            if (rangerItemList == null || rangerItemList.isEmpty()) {
                rangerItemList = new ArrayList<RangerItem>();
                InputStream in = null;
                ByteArrayOutputStream bos = null;
                byte[] byteArray = null;
                try {
                    // The locale picks the asset; for example, a locale of en reads
                    // codeList/en_rangerkey_info.tsv from the assets.
                    String locale = LocaleUtil.get();
                    Log.d("tsv", "load ranger key info.(" + locale + ")");
                    // Set input file path
                    String filePath = "codeList/" + locale + "_rangerkey_info.tsv";

                    in = getActivity().getAssets().open(filePath);

                    bos = new ByteArrayOutputStream();             // バイト配列をとして使う
                    byte[] buf = new byte[BUFFER_SIZE];            // 読み込み用バッファ

                    int size = 0; // サイズ
                    // ストリームを1回でファイルを読みきります。
                    while ((size = in.read(buf)) > 0) {
                        bos.write(buf, 0, size);				// バッファの中身をバイト配列に書き出す
                    }

                    byteArray = bos.toByteArray();				// バイト配列にして返す

                    // The bytes are decoded with the platform default charset and split on LF
                    // only; any CR left at a line end is removed by the trim below.
                    String[] tmpString = new String(byteArray).split("\n");

                    for(String tmpInfo : tmpString) {
                        // Blank lines are skipped, and the others lose surrounding whitespace such
                        // as a CR. Every other line needs at least six tab-separated columns, or
                        // indexing below throws.
                        tmpInfo = tmpInfo.trim();
                        if(!"".equals(tmpInfo)) {
                            RangerItem item = new RangerItem();
                            // Columns map in order to appCode, seriesId, colorType, rangerName,
                            // backgroundType and attackType; any columns after the sixth are
                            // ignored.
                            String[] tmpInfoList = tmpInfo.split("\t");

                            item.setAppCode(tmpInfoList[0]);
                            item.setSeriesId(tmpInfoList[1]);
                            item.setColorType(tmpInfoList[2]);
                            item.setRangerName(tmpInfoList[3]);
                            item.setBackgroundType(tmpInfoList[4]);
                            item.setAttackType(tmpInfoList[5]);

                            rangerItemList.add(item);
                        }
                    }

                    // コードリスト情報を設定します。
                    if (!rangerItemList.isEmpty()) {
                        // The insert is skipped when no data lines were found, but the task still
                        // returns TRUE.
                        RangerDao.insert(getActivity()
                                                 .getApplicationContext(),
                                         rangerItemList);
                    }

                    return Boolean.TRUE;
                } catch (IOException e) {
                    // A missing or unreadable asset ends up here and falls through to return
                    // FALSE.
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        // ここは何もしないよ！
                    }
                }
            } else {
                return Boolean.TRUE;
            }

            // Reached only after an IOException in the parsing branch.
            return Boolean.FALSE;
        }

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // On TRUE the list is re-read from the database, so MainApplication holds the stored
            // rows; on FALSE MainApplication's list is left as it was.
            if (result) {
                // コードリストを保持します。
                rangerItemList = RangerDao.selectAll(getActivity());
                MainApplication.setRangerItemList(rangerItemList);
            }
            // Posts 2 in both cases, so startup moves on even when the code list failed to load.
            Util.sendMessageToHandler(splashHandler, 2, "");
        }
    }

    /**
     * 動画情報取得Taskクラスです。
     */
    private class LoadMovieInfoTask extends AsyncTask<String, Integer, Map<String, String>> {

        /**
         * Chunk size for copying the server response into memory.
         */
        private static final int BUFFER_SIZE  = 4096; // バッファーサイズ

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Map<String, String> doInBackground(String... params) {
            String lastMovieListVer = params[0]; // 前回保存した動画urlリストのバージョン
            // Returns an empty string when the request fails, so an unreachable server is treated
            // the same way as being offline.
            String currentMovieListVer = getMovieListVersion();
            // Three cases: an empty server version or an unchanged version reads the cached file.
            // Otherwise the list is downloaded. For example, with saved version 3 and server
            // version 4, it downloads and saves version 4 only if the file write succeeds.
            byte[] byteMovieList = null;

            // ネットワークに繋がりが有りません。
            if("".equals(currentMovieListVer)) {
                // ファイルに保存されている動画urlリストを取得します。
                byteMovieList = readMovieList();
            } else {
                // 前回保存してる動画urlリストのversionと現在のversionを比較します。
                if(currentMovieListVer.equals(lastMovieListVer)) {
                    // ファイルに保存されている動画urlリストを取得します。
                    byteMovieList = readMovieList();
                } else {
                    // サーバから動画urlの暗号化したリストを取得します。
                    byteMovieList = getMovieList();
                    // A failed download leaves byteMovieList null, and the cached file is not
                    // tried as a fallback.
                    if(byteMovieList != null) {
                        // サーバから取得した動画urlリストを保存します。
                        if(writeMovieList(byteMovieList)) {
                            // 今の動画urlリストのversionを保存します。
                            SharedPreferences _prefs = getActivity().getSharedPreferences("PowerRanger_SharedPreferences",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = _prefs.edit();
                            // The version is saved only after the file has been written, so a
                            // failed write makes the next launch download again.
                            editor.putString("Movie_List_Version", currentMovieListVer);
                            editor.commit();                                // エディタのコミット
                        }
                    }
                }
            }

            Map<String, String> videoUrlMap = null;

            // ファイルを読み込み、動画urlリストを見つからない場合は動画urlリスト が無くなっています。
            if(byteMovieList == null) {
                // No cached file or a failed download produces a null map, which onPostExecute
                // turns into message 4.
                videoUrlMap = null;
            } else {
                // 保存したものを読み込み
                videoUrlMap = new HashMap<String, String>();
                // The stored and downloaded bytes stay encrypted; they are decrypted only here, in
                // memory.
                byte[] tmpByte = CipherUtil.executeDecrypt(byteMovieList);
                // Lines are split on CRLF, and each one is trimmed before the blank check.
                String[] tmpString = new String(tmpByte).split("\r\n");

                for(String tmpUrl : tmpString) {
                    tmpUrl = tmpUrl.trim();
                    if(!"".equals(tmpUrl)) {

                        // Each non-blank line must contain a tab: the text before the first tab is
                        // the map key, and the rest is joined to a fixed base path. A line without
                        // a tab gets -1 from indexOf and makes substring throw.
                        int tabIndex = tmpUrl.indexOf("\t");
                        String barCodeIndex = tmpUrl.substring(0,tabIndex);
                        String movieUrl = tmpUrl.substring(tabIndex + 1, tmpUrl.length());
                        // A repeated code overwrites the earlier entry in the HashMap, so the last
                        // line for a code wins.
                        videoUrlMap.put(barCodeIndex, FileUtil.connectPath("http://www.viddler.com/file/d/", movieUrl));
                    }
                }
            }

            return videoUrlMap;
        }

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Map<String, String> resultMap) {
            // Both outcomes lead to the same expansion-file check in the handler; only a non-empty
            // map is published to MainApplication.
            if(resultMap == null || resultMap.isEmpty()) {
                Util.sendMessageToHandler(splashHandler, 4, "");
            } else {
                MainApplication.setVideoUrlMap(resultMap);
                Util.sendMessageToHandler(splashHandler, 3, "");
            }
        }
        /**
         * Reads the whole response as text and concatenates the lines without separators, so line
         * breaks in the version file are dropped.
         */
        private String getMovieListVersion() {
            HttpURLConnection urlConnection = null;
            URL url = null;
            BufferedInputStream bis = null;

            StringBuffer buffer = new StringBuffer();
            String verUrl = "https://apps.publisher.example/prcardscanner/profile/ver.txt";
            // URLに認証かけるよ？
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(BasicAuth.getUserId(), BasicAuth
                                                                                 .getPassword()
                                                                                 .toCharArray());
                }
            });
            try {
                // 動画リストのversionファイルのURL
                url = new URL(verUrl);
                urlConnection = (HttpURLConnection) url.openConnection();

                bis = new BufferedInputStream(urlConnection
                                                      .getInputStream());
                String line;
                // The response is decoded as Shift_JIS, and readLine strips each line terminator.
                BufferedReader reader = new BufferedReader(new InputStreamReader(bis, "SJIS"));
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Any exception is only logged, so this returns whatever had been read before the
            // failure, or an empty string.
            return buffer.toString();
        }
        /**
         * サーバから読み込み
         * @return byte[]サーバから読み込みデータのバイト配列
         */
        private byte[] getMovieList() {
            URL url = null;
            InputStream in = null;
            HttpURLConnection urlConnection = null;
            ByteArrayOutputStream bos = null;

            byte[] byteArray = null;
            String movList = "https://apps.publisher.example/prcardscanner/profile/viddler_manage_url.tsv";

            // URLに認証かけるよ？
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(BasicAuth.getUserId(), BasicAuth
                                                                                 .getPassword()
                                                                                 .toCharArray());
                }
            });
            try {
                url = new URL(movList);
                urlConnection = (HttpURLConnection) url.openConnection();
                in = urlConnection.getInputStream();
                bos = new ByteArrayOutputStream();				// バイト配列をとして使う
                byte[] buf = new byte[BUFFER_SIZE];
                int size = 0; // サイズ
                // ストリームを1回でファイルを読みきります。
                while ((size = in.read(buf)) > 0) {
                    bos.write(buf, 0, size);						// バッファの中身をバイト配列に書き出す
                }
                // byteArray is assigned only after the full body has been read, so a failed read
                // leaves the result null.
                byteArray = bos.toByteArray();					// バイト配列にして返す

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return byteArray;
        }

        /**
         * 動画保存用URLリストを読み込みます。
         */
        private byte[] readMovieList() {
            // 保存済みの動画URLリストを読み込みます。
            FileInputStream fis = null;
            byte[] byteArray = null;
            try {
                // Reads the private file that writeMovieList saved. On first launch the file does
                // not exist and null is returned.
                fis = getActivity().openFileInput("movieFile");
                byteArray = new byte[fis.available()];
                fis.read(byteArray);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return byteArray;
        }

        /**
         * サーバから取得してきた動画URLを保存します。
         */
        private boolean writeMovieList(byte[] byteMovieList) {

            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any earlier contents of movieFile.
                fos = getActivity().openFileOutput("movieFile", Context.MODE_PRIVATE);
                fos.write(byteMovieList);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning false stops the caller from saving the new version.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    /**
     * アプリ起動処理Task
     */
    private class AppStartTask extends AsyncTask<String, String, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole background
         * run.
         */
        private ContentDeployDialog deployDialog = null;
        /**
         * Read on the UI thread in onPreExecute, read again in doInBackground and written in
         * onPostExecute.
         */
        private SharedPreferences _prefs		      = null;

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            FragmentManager frgManager = getActivity().getSupportFragmentManager();

            deployDialog = new ContentDeployDialog();
            deployDialog.setCancelable(false);
            // onPreExecute runs on the UI thread before doInBackground starts, so the dialog is up
            // before any work begins.
            deployDialog.show(frgManager, "content_deploy_dialog");

            _prefs = getActivity().getSharedPreferences("PowerRanger_SharedPreferences",
                                                        Context.MODE_PRIVATE);
        }

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... param) {

            // 得点情報をDeploy。
            ScoreParser scoreParser = null;
            // Scores are seeded only while the score table is null or empty; after the first seed,
            // the XML asset is not parsed again.
            List<ScoreItem> scoreItemList = ScoreDao
                                                    .selectAll(getActivity());
            if (scoreItemList == null || scoreItemList.isEmpty()) {
                scoreParser = new ScoreParser();

                // ファイルから読み込みます。
                String locale = LocaleUtil.get();
                StringBuilder buf = new StringBuilder();
                // Builds a path such as score/en_ranking.xml for the locale en.
                buf.append("score").append("/").append(locale)
                   .append("_ranking")
                   .append(".xml");
                scoreParser.parseXmlFromAssetsFile(getActivity(), buf.toString());

                // 得点情報を解析及び格納します。
                scoreItemList = scoreParser.getScoreItemList();

                // 得点情報をを保持します。
                ScoreDao.insert(getActivity(), scoreItemList);
            }

            // The flag stays false until the first onPostExecute sets it, so the movie copy is
            // attempted on each launch until one run finishes.
            boolean isMovie = _prefs.getBoolean("copy_movie", false);
            if(!isMovie) {
                //  動画ファイルを拡張からコピーします。
                FileUtil.getMovieContentFolder("PowerRangerScanner/Movie.zip");
            }

            // 図鑑情報をを保持します。
            // コードリストを保持します。
            List<RangerItem> rangerItemList = MainApplication.getRangerItemList();
            // The collection table is rebuilt only when the ranger list has items and selectAll
            // returned null.
            List<CollectionItem> colItemList = CollectionDao.selectAll(getActivity());

            if (!rangerItemList.isEmpty() && colItemList == null) {
                colItemList = new ArrayList<CollectionItem>();
                // The expansion file path is resolved once, outside the loop, and shared by every
                // item.
                String mainFileName = ExpansionUtil.getMainFileName(MainApplication
                                                                    .getContext());
                String expansionFilePath = Helpers.generateSaveFileName(
                                                                        MainApplication.getContext(),
                                                                        mainFileName);
                for (RangerItem rangerItem : rangerItemList) {
                    String filePath;
                    InputStream in = null;
                    ByteArrayOutputStream bos = null;

                    CollectionItem tmpItem = new CollectionItem();
                    tmpItem.setAppCode(rangerItem.getAppCode());

                    try {
                        // The zip is opened again for each ranger item; an IOException here leaves
                        // that item without an image but still adds it.
                        ZipResourceFile mainFile = new ZipResourceFile(expansionFilePath);
                        // App codes must be decimal integers and are zero-padded to three digits:
                        // 7 becomes col007.jpg and 12 becomes col012.jpg.
                        filePath = String.format("PowerRangerScanner/Collection/col%03d.jpg",
                                Integer.parseInt(rangerItem.getAppCode()));
                        in = mainFile.getInputStream(filePath);
                        Bitmap bmCol = null;

                        if (in != null) {
                            // The image is decoded and then re-encoded as a JPEG at quality 100,
                            // so the stored bytes are not the original file bytes.
                            bmCol = BitmapFactory.decodeStream(in);
                        }
                        // A missing entry or a failed decode leaves the image bytes unset while
                        // the item is still added.
                        if(bmCol != null){
                            bos = new ByteArrayOutputStream();// バイト配列をとして使う
                            bmCol.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 取得したjpgをバイト配列に書き出す

                            tmpItem.setImgByteArray(bos.toByteArray());// imgをbyteで格納
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally{
                        try {
                            if(in != null) {
                                in.close();
                            }
                            if(bos != null) {
                                bos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // 保存していた一度スキャンしたリストを各図鑑の状態へ適応させる。
                    if(mScannedCollectionItemList == null || !(mScannedCollectionItemList.size() > 0)){
                        tmpItem.setScanned(0);
                    } else {
                        if(mScannedCollectionItemList.contains(rangerItem.getAppCode())){
                            tmpItem.setScanned(1);
                        } else {
                            tmpItem.setScanned(0);
                        }
                    }
                    colItemList.add(tmpItem);
                }
                // All collection rows are inserted in one call once the loop has finished.
                CollectionDao.insert(getActivity(), colItemList);
            }




            // The result is not used by onPostExecute.
            return "";
        }
        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog only while it is still showing.
            if (deployDialog != null && deployDialog.getDialog().isShowing()) {
                deployDialog.dismiss();
            }

            // copy_movie is set to true even if the copy did not succeed, so later launches skip
            // the copy.
            SharedPreferences.Editor editor = _prefs.edit();
            editor.putBoolean("copy_movie", true);
            editor.commit();

            // スプラッシュ画面を纏い、本画面へ遷移します。
            Intent mainIntent = new Intent(getActivity().getApplication(),
                                           MainActivity.class);
            // Finishing the activity removes the splash screen, so Back from MainActivity does not
            // return to it.
            startActivity(mainIntent);
            getActivity().finish();
        }
    }
}
