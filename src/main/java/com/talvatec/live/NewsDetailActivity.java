/*
 * Shows one news article. The toolbar gets a back arrow, the views are looked up once, and the
 * article id from the launching intent is sent with the cached bearer token in an asynchronous
 * Retrofit call. A successful response fills in the title, publisher and time, and loads the HTML
 * body into a WebView prefixed with an image style rule. The progress bar is shown before the call
 * and hidden on every outcome.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.News;
import com.talvatec.live.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends AppCompatActivity {

    private TextView tvNewsTitle;
    private TextView tvNewsPublisher;
    private TextView tvNewsTime;
    private WebView wvNewsContent;
    private ProgressBar progressBar;
    /**
     * Supplies the bearer token sent with the detail request.
     */
    private AppCacheManager cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // 初始化缓存管理器
        cache = AppCacheManager.getInstance(this);
        // 设置工具栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("新闻资讯");
        }

        // 初始化视图
        initViews();
        
        // 加载新闻详情
        loadNewsDetail();
    }

    private void initViews() {
        tvNewsTitle = findViewById(R.id.tv_news_title);
        tvNewsPublisher = findViewById(R.id.tv_news_publisher);
        tvNewsTime = findViewById(R.id.tv_news_time);
        wvNewsContent = findViewById(R.id.wv_news_content);
        progressBar = findViewById(R.id.progress_bar);
        
        // 初始化时不显示进度条，等加载时再显示
        if (progressBar != null) {
            // Stays hidden until loadNewsDetail shows it; the null checks let the layout omit any
            // of these views.
            progressBar.setVisibility(View.GONE);
        }
        
        // 启用JavaScript和缩放
        if (wvNewsContent != null) {
            // Scripts in the article HTML can run, and pinch zoom works without on-screen zoom
            // buttons.
            wvNewsContent.getSettings().setJavaScriptEnabled(true);
            wvNewsContent.getSettings().setBuiltInZoomControls(true);
            wvNewsContent.getSettings().setDisplayZoomControls(false);
        }
    }

    private void loadNewsDetail() {
        // 显示加载指示器
        showLoading();
        
        // 获取传递过来的新闻ID
        int newsId = getIntent().getIntExtra("id", 0);
        
        String title = getIntent().getStringExtra("title");
        String source = getIntent().getStringExtra("source");
        String time = getIntent().getStringExtra("time");
        // 调用API接口获取新闻详情
        Call<News> call = ApiClient.getApiService()
                .getNewsDetail("Bearer " + cache.getToken(), newsId);
        // A missing id extra gives 0, which is still sent. enqueue runs the request off the main
        // thread, and on Android Retrofit delivers these callbacks on the main thread, so they can
        // touch views directly.
        call.enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                // An error status or an empty body leaves the fields unchanged and shows no
                // message; only the loader is hidden.
                if (response.isSuccessful() && response.body() != null) {
                    // 更新UI
                    News news = response.body();
                    updateUI(news);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                // 错误处理
                Log.e("NewsDetailActivity", "API call failed: " + t.getMessage(), t);
                hideLoading();
                Toast.makeText(NewsDetailActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI(News news) {
        if (tvNewsTitle != null) {
            tvNewsTitle.setText(news.getTitle());
        }
        if (tvNewsPublisher != null) {
            tvNewsPublisher.setText(news.getPublisher());
        }
        if (tvNewsTime != null) {
            tvNewsTime.setText(news.getPublishTime());
        }
        
        // The style rule is placed before the article body so it applies to every img. For
        // example, a WebView 360 px wide shows each image 360 px wide and 240 px tall, cropped to
        // fill.
        if (wvNewsContent != null) {
            // 添加图片CSS样式，设置宽高比为1.5:1并裁切
            String styledHTML = "<style>" +
                    "img {" +
                    "  width: 100%;" +
                    "  height: auto;" +
                    "  aspect-ratio: 3/2;" +
                    "  object-fit: cover;" +
                    "}" +
                    "</style>" +
                    news.getContents();
            
            // With a null base URL, relative links and image paths in the content resolve against
            // about:blank rather than a site.
            wvNewsContent.loadDataWithBaseURL(null, styledHTML, "text/html", "UTF-8", null);
        }
    }
    
    /**
     * 显示加载指示器
     */
    private void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏加载指示器
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
