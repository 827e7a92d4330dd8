/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled; the
 * settings overlay in PJYTools starts it with bundled asset pages.
 */
package com.melrevex.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orange.core.R;

public class PJYWebActivity extends Activity {
    private WebView mWebView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pjy_web_layout);
        Intent in = getIntent();
        String url = in.getStringExtra("url");

        mWebView = findViewById(R.id.webviewiddddd);
        WebSettings webSettings = mWebView.getSettings();

        //websettings在加载页面的时候进行一些配置
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);

        // The back button finishes only this activity, returning to whichever one started it.
        findViewById(R.id.backbtniddddd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
