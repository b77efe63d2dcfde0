/*
 * Searches videos, news or live rooms by one keyword, with three tabs sharing a single
 * RecyclerView. Each tab method sets currentSelectedIndex, installs a fresh adapter and calls
 * performSearch. performSearch trims the text field into currentKeyword and hands off to
 * loadSearchResults, which picks the request by currentSelectedIndex and fills the matching
 * adapter and the empty-state mask from an asynchronous callback. Pull-to-refresh, the search
 * button and the keyboard search action all enter through performSearch, and each callback path
 * stops the refresh spinner. Live rows send taps to handleActionButtonClick, which either books an
 * upcoming room after a confirm dialog or opens the room.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talvatec.live.adapter.LiveAdapter;
import com.talvatec.live.adapter.NewsAdapter;
import com.talvatec.live.adapter.TodayVideoAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.model.LiveRoomItem;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.VideoListData;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.util.LiveNavigationHelper;
import com.talvatec.live.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Last accepted keyword; only a non-empty trimmed entry overwrites it, so an empty submission
     * leaves the previous term in place.
     */
    private String currentKeyword = "";

    private EditText etSearch;
    private ImageView btnSearch;
    private RecyclerView rvResult;

    private LinearLayout mask;

    private TodayVideoAdapter adapterVideo;
    private NewsAdapter adapterNews;
    private LiveAdapter adapterLive;
    /**
     * Filtered live-room list built by the live tab's response; it is replaced on each live search
     * and is the list updateLiveRoomAppointmentStatus scans by room id.
     */
    private List<LiveRoomItem> lives;

    private AppCacheManager cache;
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;

    // 用于跟踪当前选中的tab
    private LinearLayout tabVideo;//1为视频
    private LinearLayout tabNews; //2为新闻
    private LinearLayout tabLive; //3为直播
    /**
     * Selects the branch in loadSearchResults: 1 video, 2 news, 3 live; any other value makes a
     * search send nothing.
     */
    private int currentSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        currentSelectedIndex=1;

        cache = AppCacheManager.getInstance(this);
        loadingView = findViewById(R.id.loading_view);
        // Order matters here: initViews must find the field, tabs and list before
        // setupSearchHeader copies the "search_keyword" extra into the field. That must happen
        // before selectVideo, whose performSearch reads the field; otherwise the first search
        // would see an empty field and show the prompt toast.
        initViews();
        setupSearchHeader();
        selectVideo();
    }

    private void initViews() {
        ImageView btnBack = findViewById(R.id.btn_search_back);
        rvResult = findViewById(R.id.rv_result);
        mask = findViewById(R.id.empty_view);
        etSearch = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh);
        // The null checks let the layout omit the refresh container or the back button; pulling to
        // refresh re-runs the search for whichever tab is current.
        if (refreshLayout != null) {
            // 保存SwipeRefreshLayout引用
            this.swipeRefreshLayout = refreshLayout;
            refreshLayout.setOnRefreshListener(() -> {
                performSearch();
            });
        }

        if (btnBack != null) {
            btnBack.setOnClickListener(v -> finish());
        }

        tabVideo = findViewById(R.id.tab_video);
        tabNews = findViewById(R.id.tab_news);
        tabLive = findViewById(R.id.tab_live);

        // Tapping a tab, even the one already selected, rebuilds its adapter and searches again
        // with the text now in the field.
        tabVideo.setOnClickListener(v -> selectVideo());
        tabNews.setOnClickListener(v -> selectNews());
        tabLive.setOnClickListener(v -> selectLive());

    }

    private void selectVideo() {
        currentSelectedIndex = 1;
        tabVideo.setSelected(true);
        tabNews.setSelected(false);
        tabLive.setSelected(false);
        // Each tab gets a new layout manager and a new adapter, so the previous tab's results are
        // dropped rather than kept per tab.
        rvResult.setLayoutManager(new LinearLayoutManager(this));

        adapterVideo = new TodayVideoAdapter(video -> {
            // 使用VideoWebviewActivity打开视频播放页面
            Intent intent = new Intent(this, VideoWebviewActivity.class);
            intent.putExtra("title", video.getTitle());
            intent.putExtra("sub", "视频ID: " + video.getId() + " · 次播放");
            intent.putExtra("video_url", video.getVideoUrl());
            startActivity(intent);
        });
        rvResult.setAdapter(adapterVideo);

        performSearch();
    }

    private void selectNews() {
        currentSelectedIndex = 2;
        tabVideo.setSelected(false);
        tabNews.setSelected(true);
        tabLive.setSelected(false);

        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapterNews = new NewsAdapter(news -> {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_id", news.getId());
            intent.putExtra("title", news.getTitle());
            intent.putExtra("sub", news.getSource() + " · " + news.getTime());
            intent.putExtra("image", news.getPicture());
            startActivity(intent);
        });
        rvResult.setAdapter(adapterNews);

        performSearch();
    }

    private void selectLive() {
        currentSelectedIndex = 3;
        tabVideo.setSelected(false);
        tabNews.setSelected(false);
        tabLive.setSelected(true);

        rvResult.setLayoutManager(new LinearLayoutManager(this));

        // These list settings are made only in this method, and the other tab methods never reset
        // them, so they stay on rvResult after switching back to videos or news.
        rvResult.setItemViewCacheSize(20); // 缓存20个item

        // When a live row is recycled, clearing its cover through Glide cancels any pending load
        // and releases the image, so a reused row does not briefly show another room's cover.
        rvResult.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof LiveAdapter.LiveViewHolder) {
                    LiveAdapter.LiveViewHolder liveHolder = (LiveAdapter.LiveViewHolder) holder;
                    Glide.with(liveHolder.cover.getContext()).clear(liveHolder.cover);
                }
            }
        });

        // Both callbacks the adapter takes go to the same handler, so either one behaves
        // identically.
        adapterLive = new LiveAdapter(
                item -> handleActionButtonClick(item),
                item -> handleActionButtonClick(item)
        );
        rvResult.setAdapter(adapterLive);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // The pool caps view type 0 at 50 recycled holders; other view types keep the pool's
        // default limit.
        pool.setMaxRecycledViews(0, 50); // 设置view类型为0的回收池大小为50
        rvResult.setRecycledViewPool(pool);

        performSearch();
    }

    private void handleActionButtonClick(LiveRoomItem liveItem) {
        LiveRoomItem.LiveStatus status = liveItem.getStatus();

        // Only an upcoming room that is not yet booked opens the confirm dialog; a booked upcoming
        // room ignores the tap, and every other status opens the room through
        // LiveNavigationHelper.
        if (status == LiveRoomItem.LiveStatus.UPCOMING) {
            // 预约逻辑
            if (liveItem.isAppointed()) {
                // 已预约，不做处理
            } else {
                // 未预约，执行预约
                String roomId = liveItem.getRoomId();
                new AlertDialog.Builder(SearchActivity.this)
                        .setTitle("预约确认")
                        .setMessage("是否要预约直播：" + liveItem.getRoomTitle() + "？\n开播时间：" + liveItem.getStartTime())
                        .setPositiveButton("确认预约", (dialog, which) -> {
                            performLiveAppointment(liveItem, roomId);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else {
            // 直播中或已结束，进入直播间
            LiveNavigationHelper.navigateToLiveRoom(SearchActivity.this, liveItem);
        }
    }

    /**
     * 预约
     */
    private void performLiveAppointment(LiveRoomItem liveItem,String roomId) {

        // Both callbacks are wrapped in runOnUiThread because they show toasts and change item
        // state and the adapter, which must happen on the main thread.
        NetworkManager.getInstance(SearchActivity.this).appointmentLive(roomId, new NetworkManager.LiveAppointmentCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    Toast.makeText(SearchActivity.this.getApplicationContext(),"预约成功！", Toast.LENGTH_SHORT).show();
                    // 更新本地状态
                    liveItem.setAppointed(true);//已经预约
                    // The tapped item is marked directly and then looked up again by roomId in
                    // lives; the full notifyDataSetChanged afterwards redraws every row whether or
                    // not that lookup found a match.
                    updateLiveRoomAppointmentStatus(roomId, true);
                    // 刷新列表
                    adapterLive.notifyDataSetChanged();
                });
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    // Only error code -1 gets the "预约失败: " prefix before the message; any other
                    // code shows the server message unchanged.
                    if (errorCode == -1) {
                        // 错误码为-1
                        Toast.makeText(SearchActivity.this.getApplicationContext(),"预约失败: " + errorMessage, Toast.LENGTH_LONG).show();
                    } else {
                        // 其他错误
                        Toast.makeText(SearchActivity.this.getApplicationContext(),errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 更新预约状态
     */
    public void updateLiveRoomAppointmentStatus(String roomId, boolean isAppointed) {
        // Linear scan that updates and redraws only the first item whose room id matches, then
        // stops; if none matches, nothing changes.
        for (int i = 0; i < lives.size(); i++) {
            LiveRoomItem item = lives.get(i);
            if (item.getRoomId().equals(roomId)) {
                item.setAppointed(isAppointed);
                adapterLive.notifyItemChanged(i);
                break;
            }
        }
    }

    private void setupSearchHeader() {
        Intent intent = getIntent();
        // The extra pre-fills both the field and currentKeyword, but the search itself still reads
        // the field in performSearch.
        if (intent.hasExtra("search_keyword")) {
            currentKeyword = intent.getStringExtra("search_keyword");
            if (etSearch != null) {
                etSearch.setText(currentKeyword);
            }
        }

        if (btnSearch != null) {
            btnSearch.setOnClickListener(v -> performSearch());
        }

        if (etSearch != null) {
            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                // Only the keyboard's search action triggers a search and consumes the event;
                // other actions return false so the default handling continues.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            });
        }
    }

    private void performSearch() {
        if (etSearch != null) {
            // Input is trimmed, so "  phone " searches "phone" and an entry of only spaces counts
            // as empty.
            String keyword = etSearch.getText().toString().trim();
            if (keyword.isEmpty()) {
                Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                // The spinner is stopped here because an empty entry sends no request, so no
                // callback would ever stop a pull-to-refresh.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            currentKeyword = keyword;
            loadSearchResults();
        }
    }

    private void loadSearchResults() {
        // Guard for any caller reaching here without a keyword; performSearch already ensures it
        // is non-empty.
        if (currentKeyword.isEmpty()) return;

        if(currentSelectedIndex==1){
            // Videos go through NetworkManager with the keyword and a fixed 1 argument, while news
            // and live call the Retrofit service directly with a "Bearer " header built from the
            // cached token.
            NetworkManager.getInstance(SearchActivity.this).searchVideos(currentKeyword,1, new NetworkManager.SearchVideosCallback() {
                @Override
                public void onSuccess(List<VideoListData> videoList) {
                    runOnUiThread(() -> {
                        // 转换VideoListData到TodayVideo格式以适配adapter
                        List<TodayVideo> items = new ArrayList<>();
                        // Each VideoListData is copied field by field into a TodayVideo because
                        // adapterVideo takes TodayVideo items; for example, three results give
                        // three rows and hide the mask.
                        for (VideoListData video : videoList) {
                            TodayVideo todayVideo = new TodayVideo();
                            todayVideo.setId(video.getVideoID());
                            todayVideo.setTitle(video.getTitle());
                            todayVideo.setImageUrl(video.getPic());
                            todayVideo.setVideoUrl(video.getUrl());
                            todayVideo.setHits(video.getHits());
                            items.add(todayVideo);
                        }
                        // The empty view is toggled here by the video result count, and by the news and live callbacks for their tabs.
                        if(items.size()>0){
                            mask.setVisibility(View.GONE);
                        }else{
                            mask.setVisibility(View.VISIBLE);
                        }
                        adapterVideo.submitList(items);

                        // 隐藏下拉刷新指示器
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMessage) {
                    runOnUiThread(() -> {
                        // On failure the current list and mask are left as they were; only a toast
                        // is shown and the spinner stopped.
                        Toast.makeText(SearchActivity.this, "搜索失败: " + errorMessage, Toast.LENGTH_SHORT).show();

                        // 隐藏下拉刷新指示器
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }else  if(currentSelectedIndex==2) {
            ApiClient.getApiService().getNews("Bearer " + cache.getToken(),currentKeyword).enqueue(new Callback<List<NewsItem>>() {
                        @Override
                        public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                            Log.d("AllNewsActivity", "API response received, code: " + response.code());
                            // A non-success status or a null body changes neither the list nor the
                            // mask; only the spinner is stopped below.
                            if (response.isSuccessful() && response.body() != null) {
                                List<NewsItem> newsList = response.body();
                                adapterNews.submitList(newsList);
                                mask.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                            // 隐藏下拉刷新指示器
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                            Toast.makeText(SearchActivity.this, "搜索失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                            // 隐藏下拉刷新指示器
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });

        }else if (currentSelectedIndex==3){
            // 使用Retrofit按关键词获取直播间数据
            ApiClient.getApiService().getLiveRooms("Bearer " + cache.getToken(),currentKeyword).enqueue(new Callback<List<LiveRoom> >() {
                @Override
                public void onResponse(Call<List<LiveRoom> > call, Response<List<LiveRoom> > response) {
                    if (response.isSuccessful() && response.body() != null) {
                        List<LiveRoom> liveRooms = response.body();

                        // 只保留状态为3的直播间，并转换为LiveRoomItem对象
                        lives = new ArrayList<>();
                        // For example, five rooms with two at status 3 give two rows, and a
                        // response where every room is filtered out shows the empty mask.
                        for (LiveRoom liveRoom : liveRooms) {
                            if(liveRoom.getStatus()!=3){
                                continue;
                            }
                            LiveRoomItem liveRoomItem = new LiveRoomItem(liveRoom);
                            lives.add(liveRoomItem);
                        }
                        // The same list object goes to the adapter and stays in lives, so later
                        // appointment updates change the items the adapter shows.
                        adapterLive.submitList(lives);
                        mask.setVisibility(lives.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // 隐藏下拉刷新指示器
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<LiveRoom> > call, Throwable t) {
                    Toast.makeText(SearchActivity.this, "搜索失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    // 隐藏下拉刷新指示器
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
