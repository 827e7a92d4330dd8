package com.lynx.boot;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melrevex.base.PJYTools;

/**
 * Stand-in for the game engine's activity, which the host game supplies and is not rebuilt here.
 * PJYLaunchManager starts it; a tap on its screen opens the settings overlay, as the game does.
 */
public class LynxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("游戏");
        game.setGravity(Gravity.CENTER);
        game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PJYTools.openSettingView(LynxActivity.this);
            }
        });
        setContentView(game);
    }
}
