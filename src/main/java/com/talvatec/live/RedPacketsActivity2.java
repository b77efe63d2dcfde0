/*
 * Shows the red packet history of the user whose token is cached as a table, and the user's
 * remaining amount, with a button that opens the withdrawal screen. onCreate wires the back arrow,
 * looks up the views and starts one asynchronous fetch. When a successful response with code 0
 * arrives, the list field is replaced and both the amount text and the table are redrawn. onResume
 * refreshes only the amount, read from the cached user rather than the network.
 */
package com.talvatec.live;

import android.content.Intent;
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

public class RedPacketsActivity2 extends AppCompatActivity {
    private ImageView ivBack;
    private TextView btnWithdraw;
    private TableLayout tableRedPackets;
    private AppCacheManager cache;

    /**
     * Starts empty so the table and amount methods never see null before a response arrives; each
     * successful response replaces it whole rather than merging into it.
     */
    private List<RedPacket> redPackets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets2);
        cache = AppCacheManager.getInstance(this);

        ivBack = findViewById(R.id.iv_back);
        // The null check lets the layout omit the back arrow without a crash; the views looked up
        // in initViews have no such guard.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // initViews has to run here because updateRedPacketsCount writes to tvAmount, which is
        // assigned only in initViews; onCreate always precedes onResume in the activity lifecycle.
        initViews();
        loadRedPacketsDataFromAPI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRedPacketsCount();
    }

    private TextView tvAmount;
    private void initViews() {
        tvAmount = findViewById(R.id.tv_amount);
        btnWithdraw = findViewById(R.id.btn_withdraw);
        tableRedPackets = findViewById(R.id.table_red_packets);

        btnWithdraw.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), WithdrawActivity.class);
            startActivity(intent);
        });
    }
    //加载红包数据api
    private void loadRedPacketsDataFromAPI() {
        // Sends the cached token as a bearer header along with the fixed arguments 1 and "0".
        // Retrofit on Android delivers the callback on the main thread, so the views can be
        // touched directly inside it.
        Call<ApiResponse<List<RedPacket>>> call = ApiClient.getApiService().getUserRedPackets("Bearer " + cache.getToken(),1,"0");
        call.enqueue(new Callback<ApiResponse<List<RedPacket>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<RedPacket>>> call, Response<ApiResponse<List<RedPacket>>> response) {
                // An HTTP error or an empty body is reported with the status code and, when it can
                // be read, the error body text. If reading the error body throws, only the code is
                // shown. In both cases the current list and table stay as they were.
                if (!response.isSuccessful() || response.body() == null) {
                    try {
                        String errorBody = response.errorBody() != null ?
                                response.errorBody().string() : "未知错误";
                        ToastUtil.warning(RedPacketsActivity2.this, "获取红包数据失败: " + response.code() + " - " + errorBody);
                    } catch (Exception e) {
                        ToastUtil.warning(RedPacketsActivity2.this, "获取红包数据失败: " + response.code());
                    }
                    return;
                }

                ApiResponse<List<RedPacket>> apiResponse = response.body();
                // A non-zero code or null data counts as failure. An empty list passes and makes
                // the table show its placeholder row.
                if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                    redPackets = apiResponse.getData();
                    // 渲染新的列表
                    updateRedPacketsCount();
                    displayRedPacketsInTable();
                } else {
                    ToastUtil.warning(RedPacketsActivity2.this, "获取红包数据失败: 返回错误码 " + apiResponse.getCode());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<RedPacket>>> call, Throwable t) {
                ToastUtil.warning(RedPacketsActivity2.this, "网络错误: " + t.getMessage());
            }
        });
    }
    private void updateRedPacketsCount() {
        redPackets.size();
        // Shows the cached user's remaining amount with two decimals, so 12.5 becomes "12.50"; the
        // value does not depend on the red packet list.
        tvAmount.setText(String.format("%.2f", cache.getUser().getAmountRemaining()));
    }

    private void displayRedPacketsInTable() {
        // Clearing first makes each call rebuild the whole table, header included, instead of
        // appending to the rows already shown.
        tableRedPackets.removeAllViews();

        // 添加表头
        TableRow headerRow = new TableRow(this);
        headerRow.setBackgroundColor(getResources().getColor(R.color.md_primary));
        headerRow.setPadding(16, 32, 16, 32);

        TextView tvTimeHeader = new TextView(this);
        tvTimeHeader.setText("时间");
        tvTimeHeader.setTextColor(getResources().getColor(android.R.color.white));
        tvTimeHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTimeHeader.setMinWidth(200);
        headerRow.addView(tvTimeHeader);

        TextView tvSourceHeader = new TextView(this);
        tvSourceHeader.setText("来源");
        tvSourceHeader.setTextColor(getResources().getColor(android.R.color.white));
        tvSourceHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headerRow.addView(tvSourceHeader);

        TextView tvCountHeader = new TextView(this);
        tvCountHeader.setText("个数");
        tvCountHeader.setTextColor(getResources().getColor(android.R.color.white));
        tvCountHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvCountHeader.setMinWidth(100);
        headerRow.addView(tvCountHeader);

        tableRedPackets.addView(headerRow);

        // 如果没有红包数据，显示"暂无..."
        if (redPackets.isEmpty()) {
            TableRow emptyRow = new TableRow(this);

            TextView tvEmpty = new TextView(this);
            tvEmpty.setText("暂无...");
            tvEmpty.setPadding(16, 32, 16, 32);
            tvEmpty.setGravity(Gravity.CENTER);
            tvEmpty.setTextColor(getResources().getColor(R.color.md_on_surface));
            emptyRow.addView(tvEmpty);

            tableRedPackets.addView(emptyRow);
            return;
        }

        // 添加数据行
        for (RedPacket item : redPackets) {
            TableRow row = new TableRow(this);
            row.setPadding(16, 32, 16, 32);

            TextView tvTime = new TextView(this);
            tvTime.setText(item.getEntryTime());
            tvTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvTime.setMinWidth(200);
            row.addView(tvTime);

            TextView tvSource = new TextView(this);
            tvSource.setText(item.getType());
            tvSource.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvSource.setWidth(0);
            row.addView(tvSource);

            TextView tvCount = new TextView(this);
            // Each packet gets its own row, so the count column is always 1.
            tvCount.setText("1");
            tvCount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvCount.setMinWidth(100);
            row.addView(tvCount);

            tableRedPackets.addView(row);
        }
    }

}
