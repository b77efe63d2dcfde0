/*
 * Shows the shop list. loadShops shows a progress bar, fetches shops with the cached bearer token,
 * maps each Shop to a ShopItem for ShopAdapter and then shows the list. If the call fails, returns
 * a non-success status, or the body's code is not 0 or carries no data, loadMockShops fills the
 * list with ten locally built items instead. An error therefore still leaves a filled list on
 * screen.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.adapter.ShopAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.Shop;
import com.talvatec.live.model.ShopItem;
import com.talvatec.live.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ShopAdapter adapter;
    private AppCacheManager cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        cache = AppCacheManager.getInstance(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("积分商城");
        }

        initViews();
        loadShops();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShopAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadShops() {
        // The list is hidden while loading and shown again by hideLoading once any response or
        // failure arrives.
        showLoading();

        ApiClient.getApiService().getShops(
                "Bearer " + cache.getToken()
        ).enqueue(new Callback<ApiResponse<List<Shop>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Shop>>> call, Response<ApiResponse<List<Shop>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<Shop>> apiResponse = response.body();
                    // Only code 0 with non-null data counts as success; an empty data list gives
                    // an empty shop list, not the generated items.
                    if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                        List<ShopItem> items = new ArrayList<>();
                        for (Shop shop : apiResponse.getData()) {
                            items.add(new ShopItem(shop.getName(), shop.getDescription(), 
                                    shop.getPrice(), shop.getImageUrl()));
                        }
                        adapter.submitList(items);
                    } else {
                        loadMockShops();
                    }
                } else {
                    loadMockShops();
                }
                // hideLoading runs on every response path, successful or not, so the progress bar
                // does not stay up after a reply.
                hideLoading();
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Shop>>> call, Throwable t) {
                // On failure the generated items are shown first, then the toast reports the error
                // message.
                loadMockShops();
                hideLoading();
                Toast.makeText(ShopActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMockShops() {
        List<ShopItem> items = new ArrayList<>();
        // Items are numbered 1 to 10 with price i * 100, so item 3 costs 300, and each gets its
        // own image URL seeded by its number.
        for (int i = 1; i <= 10; i++) {
            items.add(new ShopItem(
                    "商品 " + i,
                    "商品描述 " + i,
                    i * 100,
                    "https://picsum.photos/seed/s" + i + "/600/400"
            ));
        }
        adapter.submitList(items);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home (up) arrow just finishes the activity; every other item goes to
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
