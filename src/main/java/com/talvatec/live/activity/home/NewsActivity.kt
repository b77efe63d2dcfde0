/*
 * Shows a news list whose rows open an article, filling it first from the local cache and then
 * from the network. initView must run before initData, because loadNews hands lists to the adapter
 * that initView builds. loadNews puts the cached list on screen, then calls getNews with the
 * stored token prefixed by Bearer. A successful response with a body replaces the list and is
 * written back to the cache, so the next visit starts from it.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatec.live.R
import com.talvatec.live.adapter.NewsAdapter
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityNewsBinding
import com.talvatec.live.model.NewsItem
import com.talvatec.live.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsActivity : BaseActivity<ActivityNewsBinding>() {

    private lateinit var adapter: NewsAdapter
    private lateinit var cache : AppCacheManager

    override fun getLayoutRes(): Int = R.layout.activity_news

    override fun initView() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle("新闻资讯/大事记")
        }

        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        // NewsDetailActivity reads only the id extra to fetch the article; title, source and time
        // go along as extras but that screen does not read them.
        adapter = NewsAdapter { news ->
            val intent = Intent(this, NewsDetailActivity::class.java)
            intent.putExtra("id", news.id)
            intent.putExtra("title", news.title)
            intent.putExtra("source", news.source)
            intent.putExtra("time", news.time)
            startActivity(intent)
        }
        binding!!.recyclerView.adapter = adapter
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(this)
        loadNews()
    }

    private fun loadNews() {
        // The cached list is shown at once, so the screen has content while the request is in
        // flight.
        adapter.submitList(cache?.getNews())

        val apiService = ApiClient.getApiService()
        val token = "Bearer ${cache.getToken()}"

        apiService.getNews(token, null).enqueue(object : Callback<List<NewsItem>> {
            override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {
                // An error code or an empty body leaves the cached list on screen and the cache
                // unchanged.
                if (response.isSuccessful && response.body() != null) {
                    val newsList = response.body()!!
                    adapter.submitList(newsList)
                    cache.setNews(newsList)
                }
                // Runs after every response, success or not, so the list is made visible in each
                // case.
                hideLoading()
            }

            override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                hideLoading()
            }
        })
    }

    private fun showLoading() {
        binding!!.recyclerView.visibility = android.view.View.GONE
    }

    private fun hideLoading() {
        binding!!.recyclerView.visibility = android.view.View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to the list.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
