/*
 * Shows the about screen. It sets up a toolbar whose up arrow acts as back, a round-cropped
 * launcher icon, fixed name and version text, and two footer lines read from the cached API
 * config. Two rows open the intro page and the privacy policy page. onCreate inflates the layout
 * first because both helpers look their views up in it.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.cache.AppCacheManager;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // setupToolbar installs the toolbar as the support action bar before reading it back, so
        // the two helpers can run in either order.
        setupToolbar();
        bindViewsAndData();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up-arrow settings are applied only
        // when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("关于我们");
        }
        // The navigation icon goes straight to onBackPressed, so up behaves exactly like the
        // system back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void bindViewsAndData() {
        ImageView ivLogo = findViewById(R.id.iv_logo);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvFooterIcp = findViewById(R.id.tv_footer_icp);
        TextView tvFooterSecurity = findViewById(R.id.tv_footer_security);
        
        LinearLayout itemIntro = findViewById(R.id.item_intro);
        LinearLayout itemPrivacy = findViewById(R.id.item_privacy);

        // Load Logo
        Glide.with(this)
                .load(R.mipmap.ic_launcher)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivLogo);

        tvAppName.setText("康和居");
        tvVersion.setText("版本 1.0.5");

        // Bind API config data
        AppCacheManager cacheManager = AppCacheManager.getInstance(this);
        
        // Both footer texts are read once, synchronously, from getApiConfig on the shared cache
        // instance. A config cached after this screen opens is not shown until the screen is
        // created again.
        tvFooterIcp.setText(cacheManager.getApiConfig().getIcp());
        tvFooterSecurity.setText(cacheManager.getApiConfig().getLiterature());

        // Each row starts its page on top of this one without finishing it, so back returns here.
        itemIntro.setOnClickListener(v -> {
            startActivity(new Intent(AboutUsActivity.this, AboutUsIntroActivity.class));
        });

        itemPrivacy.setOnClickListener(v -> {
            startActivity(new Intent(AboutUsActivity.this, PrivacyPolicyActivity.class));
        });
    }
}
