/*
 * Shows the user's balance, a two-tab pager for Alipay and bank-card withdrawals, and a table of
 * wallet records fetched from the server. onCreate wires the views, builds the pager, shows the
 * cached balance and starts the asynchronous wallet request, whose callback rebuilds the table.
 * The submit state follows the fragment of the selected tab: updateSubmitButton enables the record
 * button only when that fragment has an amount picked, and onSubmitClick hands the request to that
 * same fragment. setupBalanceView and loadData are public and can be called again to refresh the
 * balance and the table.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.Wallet;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private WithdrawPagerAdapter pagerAdapter;
    /**
     * Indexed by pager position in the tab mediator, so its length must match the adapter's item
     * count of 2.
     */
    private String[] tabTitles = {"支付宝提现", "银行卡提现"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();

        setupViewPager();
        // -1 makes setupBalanceView fall back to the cached user's remaining amount until a real
        // value is passed in.
        setupBalanceView(-1);
        loadData();
    }

    /**
     * Empty until a successful wallet response replaces it; showTable renders whatever this list
     * holds.
     */
    private List<Wallet> wallets = new ArrayList<>();
    private TableLayout table;
    public void loadData() {
        // Sends the cached token as a Bearer header. Retrofit's enqueue runs the call off the main
        // thread and, on Android, delivers the callbacks on the main thread, so the table can be
        // rebuilt directly inside them.
        Call<ApiResponse<List<Wallet>>> call = ApiClient.getApiService().wallet("Bearer " +AppCacheManager.getInstance(this.getApplicationContext()).getToken(),1);
        call.enqueue(new Callback<ApiResponse<List<Wallet>>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<List<Wallet>>> call, @NonNull Response<ApiResponse<List<Wallet>>> response) {
                ApiResponse<List<Wallet>> apiResponse = response.body();
                // Only a body with code 0 and non-null data replaces the list. A null body (as for
                // an HTTP error), a non-zero code or null data all fall through to the same
                // warning toast as a network failure, and the table keeps what it showed.
                if (apiResponse != null && apiResponse.getCode() == 0) {
                    List<Wallet> newData = apiResponse.getData();
                    if (newData != null) {
                        wallets = apiResponse.getData();
                        showTable();
                        return;
                    }

                }
                ToastUtil.warning(WithdrawActivity.this.getApplicationContext(), "获取钱包数据失败");
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<List<Wallet>>> call, @NonNull Throwable t) {
                ToastUtil.warning(WithdrawActivity.this.getApplicationContext(), "获取钱包数据失败");
            }
        });
    }

    private void initViews() {
        // table is looked up here, before loadData is started, so the response callback can render
        // into it.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_help).setOnClickListener(v -> showWithdrawHelp());
        table = findViewById(R.id.table_wallet);
    }

    private void setupViewPager() {
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);

        pagerAdapter = new WithdrawPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // attach() creates one tab per adapter item and labels it from tabTitles by position.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabTitles[position])
        ).attach();

        // 监听Tab切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection changes recheck the submit button; reselecting the current tab
                // changes nothing.
                updateSubmitButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Any negative value means "use the cached amount"; zero and positive values are shown as
     * passed.
     */
    public void setupBalanceView(double balance) {

        TextView tvBalanceUnit = findViewById(R.id.tv_balance);
        TextView tvBalanceDecimal = findViewById(R.id.tv_balance_decimal);
        // 格式化金额显示（153.99 -> 153 和 .99）
        if (balance < 0){
            balance = AppCacheManager.getInstance(this).getUser().getAmountRemaining();
        }
        String[] parts = formatBalance(balance);
        tvBalanceUnit.setText(parts[0]);
        tvBalanceDecimal.setText(parts[1]);
    }

    /**
     * DecimalFormat "#.##" rounds to at most two decimals and drops trailing zeros, so the
     * fraction part can have one or two digits. For example, 153.99 gives {"153", ".99"} and 153.5
     * gives {"153", ".5"}. Both 153 and 153.999 (rounded to "154") carry no dot and get ".00".
     */
    private String[] formatBalance(double balance) {
        DecimalFormat df = new DecimalFormat("#.##");
        String formatted = df.format(balance);
        if (formatted.contains(".")) {
            String[] parts = formatted.split("\\.");
            return new String[]{parts[0], "." + parts[1]};
        }
        return new String[]{formatted, ".00"};
    }

    private void showWithdrawHelp() {
        new AlertDialog.Builder(this)
                .setTitle("提现说明")
                .setMessage("1. 最低提现金额10元\n"
                        + "2. 支持支付宝提现1-5分钟到账\n"
                        + "3. 银行卡提现1-3个工作日到账\n"
                        + "4. 每日最多可提现1次")
                .setPositiveButton("我知道了", null)
                .show();
    }

    public void updateSubmitButton() {
        // The tab position doubles as the pager position, which is also the adapter's cache key.
        int currentTab = tabLayout.getSelectedTabPosition();
        WithdrawFragment fragment = pagerAdapter.getFragment(currentTab);

        // The fragment is null when the pager has not created that page yet; the button then keeps
        // its current state.
        if (fragment != null) {
            TextView btnSubmit = findViewById(R.id.btn_record);
            boolean canSubmit = fragment.isAmountSelected();

            btnSubmit.setEnabled(canSubmit);
            // Half opacity marks the disabled state.
            btnSubmit.setAlpha(canSubmit ? 1.0f : 0.5f);
        }
    }

    public void onSubmitClick(View view) {
        int currentTab = tabLayout.getSelectedTabPosition();
        WithdrawFragment fragment = pagerAdapter.getFragment(currentTab);

        // A missing fragment and an unpicked amount both end in the same hint toast.
        if (fragment != null && fragment.isAmountSelected()) {
            fragment.submitWithdrawRequest();
        } else {
            ToastUtil.info(this, "请先选择提现金额！");
        }
    }

    private void showTable(){
        // Clears the previous render so each call rebuilds the header and every row from scratch.
        table.removeAllViews();

        // 添加表头
        TableRow headerRow = new TableRow(this);
        // Padding and minimum widths in this table are raw pixels, not dp.
        headerRow.setBackgroundColor(getResources().getColor(R.color.md_primary));
        headerRow.setPadding(16, 32, 16, 32);

        TextView timeHeader = new TextView(this);
        timeHeader.setText("时间");
        timeHeader.setTextColor(getResources().getColor(android.R.color.white));
        timeHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        timeHeader.setMinWidth(200);
        headerRow.addView(timeHeader);

        TextView sourceHeader = new TextView(this);
        sourceHeader.setText("来源");
        sourceHeader.setTextColor(getResources().getColor(android.R.color.white));
        sourceHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headerRow.addView(sourceHeader);

        TextView amountHeader = new TextView(this);
        amountHeader.setText("金额");
        amountHeader.setTextColor(getResources().getColor(android.R.color.white));
        amountHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        amountHeader.setMinWidth(100);
        headerRow.addView(amountHeader);

        TextView statusHeader = new TextView(this);
        statusHeader.setText("状态");
        statusHeader.setTextColor(getResources().getColor(android.R.color.white));
        statusHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        statusHeader.setMinWidth(100);
        headerRow.addView(statusHeader);

// 添加表头行到表格
        table.addView(headerRow);

// 添加数据行
        if (wallets.isEmpty()){
            // With no records, a single centred "暂无..." cell follows the header and the method
            // returns early.
            TableRow row = new TableRow(this);

            TextView timeText = new TextView(this);
            timeText.setText("暂无...");
            timeText.setPadding(16, 32, 16, 32);
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextColor(getResources().getColor(R.color.md_on_surface));
            row.addView(timeText);
            table.addView(row);
            return;
        }
        // One row per record, in list order; the cells must be added in the header's column order.
        for (Wallet item : wallets) {
            TableRow row = new TableRow(this);
            row.setPadding(16, 32, 16, 32);

            TextView timeText = new TextView(this);
            timeText.setText(item.getEntryTime());
            timeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            timeText.setMinWidth(200);
            row.addView(timeText);

            TextView sourceText = new TextView(this);
            sourceText.setText(item.getType());
            sourceText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            sourceText.setWidth(0);
            row.addView(sourceText);

            TextView amountText = new TextView(this);
            amountText.setText(String.valueOf(item.getAmount()));
            amountText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            amountText.setMinWidth(100);
            row.addView(amountText);

            TextView statusText = new TextView(this);
            // Status is derived from the received time: an empty string means 已提交, anything else
            // means 已完成.
            statusText.setText(item.getReceivedTime().isEmpty()?"已提交":"已完成");
            statusText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            statusText.setMinWidth(100);
            row.addView(statusText);

            // 将数据行添加到表格
            table.addView(row);
        }
    }

    // ViewPager适配器
    private static class WithdrawPagerAdapter extends FragmentStateAdapter {
        /**
         * Holds the last fragment made for each position. It is filled only in createFragment;
         * the fragments that the pager restores after a rotation or a process restore skip that,
         * and getFragment finds them by the tag that FragmentStateAdapter gives them, "f" and the
         * item id (here the position).
         */
        private final SparseArray<WithdrawFragment> fragmentCache = new SparseArray<>();
        /**
         * Used by getFragment for pages the pager restored itself, which never pass through
         * createFragment.
         */
        private final FragmentManager fragmentManager;

        public WithdrawPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        @Override
        public Fragment createFragment(int position) {
            WithdrawFragment fragment;
            // Position 0 is Alipay; every other position (only 1, given two items) is bank card.
            if (position == 0) {
                fragment = WithdrawFragment.newInstance("alipay");
            } else {
                fragment = WithdrawFragment.newInstance("bankcard");
            }
            // Replaces any older fragment cached for the same position when the pager recreates a
            // page.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() { return 2; }

        public WithdrawFragment getFragment(int position) {
            WithdrawFragment fragment = fragmentCache.get(position);
            // Returns null when neither the cache nor the manager has the page. The cast holds
            // because createFragment builds only WithdrawFragment instances.
            return fragment != null ? fragment : (WithdrawFragment) fragmentManager.findFragmentByTag("f" + position);
        }
    }
}
