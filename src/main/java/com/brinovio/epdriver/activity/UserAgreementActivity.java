/*
 * Opens a titled web page. start puts the title and URL in the intent's extras. onCreate reads
 * them back, shows the title in the header and loads the URL into the WebView. The back label
 * finishes the activity.
 */
package com.brinovio.epdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.BasicActivity;

/**
 * Shows a page of the app (user agreement, privacy policy) under its title.
 */
public class UserAgreementActivity extends BasicActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // The "title" and "url" keys must match the ones onCreate reads. A missing extra comes
        // back from getStringExtra as null.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
