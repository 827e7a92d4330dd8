package com.melrevex.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orange.core.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PJYTools {
    /**
     * The one player for bgm.mp3, created by playBgm and kept after pausing so the next play
     * resumes where it stopped; null until a prepare succeeds.
     */
    static MediaPlayer mediaPlayer;
    public static String TAG = "*****PJYGAMEINFOS*****";
    /**
     * Non-null exactly while the settings overlay is attached; each close path detaches the view
     * and sets this back to null.
     */
    static RelativeLayout mSettingLayer;

    /**
     * One value per distribution channel, chosen by getRunningPlatform from the package-name
     * suffix; PJY_BASE when no suffix matches.
     */
    public enum PJYPlatform {
        PJY_BASE,
        PJY_VIVO,
        PJY_OPPO,
        PJY_XIAOMI,
        PJY_233,
        PJY_HUAWEI,
        PJY_MEIZU,
        PJY_HONOR,
        PJY_4399
    }

    /**
     * Only the plain landscape constant counts, so a sensor, reverse or unspecified orientation
     * request returns false.
     */
    public static boolean isLandscape(Activity activity) {
        return (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 获取当前正在运行的渠道平台类型
     * @param activity Activity类的上下文对象
     * @return 当前运行平台
     */
    public static PJYPlatform getRunningPlatform(Activity activity) {
        // May be null, because getPackageName returns null when the lookup throws.
        String packageName = getPackageName(activity);
        // 过滤渠道平台标识，确定当前平台
        if (packageName.endsWith("vivo")) {
            return PJYPlatform.PJY_VIVO;
        } else if (packageName.endsWith("honor")) {
            return PJYPlatform.PJY_HONOR;
        } else if (packageName.endsWith("meta")) {
            return PJYPlatform.PJY_233;
        } else if (packageName.endsWith("nearme.gamecenter")) {
            return PJYPlatform.PJY_OPPO;
        } else if (packageName.endsWith("mi")) {
            return PJYPlatform.PJY_XIAOMI;
        } else if (packageName.endsWith("mz")) {
            return PJYPlatform.PJY_MEIZU;
        } else if (packageName.endsWith("m4399")) {
            return PJYPlatform.PJY_4399;
        } else if (packageName.endsWith("huawei")) {
            return PJYPlatform.PJY_HUAWEI;
        }
        return PJYPlatform.PJY_BASE;
    }

    /**
     * 获取应用的包名
     * @param activity Activity类的上下文对象
     * @return 包名
     */
    public static String getPackageName(Activity activity) {
        // Reads the package info for the activity's own package; any exception is printed and
        // turned into a null result rather than rethrown.
        PackageInfo info = null;
        try { //获取打包名称
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info.packageName;
    }

    /**
     * 判断当前是否需要显示版权ui（目前是为oppo渠道）
     * @param activity Activity类的上下文对象
     * @return 是否需要显示版权ui
     */
    public static boolean isNeedCopyright(Activity activity) {
        // True only for the channel whose package ends with "nearme.gamecenter".
        return getRunningPlatform(activity) == PJYPlatform.PJY_OPPO;
    }

    /**
     * Written by getUnderReviewState: false on the cached non-review path, otherwise the latest
     * remote result.
     */
    public static boolean isChecking;

    /**
     * 判断指定文件是否存在于assets目录下
     * @param activity Activity类的上下文对象
     * @param fileName 对应文件的文件名
     * @return 该文件是否存在于assets根目录下
     */
    public static synchronized boolean isFileExists(Activity activity, String fileName) {
        // Only the root listing of assets is scanned, so a path such as "sub/a.mp3" never matches;
        // the argument is trimmed but the listed names are not, and an IOException leaves the
        // result false.
        boolean result = false;
        String[] fileList = null;
        AssetManager assetManager = activity.getAssets();
        try {
            fileList = assetManager.list("");
            for (int ii = 0; ii < fileList.length; ++ii) {
                if (fileList[ii].equals(fileName.trim())) {
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Values from supplierconfig.json; each stays null until parseConfiguration assigns it, and
     * its getter returns a default while it is null.
     */
    static String age_reminder;
    static String gameId;
    static String copyrights_id;
    static String company_name;
    static String default_game_url;

    /**
     * 导入并解析supplierconfig.json设置文件
     * @param activity Activity类的上下文对象
     */
    public static synchronized void parseConfiguration(Activity activity) {

        // Without the asset all fields stay null, so every getter returns its default.
        if (!isFileExists(activity, "supplierconfig.json")) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = activity.getAssets();

        String line = "";
        try (InputStream input = assetManager.open("supplierconfig.json")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(input));
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators; JSON parsing does not need the newlines.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        line = sb.toString();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(line);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the text was not valid JSON, including empty text after a failed read.
        if (jsonObject == null) {
            return;
        }
        try {
            gameId = jsonObject.getString("gameId");
            age_reminder = jsonObject.getString("age_reminder");
            copyrights_id = jsonObject.getString("copyrights_id");
            company_name = jsonObject.getString("company_name");
            default_game_url = jsonObject.getString("defaultGameURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取防沉迷适用的年龄信息
     * @return 例如：8
     */
    public static synchronized String getAge_reminder(Activity activity) {
        // Lazy lookup: while the value is null every call re-reads and re-parses the asset, so a
        // config without this key costs a file read per call.
        if (age_reminder != null) {
            return age_reminder;
        }

        parseConfiguration(activity);

        if (age_reminder != null) {
            return age_reminder;
        }

        // Fallback when the file or key is absent.
        return "8";
    }

    /**
     * 获取当前的游戏id
     * @return 游戏id
     */
    public static synchronized String getGameId(Activity activity) {
        if (gameId != null) {
            return gameId;
        }

        parseConfiguration(activity);

        if (gameId != null) {
            return gameId;
        }

        // Empty string when the game id is unavailable; parseNetData then looks up an empty key.
        return "";
    }

    /**
     * 获取版权号，oppo服务器验证版权时的id
     * @return 版权号
     */
    public static synchronized String getCopyrights_id(Activity activity) {
        if (copyrights_id != null) {
            return copyrights_id;
        }

        parseConfiguration(activity);

        if (copyrights_id != null) {
            return copyrights_id;
        }

        return "";
    }

    /**
     * 获取公司名称
     * @return 公司名称
     */
    public static synchronized String getCompany_name(Activity activity) {
        if (company_name != null) {
            return company_name;
        }

        parseConfiguration(activity);

        if (company_name != null) {
            return company_name;
        }

        return "";
    }

    /**
     * Same lazy pattern as the other getters, backed by the "defaultGameURL" key.
     */
    public static synchronized String getDefaultGameURL(Activity activity) {
        if (default_game_url != null) {
            return default_game_url;
        }

        parseConfiguration(activity);

        if (default_game_url != null) {
            return default_game_url;
        }

        return "";
    }

    /** Where getUnderReviewState asks for the review flags. */
    public static String underReviewUrl = "https://config.example/gamejsoncontrol/gameConfig.json?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1764175736&Signature=YOUR_SIGNATURE";

    /**
     * 判断服务器现在是否处于审核阶段
     * @param activity Activity类的上下文对象
     * @param listener 接收服务器数据的监听者
     */
    public static void getUnderReviewState(final Activity activity, final PJYUnderReviewListener listener) {
        // The cached flag defaults to true, so the first run always asks the server; once false
        // has been stored, the network is skipped and the listener is called synchronously on the
        // caller's thread.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("UnderReview", Activity.MODE_PRIVATE);
        boolean isUnderReview = sharedPreferences.getBoolean("UnderReview", true);
        if (!isUnderReview) {
            isChecking = false;
            listener.isUnderReview(false);
            return;
        }
        // The request runs on a new background thread, and the listener is invoked on that thread,
        // so UI work inside it must move to the main thread.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(underReviewUrl)
                        .openConnection();
                    // Connecting and reading each give up after 3 seconds.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.connect();

                    int code = connection.getResponseCode();
                    // Non-200 responses are thrown into the catch below, which only prints; on any
                    // failure the listener is not called and the cached flag is left unchanged.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP error code" + code);
                    }
                    String result = getStringByStream(connection.getInputStream());
                    Log.d("11111111111111111111","result = "+ result);
                    // Nothing is parsed or stored when the body could not be read or no listener
                    // was given.
                    if (result != null) {
                        if (listener != null) {
                            boolean isReviewing = parseNetData(activity, result);
                            isChecking = isReviewing;
                            listener.isUnderReview(isReviewing);
                            // Persisting the outcome means a stored false makes later calls take
                            // the early return above, while a stored true keeps the check running.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("UnderReview", isReviewing);
                            editor.apply();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Decodes the stream as UTF-8 in 512-char chunks until read returns -1; returns null when
     * decoding or reading fails.
     */
    private static String getStringByStream(InputStream inputStream) {
        Reader reader;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] rawBuffer = new char[512];
            StringBuffer buffer = new StringBuffer();
            while (true) {
                int length = reader.read(rawBuffer);
                if (length == -1) {
                    break;
                }
                buffer.append(rawBuffer, 0, length);
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an object keyed by game id whose value holds one boolean per channel; e.g.
     * {"g1":{"K":false}} with game id "g1" and K the running channel's key returns false.
     */
    private static boolean parseNetData(Activity activity, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Throws into the catch when the game id key is missing, giving true.
            json = json.getJSONObject(getGameId(activity));
            switch (getRunningPlatform(activity)) {
                case PJY_XIAOMI:
                    return json.getBoolean("XiaoMi");
                case PJY_MEIZU:
                    return json.getBoolean("MeiZu");
                case PJY_233:
                    return json.getBoolean("233");
                case PJY_HONOR:
                    return json.getBoolean("Honor");
                case PJY_OPPO:
                    return json.getBoolean("OPPO");
                case PJY_VIVO:
                    return json.getBoolean("VIVO");
                case PJY_4399:
                    return json.getBoolean("4399");
                case PJY_HUAWEI:
                    return json.getBoolean("HuaWei");
                // An unrecognised channel is always treated as under review.
                case PJY_BASE:
                default:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse or lookup failure counts as under review, so the result stored is true and the
        // next call asks the server again.
        return true;
    }

    /**
     * 向指定的网址发送请求，获取服务端数据
     * @param urlStr 服务器网址
     * @return 服务器的响应数据
     */
    public static String fetchJson(String urlStr) {
        // Joins response lines without separators; error statuses make getInputStream throw, and
        // any exception yields null. No timeouts are set, so the connection's defaults apply.
        String res = null;
        HttpURLConnection con = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            InputStream in = con.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            res = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still disconnects and closes the reader before null is returned.
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 获取渠道名称
     * @param activity Activity类的上下文对象
     * @return 渠道名称，比如“VIVO”，“OPPO”等
     */
    public static synchronized String getChannelName(Activity activity) {
        // Display name for the running channel; PJY_BASE gives an empty string.
        switch (getRunningPlatform(activity)) {
            case PJY_XIAOMI:
                return "小米";
            case PJY_MEIZU:
                return "魅族";
            case PJY_233:
                return "233";
            case PJY_HONOR:
                return "荣耀";
            case PJY_OPPO:
                return "OPPO";
            case PJY_VIVO:
                return "VIVO";
            case PJY_4399:
                return "4399";
            case PJY_HUAWEI:
                return "华为";
            case PJY_BASE:
            default:
                return "";
        }
    }

    public static void openSettingView(final Activity activity) {
        // Only one overlay at a time: a call while one is shown does nothing.
        if (mSettingLayer != null) {
            return;
        }
        // All view work below runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                // Inflated without a parent; its layout params are supplied when addContentView
                // attaches it.
                mSettingLayer = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.setting_layout, null);
                // Already on the UI thread here, so runOnUiThread runs this immediately, and the
                // layer is attached before the listeners below are wired.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.addContentView(mSettingLayer, rl);
                    }
                });

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView bgmcontrolImv = mSettingLayer.findViewById(R.id.bgmcontrol);
                        if (!isFileExists(activity, "bgm.mp3")) {//无工程背景音乐，隐藏控制按钮
                            bgmcontrolImv.setVisibility(View.INVISIBLE);
                        } else {
                            // The icon reflects the playing state at the moment the overlay opens.
                            if (isBgmPlaying()) {
                                bgmcontrolImv.setImageResource(R.drawable.bgmopen);
                            } else {
                                bgmcontrolImv.setImageResource(R.drawable.bgmclose);
                            }
                            bgmcontrolImv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggles playback and switches the icon to match the new
                                    // state.
                                    if (isBgmPlaying()) {
                                        pauseBgm();
                                        bgmcontrolImv.setImageResource(R.drawable.bgmclose);
                                    } else {
                                        playBgm(activity);
                                        bgmcontrolImv.setImageResource(R.drawable.bgmopen);
                                    }
                                }
                            });
                        }
                    }
                });

                // Detaches the overlay and clears the field so the next openSettingView call
                // inflates a fresh one.
                mSettingLayer.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) mSettingLayer.getParent()).removeView(mSettingLayer);
                        mSettingLayer = null;
                    }
                });

                // Closes the overlay, then opens the bundled ysxy.html asset page in
                // PJYWebActivity.
                mSettingLayer.findViewById(R.id.yszcBtnfffd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) mSettingLayer.getParent()).removeView(mSettingLayer);
                        mSettingLayer = null;
                        Intent intent = new Intent(activity, PJYWebActivity.class);
                        intent.putExtra("url", "file:///android_asset/ysxy.html");
                        activity.startActivity(intent);
                    }
                });

                // Closes the overlay, then starts FreeAdsPage.
                mSettingLayer.findViewById(R.id.noadservers).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) mSettingLayer.getParent()).removeView(mSettingLayer);
                        mSettingLayer = null;
                        Intent intent = new Intent(activity, FreeAdsPage.class);
                        activity.startActivity(intent);
                    }
                });

                // 吞掉遮罩层的点击，防止穿透到下层
                mSettingLayer.findViewById(R.id.zzlayerBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Opens the bundled yhxy.html page, then detaches the overlay and clears the
                // field.
                mSettingLayer.findViewById(R.id.user_agreeddds).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PJYWebActivity.class);
                        intent.putExtra("url", "file:///android_asset/yhxy.html");
                        activity.startActivity(intent);
                        ((ViewGroup) mSettingLayer.getParent()).removeView(mSettingLayer);
                        mSettingLayer = null;
                    }
                });
            }
        });
    }

    /**
     * 播放背景音乐，assets目录下的bgm.mp3
     * @param activity Activity类的上下文对象
     */
    public static synchronized void playBgm(Activity activity) {
        // No player is created when the asset is absent.
        if (!isFileExists(activity, "bgm.mp3")) {
            return;
        }
        // The player is created once and reused, so pausing and playing again resume the same
        // looping track.
        if (mediaPlayer == null) {
            try (AssetFileDescriptor assetFileDescriptor = activity.getAssets().openFd("bgm.mp3")) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // prepare is synchronous and blocks the calling thread until the file is ready.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
                // An unprepared player can't start, so drop it and let the next call try again.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        // Starts only when not already playing, so repeated calls do not restart the track.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 当前是否有背景音乐正在播放
     * @return 当前背景音乐是否为播放状态
     */
    public static synchronized boolean isBgmPlaying() {
        // False when no player exists yet, including after a failed prepare.
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 暂停当前播放的背景音乐
     */
    public static synchronized void pauseBgm() {
        // Pausing keeps the player allocated; nothing in this class releases it after a successful
        // prepare.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

}
