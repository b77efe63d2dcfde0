/*
 * Lists the videos of one category passed in the intent, loading page 0 on creation and later
 * pages as the user scrolls to the end. Paging state lives in three fields: currentPage, isLoading
 * and hasMoreData. The scroll listener reads them, and loadMoreVideoData updates them, advancing
 * the page before each request and rolling it back on error. Data comes from VideoCategoryManager
 * through a listener, and a tap on a video opens the web player with its title, subtitle and URL.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.activity.video.VideoWebviewActivity;
import com.talvatec.live.adapter.PaginatedVideoAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.utils.VideoCategoryManager;

import java.util.List;

public class VideoListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private PaginatedVideoAdapter adapter;
    private VideoCategoryManager videoCategoryManager;
    private AppCacheManager cache;
    
    private String categoryKey;
    private String categoryName;
    
    // 分页相关变量
    private int currentPage = 0;
    /**
     * True while a next-page request is in flight, so repeated scroll events do not start a second
     * one.
     */
    private boolean isLoading = false;
    /**
     * Cleared when a page comes back empty or with fewer than 10 items; once false, this activity
     * instance requests no more pages.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        cache = AppCacheManager.getInstance(this);
        videoCategoryManager = new VideoCategoryManager(this);

        // A missing or empty category_key makes loadVideoData show the empty view without any
        // request.
        categoryKey = getIntent().getStringExtra("category_key");
        categoryName = getIntent().getStringExtra("category_name");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName != null ? categoryName : "视频列表");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
        loadVideoData();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);

        adapter = new PaginatedVideoAdapter(video -> {
            Intent intent = new Intent(VideoListActivity.this, VideoWebviewActivity.class);
            intent.putExtra("title", video.getTitle());
            intent.putExtra("sub", "视频ID: " + video.getId() + " · 次播放");
            intent.putExtra("video_url", video.getVideoUrl());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        // 添加滑动监听器实现分页加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast depends on the LinearLayoutManager set in initViews.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // 检查是否需要加载更多数据
                    if (!isLoading && hasMoreData) {
                        // Fires when the last item is on screen: for example, 5 visible children
                        // starting at position 15 of 20 items gives 20 >= 20.
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the
                        // second check stops an empty list from loading more.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0) {
                            loadMoreVideoData();
                        }
                    }
                }
            }
        });
    }

    private void loadVideoData() {
        if (categoryKey == null || categoryKey.isEmpty()) {
            showEmptyView();
            return;
        }
        
        // The first page replaces the adapter contents, and an empty result or an error shows the
        // empty view instead.
        videoCategoryManager.getVideoList(categoryKey, currentPage, new VideoCategoryManager.OnVideoLoadListener() {
            @Override
            public void onSuccess(List<TodayVideo> videos) {
                if (videos.isEmpty()) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.submitList(videos);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(VideoListActivity.this, "加载视频列表失败: " + error, Toast.LENGTH_SHORT).show();
                showEmptyView();
            }
        });
    }

    private void loadMoreVideoData() {
        if (isLoading || !hasMoreData) {
            return;
        }

        isLoading = true;
        adapter.setLoading(true);

        // The page advances before the request, so after page 0 this asks for page 1.
        currentPage++;
        videoCategoryManager.getVideoList(categoryKey, currentPage, new VideoCategoryManager.OnVideoLoadListener() {
            @Override
            public void onSuccess(List<TodayVideo> videos) {
                isLoading = false;
                adapter.setLoading(false);

                if (videos == null || videos.isEmpty()) {
                    // 没有更多数据
                    hasMoreData = false;
                } else {
                    adapter.addItems(videos);
                    
                    // 如果返回的数据少于10条，视为已经到达最后一页
                    if (videos.size() < 10) {
                        hasMoreData = false;
                    }
                }
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                // Rolling the page back lets the next scroll retry the same page, since
                // hasMoreData stays true.
                currentPage--;
                adapter.setLoading(false);
                Toast.makeText(VideoListActivity.this, "加载更多视频失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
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
