/*
 * Shows the sub-categories of one video type named by type_key in the intent and opens
 * VideoListActivity for the one picked. onCreate finishes at once when type_key is missing or
 * empty. Otherwise it builds the list and fetches the sub-types from the API with the cached
 * token, showing a progress bar in place of the list while the request runs. Each returned
 * key-value pair becomes a row whose key and value are passed on as category_key and
 * category_name.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.adapter.VideoCategoryAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoSecondaryCategoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoCategoryAdapter adapter;
    private AppCacheManager cache;

    private String typeKey;
    private String typeName;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_secondary_category);

        cache = AppCacheManager.getInstance(this);

        // 从Intent获取参数
        typeKey = getIntent().getStringExtra("type_key");
        typeName = getIntent().getStringExtra("type_name");

        if (typeKey == null || typeKey.isEmpty()) {
            Toast.makeText(this, "参数错误，无法加载二级分类", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not end onCreate, so the return stops the views and the request from
            // being set up for a closing screen.
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(typeName != null ? typeName : "二级分类");
        }

        initViews();
        loadSecondaryTypes();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        tvTitle = findViewById(R.id.tv_title);

        // The type name appears in tv_title as well as the action bar, and only when the layout
        // has that view.
        if (tvTitle != null && typeName != null) {
            tvTitle.setText(typeName);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoCategoryAdapter(item -> {
            // 跳转到视频列表页
            Intent intent = new Intent(VideoSecondaryCategoryActivity.this, VideoListActivity.class);
            intent.putExtra("category_key", item.getKey()); // 使用二级类型的key作为分类参数
            // The value becomes the action-bar title of the video list screen.
            intent.putExtra("category_name", item.getValue());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadSecondaryTypes() {
        showLoading();

        ApiService apiService = ApiClient.getApiService();

        String token = cache.getToken();
        // With an empty token no request is made, so the empty list stays visible after the toast.
        if (token.isEmpty()) {
            hideLoading();
            Toast.makeText(this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request carries the cached token prefixed with "Bearer " and the parent type key
        // from the intent.
        Call<List<StringStringKeyValuePair>> call = apiService.getSecondTypes("Bearer " + token, typeKey, 1);

        call.enqueue(new Callback<List<StringStringKeyValuePair>>() {
            @Override
            public void onResponse(Call<List<StringStringKeyValuePair>> call, Response<List<StringStringKeyValuePair>> response) {
                // The progress bar is hidden before the body is checked, so every outcome, errors
                // included, ends with the list visible.
                hideLoading();

                if (response.isSuccessful() && response.body() != null) {
                    List<StringStringKeyValuePair> secondaryTypes = response.body();

                    // An empty result is reported with a toast and not submitted, so the adapter
                    // keeps its current, initially empty, contents.
                    if (secondaryTypes.isEmpty()) {
                        Toast.makeText(VideoSecondaryCategoryActivity.this, "暂无二级分类数据", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    adapter.submitList(secondaryTypes);
                } else {
                    // Shows the HTTP status; for example, a 401 reply appears as "加载二级分类失败: 401".
                    Toast.makeText(VideoSecondaryCategoryActivity.this, "加载二级分类失败: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StringStringKeyValuePair>> call, Throwable t) {
                hideLoading();
                Toast.makeText(VideoSecondaryCategoryActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The progress bar and the list swap visibility, so only one of them is on screen at a time.
     */
    private void showLoading() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        recyclerView.setVisibility(RecyclerView.GONE);
    }

    private void hideLoading() {
        progressBar.setVisibility(ProgressBar.GONE);
        recyclerView.setVisibility(RecyclerView.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
