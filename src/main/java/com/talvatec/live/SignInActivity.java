/*
 * Shows a daily check-in screen. On creation it fetches the user's check-in summary for today's
 * date into the shared CheckModel field data, and updateUI renders points, referral counts, two
 * cumulative-day tasks and a Monday-to-Sunday calendar from it. Check-in goes through two requests
 * in order: performCheckin first asks the server whether today can be checked in, and only on code
 * 0 does checkinToday submit it, replace data with the response and redraw. The referral button
 * asks the server for a promotion code and hands the returned data to a preview dialog. All
 * requests are asynchronous Retrofit calls, so data holds server values only after a response
 * arrives.
 */
package com.talvatec.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.Living.CheckinSuccess;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.CheckModel;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.PointsManager;
import com.talvatec.live.utils.PromotionCodePreviewDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {
    private ImageView backArrow;
    private TextView pointsCount, myAccount, checkinTitle, remindText;
    private TextView refferralCount, refferralUnit , todayPoints;
    private TextView days1, days1Label, days1Remarks;
    private TextView days2, days2Label, days2Remarks;
    private Switch remindSwitch;
    private LinearLayout dailyCheckinArea, taskExchangeArea, weekCalendarLayout;
    private AppCacheManager cache;
    private PointsManager pointsManager;
    /**
     * Obtained once in onCreate and used by loadData; the other request methods fetch their own
     * instance from ApiClient.
     */
    private ApiService apiService;

    /**
     * Starts as an empty CheckModel, so the field is set before the first response. loadData and
     * checkinToday overwrite it with the response body, and updateUI and updateCalendarDisplay
     * read only this field.
     */
    CheckModel data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        data = new CheckModel();

        // 在 onCreate() 方法中获取 AppCacheManager 实例
        cache = AppCacheManager.getInstance(this);
        pointsManager = new PointsManager(this);
        apiService = ApiClient.getApiService();

        // Order matters: initViews reads cache.getApiConfig(), so cache must be set first.
        // loadData ends in updateUI, which uses the views found by initViews.
        initViews();
        setupClickListeners();
        loadData();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        pointsCount = findViewById(R.id.points_count);
        myAccount = findViewById(R.id.my_account);
        checkinTitle = findViewById(R.id.checkin_title);
        remindText = findViewById(R.id.remind_text);
        remindSwitch = findViewById(R.id.remind_switch);
        dailyCheckinArea = findViewById(R.id.daily_checkin_area);

        taskExchangeArea = findViewById(R.id.task_exchange_area);
        weekCalendarLayout = findViewById(R.id.week_calendar_layout);
        refferralCount = findViewById(R.id.referral_count);
        refferralUnit = findViewById(R.id.referral_unit);
        todayPoints = findViewById(R.id.today_points);
        days1 = findViewById(R.id.days1);
        days1Label = findViewById(R.id.days1_label);
        days1Remarks = findViewById(R.id.days1_remarks);
        days2 = findViewById(R.id.days2);
        days2Label = findViewById(R.id.days2_label);
        days2Remarks = findViewById(R.id.days2_remarks);

        // 根据接口配置显示或隐藏推荐区域
        LinearLayout panelReferral = findViewById(R.id.panel_referral);
        // The referral panel may be absent from the layout, in which case it is skipped. Its
        // visibility is set once here from the cached config and is not touched again by updateUI.
        if (panelReferral != null) {
            if (cache.getApiConfig().getReferral()) {
                panelReferral.setVisibility(View.VISIBLE);
            } else {
                panelReferral.setVisibility(View.GONE);
            }
        }
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(v -> finish());
        myAccount.setOnClickListener(v -> {
            // 跳转到用户积分页面
            Intent intent = new Intent(SignInActivity.this, UserPointsActivity.class);
            startActivity(intent);
        });


    }

    /**
     * First step of a check-in. It sends today's date as yyyy-MM-dd in the default locale, with
     * the cached token as a Bearer header. A body with code 0 leads to checkinToday, any other
     * code shows the server's message, and a transport failure shows the error text. An
     * unsuccessful HTTP response or an empty body gives no feedback.
     */
    private void performCheckin() {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());


        ApiService apiService = ApiClient.getApiService();
        apiService.userCanCheckin("Bearer "+ AppCacheManager.getInstance(this).getToken(), dateStr).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    apiJModel check = response.body();
                   if (check.getCode() == 0){
                       //可以签到，执行签到
                       checkinToday();
                   }else   {
                       Toast.makeText(getApplicationContext(), check.getMessage(), Toast.LENGTH_LONG).show();
                   }
                }
            }

            @Override
            public void onFailure(Call<apiJModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "签到失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Submits the check-in for today with the source "mobile". data is replaced by any non-empty
     * successful response, but only a points value above zero counts as a new check-in. In that
     * case the date is stored as the last check-in date, the success dialog shows today's points
     * and total days, and the screen is redrawn. A response with zero or negative points triggers
     * no redraw.
     */
    private void checkinToday() {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        ApiService apiService = ApiClient.getApiService();
        apiService.appCheckin("Bearer " + cache.getToken(),dateStr,"mobile" ).enqueue(new Callback<CheckModel>() {
            @Override
            public void onResponse(Call<CheckModel> call, Response<CheckModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    data = response.body();
                    if (data.getPoints() >= 0) {
                        //签到成功
                        if (data.getPoints() > 0) {
                            cache.setLastCheckinDate(dateStr);
                            // runOnUiThread keeps the dialog and the view updates on the main
                            // thread.
                            runOnUiThread(() -> {
                                CheckinSuccess dialog = new CheckinSuccess(SignInActivity.this);
                                dialog.show(data.getTodayPoints(), data.getTotalDays());
                                updateUI();
                            });
                        }
                    }
                } else {
                    Toast.makeText(SignInActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CheckModel> call, Throwable t) {
                Toast.makeText(SignInActivity.this, "网络请求失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Redraws every data-driven view from data and is called after the initial load and after a
     * successful check-in. Each enabled button gets its click listener set again on every call,
     * which replaces the previous handler rather than adding a second one.
     */
    private void updateUI() {
        // 更新顶部积分显示
        pointsCount.setText(String.valueOf(data.getPoints()));

        //今日签到积分
        todayPoints.setText("+"+String.valueOf(data.getTodayPoints()) + "积分");

        //推荐积分
        refferralCount.setText("已邀请 "+String.valueOf(data.getReferralCount()) + " 人");
        refferralUnit.setText("每邀请1人下载APP得" + String.valueOf(data.getReferralUnit())+"积分");

        //累计签到任务一
        days1.setText("累计签到 "+String.valueOf(data.getDays1()) + " 天");

        days1Remarks.setText("累计签到"+String.valueOf(data.getDays1())+"天额外获得"+String.valueOf(data.getDays1Points())+"积分");

        //任务完成情况
        days1Label.setText(data.getDays1Checked()?  "已完成" :  "累计签到" + String.valueOf(data.getTotalDays()) + "天");

        //累计签到任务二
        days2.setText("累计签到 "+String.valueOf(data.getDays2()) + " 天");
        days2Remarks.setText("累计签到"+String.valueOf(data.getDays2())+"天额外获得"+String.valueOf(data.getDays2Points())+"积分");

        //任务完成情况
        days2Label.setText(!data.getDays2Checked() ? "累计签到" + String.valueOf(data.getTotalDays()) + "天": "已完成");

        TextView tvCumulativeDays = findViewById(R.id.tv_cumulative_days);
        tvCumulativeDays.setText(String.valueOf(data.getTotalDays()));


        TextView btnCheckin = findViewById(R.id.btn_checkin);
        // When today is already checked, the button is disabled and greyed out. Otherwise it is
        // enabled and starts the two-step check-in.
        if (data.getTodayChecked()){
            btnCheckin.setEnabled(false);
            btnCheckin.setBackground(getApplicationContext().getDrawable(R.drawable.grey_rounded_bg));

        }else {
            btnCheckin.setEnabled(true);
            btnCheckin.setBackground(getApplicationContext().getDrawable(R.drawable.rounded_button_bg));

            btnCheckin.setOnClickListener(v -> performCheckin());

        }


        // 可推荐时启用推广码按钮，否则禁用
        TextView btnReferral = findViewById(R.id.btn_referral);
        // Generating a promotion code is enabled only when the server reports getReferralChecked
        // as true.
        if (data.getReferralChecked()){
            btnReferral.setEnabled(true);
            btnReferral.setBackground(getApplicationContext().getDrawable(R.drawable.rounded_button_bg));
            btnReferral.setOnClickListener(v -> generateReferralCode());
        }else {
            btnReferral.setEnabled(false);
            btnReferral.setBackground(getApplicationContext().getDrawable(R.drawable.grey_rounded_bg));
        }

        //累计签到任务一
        TextView  btnDays1 =  findViewById(R.id.btn_days1);
        // The claim button is enabled only on the exact day the total reaches the task's target
        // and the reward is not yet marked. For example, days1 = 7, totalDays = 7 and not checked
        // gives 领取. Its click runs the same two-step check-in as the main button.
        if ( data.getDays1() == data.getTotalDays() && !data.getDays1Checked() ){
            btnDays1.setEnabled(true);
            btnDays1.setText("领取");
            btnDays1.setBackground(getApplicationContext().getDrawable(R.drawable.rounded_button_bg));
            btnDays1.setOnClickListener(v -> {
                //领取
                performCheckin();
            });
        }else{
            btnDays1.setEnabled(false);
            btnDays1.setBackground(getApplicationContext().getDrawable(R.drawable.grey_rounded_bg));
        }

        //向后倒计 时
        if(data.getTotalDays() < data.getDays1()){
            btnDays1.setText(String.format("还差%d天", data.getDays1() - data.getTotalDays()));
        } else if(data.getTotalDays()> data.getDays1()){
            btnDays1.setText("已领取");
        }


        //累计签到任务二
        TextView  btnDays2   =  findViewById(R.id.btn_days2);
        // Same rules as task one, applied to days2 and getDays2Checked.
        if ( data.getDays2() == data.getTotalDays() && !data.getDays2Checked() ){
            btnDays2.setText("领取");
            btnDays2.setEnabled(true);
            btnDays2.setBackground(getApplicationContext().getDrawable(R.drawable.rounded_button_bg));
            btnDays2.setOnClickListener(v -> {
                //下一步领取
                performCheckin();

            });
        }else{
            btnDays2.setEnabled(false);
            btnDays2.setBackground(getApplicationContext().getDrawable(R.drawable.grey_rounded_bg));
        }

        //向后倒计 时
        if(data.getTotalDays() < data.getDays2()){
            btnDays2.setText(String.format("还差%d天", data.getDays2() - data.getTotalDays()));
        } else if(data.getTotalDays()> data.getDays2()){
            btnDays2.setText("已领取");
        }

        // 更新日历显示
        updateCalendarDisplay();

    }

    /**
     * Initial load: requests the summary for today's date. A successful response with a body
     * replaces data and redraws the screen, an unsuccessful response is ignored, and a transport
     * failure shows a toast.
     */
    private void loadData() {
        String  date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        apiService.appCheckins("Bearer " + cache.getToken(), date).enqueue(new Callback<CheckModel>() {
            @Override
            public void onResponse(Call<CheckModel> call, Response<CheckModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    data = response.body( );

                    // 更新UI
                    updateUI();
                }
            }

            @Override
            public void onFailure(Call<CheckModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "下载积分表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears and rebuilds the seven-day strip on each call, so repeated updateUI calls do not add
     * duplicate columns.
     */
    private void updateCalendarDisplay() {
        if (weekCalendarLayout != null) {
            weekCalendarLayout.removeAllViews();
            Calendar calendar = Calendar.getInstance();
            // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, and treating Sunday as 8
            // makes the week start on Monday. The offsets then run from 2 - dayOfWeek to 8 -
            // dayOfWeek. On a Wednesday (4) they are -2 to 4, covering Monday through Sunday. On a
            // Sunday (8) they are -6 to 0, so Sunday is the last column rather than the first of a
            // new week.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SUNDAY) {
                dayOfWeek = 8;
            }
            
            // Indexed by DAY_OF_WEEK - 1, so index 0 is Sunday.
            String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("M.d", Locale.getDefault());
            SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            
            // Today is recognised by comparing M.d strings such as 3.14. The loop covers seven
            // consecutive days, so no two columns share a month and day, even without the year.
            String todayStr = monthDayFormat.format(new Date());
            
            // 获取本周（周一到周日）的日期
            for (int i = 2 - dayOfWeek; i <= 8 - dayOfWeek; i++) {
                Calendar curCalendar = (Calendar) calendar.clone();
                curCalendar.add(Calendar.DAY_OF_MONTH, i);
                
                String dateStr = monthDayFormat.format(curCalendar.getTime());
                String fullDateStr = fullDateFormat.format(curCalendar.getTime());
                
                // 创建日期列
                LinearLayout dayLayout = new LinearLayout(this);
                // A width of 0 with weight 1 splits the strip evenly among the seven columns.
                dayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                dayLayout.setOrientation(LinearLayout.VERTICAL);
                dayLayout.setGravity(Gravity.CENTER);
                
                // 创建日期背景
                FrameLayout dayCircle = new FrameLayout(this);
                // Sizes are given in dp and converted to pixels with the display density, e.g. 36
                // dp at density 3.0 is 108 px.
                FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(
                    (int)(36 * getResources().getDisplayMetrics().density),
                    (int)(60 * getResources().getDisplayMetrics().density));
                circleParams.setMargins(0, (int)(4 * getResources().getDisplayMetrics().density), 0, 0);
                dayCircle.setLayoutParams(circleParams);
                
                // 设置背景
                if (dateStr.equals(todayStr)) {
                    dayCircle.setBackground(getDrawable(R.drawable.rounded_button_bg));
                } else {
                    dayCircle.setBackground(getDrawable(R.drawable.oval_background));
                }
                
                // 创建内容布局
                LinearLayout contentLayout = new LinearLayout(this);
                contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setGravity(Gravity.CENTER);
                
                String dayName = dayNames[curCalendar.get(Calendar.DAY_OF_WEEK) - 1];

                TextView dayTextView = new TextView(this);
                dayTextView.setText(dayName);
                
                // 根据是否是今天设置文字颜色
                if (dateStr.equals(todayStr)) {
                    dayTextView.setTextColor(Color.WHITE);
                } else {
                    dayTextView.setTextColor(Color.parseColor("#101010"));
                }
                
                dayTextView.setTextSize(7);
                dayTextView.setGravity(Gravity.CENTER);

                // 添加日期图标
                ImageView iconView = new ImageView(this);
                iconView.setLayoutParams(new LinearLayout.LayoutParams(
                    (int)(24 * getResources().getDisplayMetrics().density),
                    (int)(24 * getResources().getDisplayMetrics().density)));
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date tdate = sdf.parse(fullDateStr);
                    // The check icon appears when the server's record list contains this column's
                    // M.d string; otherwise the diamond is shown. Any exception, whether from
                    // parsing or from the lookup, also falls back to the diamond.
                    if (tdate != null && data.getRecords().contains(dateStr)) {
                        iconView.setImageResource(R.drawable.ic_check);
                    } else {
                        iconView.setImageResource(R.drawable.ic_diamond);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iconView.setImageResource(R.drawable.ic_diamond);
                }

                iconView.setPadding(0, (int)(4 * getResources().getDisplayMetrics().density), 
                                  0, (int)(4 * getResources().getDisplayMetrics().density));
                iconView.setAdjustViewBounds(true);
                
                TextView dateTextView = new TextView(this);
                dateTextView.setText(dateStr);
                
                // 根据是否是今天设置文字颜色和添加点击事件
                if (dateStr.equals(todayStr)) {
                    dateTextView.setTextColor(Color.WHITE);
                    // 为今天的日历项添加点击事件
                    dayLayout.setOnClickListener(v -> {
                        // 点击今天的日历项时执行签到操作
                        performCheckin();
                    });
                } else {
                    dateTextView.setTextColor(Color.parseColor("#101010"));

                }

                dateTextView.setTextSize(7);
                dateTextView.setGravity(Gravity.CENTER);
                
                // 添加到布局
                contentLayout.addView(dayTextView);
                contentLayout.addView(iconView);
                contentLayout.addView(dateTextView);

                dayCircle.addView(contentLayout);
                dayLayout.addView(dayCircle);
                weekCalendarLayout.addView(dayLayout);
            }
        }
    }


    /**
     * Does nothing beyond the superclass. Data is loaded only in onCreate, so returning to this
     * screen does not refresh it.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Requests a promotion code for group 0 using the cached token.
     */
    private void generateReferralCode(){
        generatePromotionCodeWithGroup(cache.getToken(), 0);

    }
    /**
     * Shows a progress toast, then asks the server for the code. On code 0, the response's data is
     * converted with toString and passed to the preview dialog's showWithBase64. Any other code
     * shows the server message; an unsuccessful response or a transport failure shows an error
     * toast.
     */
    private void generatePromotionCodeWithGroup(String token, int groupId ) {

        ApiService apiService = ApiClient.getApiService();
        ToastUtil.info(this, "正在生成推广码...");

        apiService.getMyCode( "bearer " + token, groupId).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {


                if (response.isSuccessful() && response.body() != null) {
                    apiJModel responsedata = response.body();
                    if (responsedata.getCode() == 0) {
                        String promotionCode = responsedata.getData().toString();
                        showPromotionCodePreview(promotionCode);

                    }else{
                        ToastUtil.info(getApplicationContext(), responsedata.getMessage() );
                    }
                } else {
                    ToastUtil.info(getApplicationContext(), "生成推广码失败：服务器响应异常");
                }
            }

            @Override
            public void onFailure(Call<apiJModel> call, Throwable t) {
                ToastUtil.info(getApplicationContext(), "生成推广码失败：" + t.getMessage());
            }
        });
    }
    /*
     * @param promotionCode 推广码
     */
    private void showPromotionCodePreview(String promotionCode) {
        // A new dialog is created for each code shown.
        PromotionCodePreviewDialog dialog = new PromotionCodePreviewDialog(this);
        dialog.showWithBase64(promotionCode);
    }
}
