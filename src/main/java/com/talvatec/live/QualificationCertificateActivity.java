/*
 * Shows the shop's qualification details as HTML in a WebView. onCreate sets up the views and the
 * toolbar, then requests the content from NetworkManager and renders it when it arrives. Errors
 * become a short toast, and the toolbar's up arrow closes the screen.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvatec.live.network.NetworkManager;

public class QualificationCertificateActivity extends AppCompatActivity {

    private static final String TAG = "QualificationCert";
    
    private Toolbar toolbar;
    private WebView tvCertificateInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_certificate);
        
        // initViews must come first, since setupToolbar and the load callback use the fields it
        // fills.
        initViews();
        setupToolbar();
        loadCertificateInfo();
    }
    
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        tvCertificateInfo = findViewById(R.id.tv_certificate_info);
        
        // 配置WebView
        WebSettings webSettings = tvCertificateInfo.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript
        webSettings.setLoadsImagesAutomatically(true); // 自动加载图片
        webSettings.setBlockNetworkImage(false); // 不阻止网络图片
        webSettings.setDomStorageEnabled(true); // 启用DOM存储
        webSettings.setAllowFileAccess(true); // 允许文件访问
        webSettings.setAllowContentAccess(true); // 允许内容访问
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        
    }
    
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("资质证书");
        }
    }
    
    private void loadCertificateInfo() {
        // 获取商家资质证书信息
        NetworkManager.getInstance(this).getShopQualification(new NetworkManager.ShopQualificationCallback() {
            @Override
            public void onSuccess(String qualification) {
                Log.d(TAG, "获取资质证书信息成功: " + qualification);
                // The WebView and toast calls are posted to the UI thread, so the callbacks work
                // on whichever thread delivers them.
                runOnUiThread(() -> {
                    if (qualification != null) {
                        // With a null base URL, relative links and images in the HTML resolve
                        // against about:blank; a null reply leaves the WebView blank.
                        tvCertificateInfo.loadDataWithBaseURL(null, qualification, "text/html", "UTF-8", null);
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                // Errors are logged and shown as a short message.
                Log.e(TAG, "获取资质证书信息失败: " + error);
                runOnUiThread(() -> Toast.makeText(QualificationCertificateActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the ID of the up arrow enabled in setupToolbar; any other item goes
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
