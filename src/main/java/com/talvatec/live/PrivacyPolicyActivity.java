/*
 * Shows the privacy policy page in a WebView under a titled toolbar, taking the URL from the
 * cached API config.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvatec.live.cache.AppCacheManager;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the about-detail layout, which has to provide both toolbar and web_view.
        setContentView(R.layout.activity_about_detail);

        // initWebView must run before loadPrivacy, since it is what assigns webView.
        setupToolbar();
        initWebView();
        loadPrivacy();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("隐私政策");
        }
        // The navigation arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on so script-driven pages can render; LOAD_DEFAULT leaves
        // caching to normal HTTP rules.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void loadPrivacy() {
        // Relies on the API config having been cached before this screen opens.
        String url = AppCacheManager.getInstance(this).getApiConfig().getPrivacyPolicy();
        webView.loadUrl(url);
    }
}
