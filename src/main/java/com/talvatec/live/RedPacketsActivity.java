/*
 * Lists the signed-in user's red-packet entries. onCreate fetches them once through ApiClient with
 * the cached token, and a successful reply replaces the list, updates the count and rebuilds a
 * three-column table of time, source and count. Every failure path (HTTP error, non-zero code or
 * network error) ends in a warning toast and leaves the page as laid out.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.RedPacket;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收益页面
 */
public class RedPacketsActivity extends AppCompatActivity {
    
    private TextView tvRedPacketsCount;
    private TableLayout tableRedPackets;
    private ImageView ivBack;

    private AppCacheManager cache;

    /**
     * Starts as an empty list rather than null and is replaced whole by the server list, so the
     * count and table code never see null.
     */
    private List<RedPacket> redPackets = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets);

        // 初始化缓存管理器
        cache = AppCacheManager.getInstance(this);

        // 初始化视图
        ivBack = findViewById(R.id.iv_back);
        
        // 设置返回按钮点击事件
        if (ivBack != null) {
            // The back icon is optional in the layout; when it is present, a click just finishes
            // the activity.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        // initViews runs before the request so the response handlers can find the count view and
        // the table.
        initViews();
        loadRedPacketsDataFromAPI();
    }
    
    private void initViews() {
        tvRedPacketsCount = findViewById(R.id.tv_red_packets_count);
        tableRedPackets = findViewById(R.id.table_red_packets);
    }


    /**
     * 从API加载收益数据
     */
    private void loadRedPacketsDataFromAPI() {
        String bearerToken = "Bearer " + cache.getToken();
        Call<ApiResponse<List<RedPacket>>> call = ApiClient.getApiService()
                .getUserRedPackets(bearerToken, 1, "0");

        call.enqueue(new Callback<ApiResponse<List<RedPacket>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<RedPacket>>> call, Response<ApiResponse<List<RedPacket>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<RedPacket>> apiResponse = response.body();

                    // Success needs a 2xx reply, a body, code 0 and non-null data. Code 0 with
                    // null data falls through to the warning and reads as error code 0.
                    if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                        // 存储收益数据并更新界面
                        redPackets = apiResponse.getData();
                        updateRedPacketsCount();
                        displayRedPacketsInTable();
                    } else {
                        ToastUtil.warning(RedPacketsActivity.this,
                                "获取收益数据失败: 返回错误码 " + apiResponse.getCode());
                    }
                } else {
                    try {
                        // Reading the error body can throw, for example an IOException; the catch
                        // then shows the HTTP code alone, such as "...: 500".
                        String errorMessage = response.errorBody() != null ?
                                response.errorBody().string() : "未知错误";
                        ToastUtil.warning(RedPacketsActivity.this,
                                "获取收益数据失败: " + response.code() + " - " + errorMessage);
                    } catch (Exception e) {
                        ToastUtil.warning(RedPacketsActivity.this,
                                "获取收益数据失败: " + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<RedPacket>>> call, Throwable t) {
                // Covers failures with no HTTP reply, such as no connection or a timeout, and
                // shows the exception message.
                ToastUtil.warning(RedPacketsActivity.this,
                        "网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 更新收益数量显示
     */
    private void updateRedPacketsCount() {
        // Each entry counts once, whatever it holds, so three entries show as 3 times.
        int count = redPackets.size();
        tvRedPacketsCount.setText("获得收益：" + String.valueOf(count) + "次");
    }

    /**
     * 在表格中显示收益
     */
    private void displayRedPacketsInTable() {
        // 清空现有内容
        tableRedPackets.removeAllViews();

        // 添加表格标题
        TableRow headerRow = new TableRow(this);
        // The table is cleared first so that a repeated call does not stack a second header and
        // duplicate rows. Padding and minimum widths are raw pixels, not dp, so they look smaller
        // on denser screens.
        headerRow.setBackgroundColor(getResources().getColor(R.color.md_primary)); // 主题色
        headerRow.setPadding(16, 32, 16, 32);

        TextView headerTime = new TextView(this);
        headerTime.setText("时间");
        headerTime.setTextColor(getResources().getColor(android.R.color.white));
        headerTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headerTime.setMinWidth(200);
        headerRow.addView(headerTime);

        TextView headerSource = new TextView(this);
        headerSource.setText("来源");
        headerSource.setTextColor(getResources().getColor(android.R.color.white));
        headerSource.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headerRow.addView(headerSource);

        TextView headerCount = new TextView(this);
        headerCount.setText("个数");
        headerCount.setTextColor(getResources().getColor(android.R.color.white));
        headerCount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headerCount.setMinWidth(100);
        headerRow.addView(headerCount);

        tableRedPackets.addView(headerRow);

        // 添加收益数据行
        if (redPackets.isEmpty()) {
            // An empty list still gets the header, followed by a single placeholder row.
            TableRow emptyRow = new TableRow(this);
            TextView emptyText = new TextView(this);
            emptyText.setText("暂无...");
            emptyText.setPadding(16, 32, 16, 32);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextColor(getResources().getColor(R.color.md_on_surface));
            emptyRow.addView(emptyText);
            tableRedPackets.addView(emptyRow);
        } else {
            for (RedPacket redPacket : redPackets) {
                TableRow row = new TableRow(this);
                row.setPadding(16, 32, 16, 32);

                TextView timeText = new TextView(this);
                timeText.setText(redPacket.getEntryTime());
                timeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                timeText.setMinWidth(200);
                row.addView(timeText);

                // 来源
                TextView typeText = new TextView(this);
                typeText.setText(redPacket.getType());
                typeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                typeText.setWidth(0);
                row.addView(typeText);

                // 个数
                TextView countText = new TextView(this);
                // The count column is always 1, matching updateRedPacketsCount, which counts each
                // entry once.
                countText.setText("1"); // 每个收益算1个
                countText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                countText.setMinWidth(100);
                row.addView(countText);

                tableRedPackets.addView(row);
            }
        }
    }
}
