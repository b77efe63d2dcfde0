/*
 * Displays the shop introduction HTML fetched from the server inside a WebView. onCreate sets up
 * the toolbar, configures the WebView, then requests the introduction through the shared
 * NetworkManager. The callback moves back to the UI thread and either loads the returned HTML
 * string or shows a short failure toast. The WebView field is assigned in initWebView, which must
 * therefore run before loadIntro can deliver a result.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvatec.live.network.NetworkManager;

/**
 * 关于我们 - 简介详情页（加载门店网页简介到 WebView）
 */
public class AboutUsIntroActivity extends AppCompatActivity {

    private static final String TAG = "AboutUsIntro";

    /**
     * Assigned in initWebView and read from the success callback; it stays null until initWebView
     * has run.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_detail);

        setupToolbar();
        initWebView();
        loadIntro();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("康和居简介");
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void initWebView() {
        // The settings below must be applied before any content is loaded for them to affect that
        // page, which is why initWebView runs before loadIntro.
        webView = findViewById(R.id.web_view);
        
        // 配置 WebView 设置
        WebSettings webSettings = webView.getSettings();
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用图片加载
        webSettings.setLoadsImagesAutomatically(true);
        // 不阻止网络图片加载
        webSettings.setBlockNetworkImage(false);
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 启用文件访问（用于本地文件和资源）
        webSettings.setAllowFileAccess(true);
        // 启用内容访问（用于 content:// 协议）
        webSettings.setAllowContentAccess(true);
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void loadIntro() {
        NetworkManager.getInstance(this).getShopIntroduction(new NetworkManager.ShopIntroductionCallback() {
            @Override
            public void onSuccess(String introduction) {
                Log.d(TAG, "获取门店简介信息成功: " + introduction);
                // WebView calls must be made on the UI thread, so the load is posted through
                // runOnUiThread whatever thread the callback runs on.
                runOnUiThread(() -> {
                    // A null introduction leaves the WebView blank and shows no message.
                    if (introduction != null) {
                        // With a null base URL the string is loaded as HTML under about:blank.
                        // Relative links and image paths inside it have nothing to resolve
                        // against, so only absolute URLs load.
                        webView.loadDataWithBaseURL(
                                null,
                                introduction, // html
                                "text/html",  // mimeType
                                "UTF-8",      // encoding
                                null          // historyUrl
                        );
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "获取门店简介信息失败: " + error);
                runOnUiThread(() -> {
                    // Only a toast is shown. The WebView keeps what it had, normally nothing, and
                    // no retry is made.
                    Toast.makeText(AboutUsIntroActivity.this, "获取简介失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
