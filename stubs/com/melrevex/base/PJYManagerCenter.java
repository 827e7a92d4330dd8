package com.melrevex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the channel's ad service, which is not part of this module. A plain dialog takes
 * the place of the rewarded video: one button for a video watched to the end, one for a video
 * closed early.
 */
public class PJYManagerCenter {

    public static void showReward(Activity activity, final PJYAdListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("激励视频")
                .setCancelable(false)
                .setPositiveButton("看完视频", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose(true);
                    }
                })
                .setNegativeButton("提前关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose(false);
                    }
                })
                .show();
    }
}
