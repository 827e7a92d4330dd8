/*
 * Shows how many rewarded videos the user has watched and lets them start another. The count is
 * kept in a SharedPreferences file named by SPKEY, under PLAYTIMEKEY. onCreate reads it for the
 * label. Each rewarded ad that closes with isfinish true raises it through updatePlaytimes, which
 * rewrites both the stored value and the label.
 */
package com.melrevex.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.core.R;

public class FreeAdsPage extends Activity {

    static String SPKEY = "FREEPAGEPLAYTIMES";
    static String PLAYTIMEKEY = "FREEfJKSDJKKKFTIMES";

    TextView playtimesText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.free_ads_layout);

        playtimesText = findViewById(R.id.playtimes);

        // Mode 0 is MODE_PRIVATE, and a missing key reads as 0, so the first visit shows a count
        // of 0.
        SharedPreferences shareData = getSharedPreferences(SPKEY, 0);

        int times = shareData.getInt(PLAYTIMEKEY, 0);

        playtimesText.setText("你已观看视频次数：" + times + "/20");

        findViewById(R.id.playbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play video
                PJYManagerCenter.showReward(FreeAdsPage.this, new PJYAdListener(){

                    @Override
                    public void onClose(boolean isfinish) {
                        // Only a completed view counts, so closing the ad early leaves the count
                        // unchanged.
                        if (isfinish) {
                            updatePlaytimes();
                        }
                    }
                });
            }
        });

        findViewById(R.id.backbbbbbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updatePlaytimes() {
        // Posted to the UI thread because it updates playtimesText, whichever thread delivers
        // onClose.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shareData = getSharedPreferences(SPKEY, 0);
                SharedPreferences.Editor editor = shareData.edit();

                // The count is read again here rather than kept from onCreate, so several rewards
                // in one visit keep adding: a stored 3 becomes 4, then 5 after the next finished
                // ad.
                int times = shareData.getInt(PLAYTIMEKEY, 0);
                times = times + 1;

                playtimesText.setText("你已观看视频次数：" + times + "/20");
                editor.putInt(PLAYTIMEKEY, times);
                editor.apply();
            }
        });
    }
}
