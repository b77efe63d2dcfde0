/*
 * Shows a short news list in a RecyclerView, first from the cached copy and then from the API, and
 * opens a detail screen for the tapped item. Setup creates the adapter and the pull-to-refresh
 * hook, initData gets the cache instance and starts a load, and every later load, including a pull
 * to refresh, goes through loadDataFromAPI. Both adapter and cache are lateinit, so
 * loadDataFromAPI needs setupRecyclerView and the cache assignment to have run first.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatec.live.R
import com.talvatec.live.adapter.NewsAdapter
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityAllNewsBinding
import com.talvatec.live.model.NewsItem
import com.talvatec.live.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllNewsActivity : BaseActivity<ActivityAllNewsBinding>() {

    private lateinit var cache: AppCacheManager
    private lateinit var adapter: NewsAdapter

    override fun getLayoutRes(): Int = R.layout.activity_all_news

    override fun initView() {
        setupToolbar()
        setupRecyclerView()
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(applicationContext)
        loadDataFromAPI()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupRecyclerView() {
        binding!!.rvAllNews.layoutManager = LinearLayoutManager(this)
        // Each tap passes the item's id, title, a "source · time" subtitle and its picture value
        // to NewsDetailActivity as extras.
        adapter = NewsAdapter { news ->
            val intent = Intent(this, NewsDetailActivity::class.java).apply {
                putExtra("news_id", news.id)
                putExtra("title", news.title)
                putExtra("sub", "${news.source} · ${news.time}")
                putExtra("image", news.picture)
            }
            startActivity(intent)
        }
        binding!!.rvAllNews.adapter = adapter

        // 下拉刷新
        binding!!.swipeRefresh.setOnRefreshListener {
            loadDataFromAPI()
        }
    }

    /**
     * Shows at most three items: cached news first, so the screen is not empty while waiting, then
     * the server list replaces it when the call succeeds.
     */
    private fun loadDataFromAPI() {
        // 先显示缓存数据
        val cachedData = cache.getNews()
        adapter.submitList(if (cachedData.size > 3) cachedData.subList(0, 3) else cachedData)

        // 再请求最新数据
        ApiClient.getApiService().getNews("Bearer ${cache.getToken()}", null)
            .enqueue(object : Callback<List<NewsItem>> {
                override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {
                    if (response.isSuccessful && response.body() != null) {
                        val newsList = response.body()!!

                        // With five items from the server, the adapter gets the first three while
                        // the cache below stores all five, so the cached copy can be longer than
                        // what is shown.
                        val displayList = if (newsList.size > 3) {
                            newsList.subList(0, 3)
                        } else {
                            newsList
                        }

                        adapter.submitList(displayList)
                        cache.setNews(newsList)
                    }
                    // Runs for successful, unsuccessful and empty responses alike, so the refresh
                    // spinner stops in each case; when there is no usable body, the list and cache
                    // stay as they were.
                    binding!!.swipeRefresh.isRefreshing = false
                }

                override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                    binding!!.swipeRefresh.isRefreshing = false
                }
            })
    }

    /**
     * The toolbar's up arrow closes the screen; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
