/*
 * Shows a title, subtitle and cover image passed in as Intent extras "title", "sub" and "image".
 * The cover is loaded with Glide, which shows the launcher foreground drawable while loading and
 * caches the decoded resource on disk.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LiveDetailActivity extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);

        // 获取视图引用
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSub = findViewById(R.id.tv_sub);
        ImageView ivCover = findViewById(R.id.iv_cover);

        // 从Intent获取数据
        String title = getIntent().getStringExtra("title");
        // These keys must match the ones callers put into the Intent; getStringExtra returns null
        // for an absent key.
        String subtitle = getIntent().getStringExtra("sub");
        String imageUrl = getIntent().getStringExtra("image");

        // 设置数据
        tvTitle.setText(title);
        tvSub.setText(subtitle);

        // 使用Glide加载图片
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_launcher_foreground) // 加载中显示的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 缓存策略
                .encodeQuality(80) // 图片质量压缩
                .into(ivCover);
    }
}
