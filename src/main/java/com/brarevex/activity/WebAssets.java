/*
 * Shows a web page whose address comes from the launching Intent's "web_api" extra, with the
 * "name" extra as its title. onCreate inflates the layout, wires the back arrow and calls
 * loadWebContent. loadWebContent starts the load and shows a non-cancelable progress dialog that
 * the WebViewClient dismisses once the page finishes. onDestroy dismisses that same dialog, so it
 * depends on loadWebContent having created it during onCreate.
 */
package com.brarevex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brarevex.R;

public class WebAssets extends AppCompatActivity {
    TextView profileNameView;
    ImageView backArrowView;
    WebView webView;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_asset);

        profileNameView = findViewById(R.id.profile_name);
        backArrowView = findViewById(R.id.back_arrow);

        backArrowView.setOnClickListener(view -> openProfile());

        loadWebContent();

    }

    /**
     * Starts Profile_Activity and then finishes this screen, so this screen does not stay below it
     * on the back stack.
     */
    private void openProfile() {
        startActivity(new Intent(WebAssets.this, Profile_Activity.class));
        finish();
    }

    private void loadWebContent() {

        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than a null reference; the name extra below is handled the same way.
        String WEB_API = getIntent().getStringExtra("web_api") + "";

        String name = getIntent().getStringExtra("name") + "";

        profileNameView.setText(name);

        webView = findViewById(R.id.webview);
        webView.loadData(
                "<head>" +
                        "<style>" +
                        "* {" +
                        "margin:0;" +
                        "padding:0;" +
                        "font-size:20; text-align:justify; color:#F6EE31;" +
                        "}" +
                        "</style>" +
                        "</head>" +
                        "<body><h1>"
                +
                "", "text/html", "utf-8");
        webView.loadUrl(WEB_API);
        webView.requestFocus();
        webView.getSettings();
        // Zero is a fully transparent color, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        // Not cancelable, so the dialog stays until onPageFinished or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception from dismiss is printed and swallowed, so the page callback never
                // throws.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy runs; the field is only set inside
        // loadWebContent.
        progressDialog.dismiss();
        super.onDestroy();
    }

}
