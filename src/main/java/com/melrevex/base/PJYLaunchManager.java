package com.melrevex.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.core.R;
import com.umeng.commonsdk.UMConfigure;

public class PJYLaunchManager extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.startactivity_layout);
        hideStatusBar();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView textView = findViewById(R.id.copyrightinfo);

        if (PJYTools.isNeedCopyright(this)) {
            String company = PJYTools.getCompany_name(this);
            String copyrights_id = PJYTools.getCopyrights_id(this);

            textView.setText("著作权人:" + company + " " + "软作权登记号:" + copyrights_id);
        } else {
            textView.setText("");
        }

        ImageView img = findViewById(R.id.snts_imgid);

        // Only "12" and "16" swap the rating image; any other value keeps the image set by the
        // layout.
        if (PJYTools.getAge_reminder(this).equals("12")) {
            img.setImageResource(R.drawable.snts_12);
        } else if (PJYTools.getAge_reminder(this).equals("16")) {
            img.setImageResource(R.drawable.snts_16);
        }

        String tips = "我们将严格遵守相关的法律法规保护您的个人信息安全。在您进入游戏之前，请您仔细阅读并点击同意《隐私政策》和《用户协议》。\n" +
                "\n 在您使用本产品及服务过程中，您可能需要向我们授权以下权限信息，若您拒绝授权也不会影响其他功能得正常使用。\n" +
                "\n1.为了便于我们发现游戏运行遇到得问题及时解决，游戏在静默状态下或在后台运行时收集AndroidID、OAID、MAC地址、基站位置、IMEI、IMSI、和应用安装列表等个人信息。\n";


        // The span ranges 45–51 and 53–57 are fixed character offsets into tips. Any edit to
        // the text before or inside them must move these numbers, or the links land on the wrong
        // characters.
        SpannableString styledText = new SpannableString(tips);

        // 《隐私政策》的点击事件
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PJYLaunchManager.this, PJYWebActivity.class);
                // Both links open a local asset page in PJYWebActivity, passed through the "url"
                // extra.
                intent.putExtra("url", "file:///android_asset/ysxy.html");
                startActivity(intent);
            }
        }, 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 用户协议的点击事件
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PJYLaunchManager.this, PJYWebActivity.class);
                intent.putExtra("url", "file:///android_asset/yhxy.html");
                startActivity(intent);
            }
        }, 53, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView protocolText = findViewById(R.id.protocol_textttt);

        protocolText.setText(styledText);
        // Without LinkMovementMethod the ClickableSpans would still render but would not react to
        // taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        SharedPreferences shareData = getSharedPreferences("share", 0);

        ImageView agreeBtn = findViewById(R.id.user_agree);
        ImageView disagreeBtn = findViewById(R.id.user_disagree);

        // The flag reads inverted: true means consent has not yet been recorded, and a first
        // install gets the default true.
        if (shareData.getBoolean("UserAgree", true)) {
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences shareData = getSharedPreferences("share", 0);
                    SharedPreferences.Editor editor = shareData.edit();
                    editor.putBoolean("UserAgree", false);
                    editor.apply();

                    // Handler() binds to the current thread's looper, which is the main thread
                    // inside onCreate, so launchGame runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        launchGame();
                    }, 100);
                }
            });

            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // The home intent is started before the process is killed, so the user lands
                    // on the launcher. Disagreeing changes no flag, so the next launch shows the
                    // consent again.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        } else {
            agreeBtn.setVisibility(View.INVISIBLE);
            disagreeBtn.setVisibility(View.INVISIBLE);
            ImageView logo = findViewById(R.id.gamelogo);

            protocolText.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.VISIBLE);

            TextView titleText = findViewById(R.id.titleinfos);
            // Returning users see the logo and this title instead of the consent, and launchGame
            // fires on its own after 1.5 seconds.
            titleText.setText("精彩马上呈现");

            Handler handler = new Handler();
            handler.postDelayed(this::launchGame, 1500);
        }

        // This runs on both paths before any button is tapped; the full init waits for launchGame.
        UMConfigure.preInit(this, PJYTools.getGameId(this), PJYTools.getChannelName(this));
    }

    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 全屏显示，隐藏状态栏和导航栏
            View v = window.getDecorView();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The navigation and status bars are hidden only on KitKat and later; older versions
            // rely on the FLAG_FULLSCREEN window flag set in onCreate.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            v.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Tries the first activity class and falls back to the second, then finishes this screen so
     * that back does not return to it. If neither loads or starts, the exception is swallowed and
     * the user stays on this screen.
     */
    private void launchGame() {
        // Init gets the same game id and channel as preInit, together with the phone device type
        // and an empty push secret.
        UMConfigure.init(this, PJYTools.getGameId(this), PJYTools.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        try {
            Class<?> cls = getClassLoader().loadClass("com.lynx.boot.LynxActivity");
            Intent it = new Intent(PJYLaunchManager.this, cls);

            startActivity(it);
            finish();
        } catch (Exception ex) {
            try {
                // Reached when the first class cannot be loaded or its start throws; on success
                // this uses the same intent and finish.
                Class<?> cls = getClassLoader().loadClass("com.orange.sdktest.MainActivity");
                Intent it = new Intent(PJYLaunchManager.this, cls);

                startActivity(it);
                finish();
            } catch (Exception e2) { }
        }
    }
}
