/*
 * Shows one news article fetched by the id extra from the launching Intent. initData gets the
 * shared cache and calls loadNewsDetail, which shows the progress bar and requests the article
 * with the cached token as a Bearer value. On a successful response with a body, updateUI fills
 * the title, publisher and time views and renders the HTML contents in the WebView. A failed call
 * shows a toast with the error message, and the progress bar is hidden whatever the outcome.
 */
package com.talvatec.live.activity.home

import android.view.MenuItem
import android.widget.Toast
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityNewsDetailBinding
import com.talvatec.live.model.News
import com.talvatec.live.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsDetailActivity : BaseActivity<ActivityNewsDetailBinding>() {

    private lateinit var cache : AppCacheManager

    override fun getLayoutRes(): Int = R.layout.activity_news_detail

    override fun initView() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle("新闻资讯")
        }

        // Stays hidden until loadNewsDetail shows it for the request.
        binding!!.progressBar.visibility = android.view.View.GONE
        // Lets scripts in the article HTML run, and allows pinch zoom without on-screen zoom
        // buttons.
        binding!!.wvNewsContent.settings.javaScriptEnabled = true
        binding!!.wvNewsContent.settings.builtInZoomControls = true
        binding!!.wvNewsContent.settings.displayZoomControls = false
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(this)
        loadNewsDetail()
    }

    private fun loadNewsDetail() {
        showLoading()

        // A missing extra gives 0, and that value is still sent as the id.
        val id = intent.getIntExtra("id", 0)

        val apiService = ApiClient.getApiService()
        val token = "Bearer ${cache.getToken()}"

        apiService.getNewsDetail(token, id).enqueue(object : Callback<News> {
            override fun onResponse(call: Call<News>, response: Response<News>) {
                // A non-success code or an empty body leaves the views blank with no message; only
                // onFailure shows a toast.
                if (response.isSuccessful && response.body() != null) {
                    val news = response.body()!!
                    updateUI(news)
                }
                hideLoading()
            }

            override fun onFailure(call: Call<News>, t: Throwable) {
                hideLoading()
                Toast.makeText(this@NewsDetailActivity, "网络错误: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showLoading() {
        binding!!.progressBar.visibility = android.view.View.VISIBLE
    }

    private fun hideLoading() {
        binding!!.progressBar.visibility = android.view.View.GONE
    }

    private fun updateUI(news: News) {
        binding!!.tvNewsTitle.text = news.title
        binding!!.tvNewsPublisher.text = news.publisher
        binding!!.tvNewsTime.text = news.publishTime

        // Prepended so every img in the article fills the WebView width in a 3:2 box, cropped by
        // object-fit cover rather than stretched.
        val imageStyle = "<style>img {  width: 100%;  height: auto;  aspect-ratio: 3/2;  object-fit: cover;}</style>"
        val contentWithStyle = imageStyle + news.contents

        // With a null base URL there is no page origin, so relative links or image paths in
        // contents have nothing to resolve against.
        binding!!.wvNewsContent.loadDataWithBaseURL(null, contentWithStyle, "text/html", "UTF-8", null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
