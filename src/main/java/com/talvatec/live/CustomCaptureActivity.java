/*
 * Extends the barcode scanner library's CaptureActivity by adding views in code over the camera
 * preview: a back button, an album button, and a centred permission-notice card that removes
 * itself. The album button launches ScanQRActivity with a from_gallery flag under request code
 * 1000. onActivityResult copies that screen's scan_result extra into SCAN_RESULT and
 * SCAN_RESULT_FORMAT extras for this screen's own caller, then finishes. All views are attached to
 * the window's decor view, so they sit above whatever layout the parent class set.
 */
package com.talvatec.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.talvatec.live.activity.home.ScanQRActivity;

public class CustomCaptureActivity extends CaptureActivity {

    private static final String TAG = "CustomCaptureActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在下一帧添加 UI
        getWindow().getDecorView().post(() -> {
            // Posting defers these additions until the parent's onCreate has built its layout.
            // Views added to a FrameLayout last are drawn on top, so they overlay the preview.
            addBackButton();
            addGalleryButton();
            addTips();
        });
    }

    private void addBackButton() {
        // The decor view is a FrameLayout subclass, so the cast holds and the gravity and margins
        // below position the button.
        FrameLayout root = (FrameLayout) getWindow().getDecorView();

        ImageButton btnBack = new ImageButton(this);
        btnBack.setImageResource(R.drawable.ic_back);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(dp(56), dp(56));
        lp.gravity = Gravity.TOP | Gravity.START;
        // The status bar height is added because the decor view extends under the status bar. For
        // example, a 24dp bar at density 3 gives 72 + 48 = 120 px.
        lp.topMargin = getStatusBarHeight() + dp(16);
        lp.leftMargin = dp(16);

        root.addView(btnBack, lp);

        // Back finishes the capture screen directly; no result is set here.
        btnBack.setOnClickListener(v -> finish());
    }

    private void addGalleryButton() {
        FrameLayout root = (FrameLayout) getWindow().getDecorView();

        Button brAlbum = new Button(this);
        brAlbum.setText("相册");
        brAlbum.setTextSize(14);
        brAlbum.setPadding(dp(16), dp(8), dp(16), dp(8));
        // Set background with 80% opacity (0xCC = 204/255 ≈ 80%)
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000); // 80% opacity black background
        bg.setCornerRadius(dp(8));
        brAlbum.setBackground(bg);
        brAlbum.setTextColor(0xFFFFFFFF); // White text

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors the back button in the opposite corner, using the same status-bar-aware top
        // margin.
        lp.gravity = Gravity.TOP | Gravity.END;
        lp.topMargin = getStatusBarHeight() + dp(16);
        lp.rightMargin = dp(16);

        root.addView(brAlbum, lp);

        brAlbum.setOnClickListener(v -> {
            Log.d(TAG, "点击相册按钮，启动相册选择");
            Intent intent = new Intent(CustomCaptureActivity.this, ScanQRActivity.class);
            intent.putExtra("from_gallery", true);
            // The answer from ScanQRActivity comes back to onActivityResult under request code
            // 1000.
            startActivityForResult(intent, 1000);
        });
    }

    private void addTips() {
        FrameLayout root = (FrameLayout) getWindow().getDecorView();
        
        // 创建外层卡片容器
        final LinearLayout[] tipContainer = new LinearLayout[1];
        // The one-element array lets the click lambda both read and clear the reference. A plain
        // local could not be cleared, because lambdas capture only effectively final variables.
        tipContainer[0] = new LinearLayout(this);
        
        // 使用 FrameLayout.LayoutParams 定位卡片在屏幕中央
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                dp(300), // 宽度
                FrameLayout.LayoutParams.WRAP_CONTENT // 高度
        );
        containerParams.gravity = Gravity.CENTER;
        // The side margins only take effect on screens narrower than about 330dp; on wider screens
        // the centred card keeps its fixed 300dp width.
        containerParams.leftMargin = dp(15);
        containerParams.rightMargin = dp(15);
        tipContainer[0].setLayoutParams(containerParams);
        
        tipContainer[0].setOrientation(LinearLayout.VERTICAL);
        tipContainer[0].setPadding(dp(22), dp(22), dp(22), dp(22));
        
        // 设置卡片背景（白色 + 圆角 + 阴影）
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setShape(GradientDrawable.RECTANGLE);
        cardBg.setColor(0xFFFFFFFF); // 白色
        cardBg.setCornerRadius(dp(12)); // 圆角
        tipContainer[0].setBackground(cardBg);
        tipContainer[0].setElevation(dp(5)); // 阴影效果

        // 提示文字
        TextView tip = new TextView(this);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipParams.bottomMargin = dp(18); // 底部间距
        tip.setLayoutParams(tipParams);
        tip.setText("相机使用权限说明：实现设置、完成扫描二维码等功能");
        tip.setTextSize(15);
        tip.setTextColor(Color.parseColor("#333333")); // 深灰色文字
        tip.setGravity(Gravity.CENTER);
        
        // 我知道了按钮
        Button btnKnow = new Button(this);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                dp(130), // 宽度
                dp(38)   // 高度
        );
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;
        btnKnow.setLayoutParams(btnParams);
        btnKnow.setText("我知道了");
        btnKnow.setTextSize(14);
        btnKnow.setTextColor(0xFFFFFFFF); // 白色文字
        
        // 设置按钮背景（蓝色 + 圆角）
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setShape(GradientDrawable.RECTANGLE);
        btnBg.setColor(Color.parseColor("#007AFF")); // 蓝色
        btnBg.setCornerRadius(dp(8)); // 圆角
        btnKnow.setBackground(btnBg);
        btnKnow.setElevation(0); // 按钮无阴影
        btnKnow.setPadding(0, 0, 0, 0);
        
        // 点击按钮移除卡片
        btnKnow.setOnClickListener(v -> {
            // After the card is removed the reference is set to null, so any later click does
            // nothing.
            if (tipContainer[0] != null && tipContainer[0].getParent() != null) {
                ((ViewGroup) tipContainer[0].getParent()).removeView(tipContainer[0]);
                tipContainer[0] = null;
            }
        });
        
        // 组装卡片
        tipContainer[0].addView(tip);
        tipContainer[0].addView(btnKnow);
        
        // 添加到根视图
        root.addView(tipContainer[0]);
    }

    private int dp(int v) {
        // The cast truncates toward zero. For example, 16dp at density 2.75 gives 44.0, so 44 px,
        // and 5dp at 2.75 gives 13.75, so 13 px.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private int getStatusBarHeight() {
        // Falls back to 0 when the platform dimension is not found, leaving both buttons 16dp
        // below the top edge.
        int result = 0;
        int resourceId =
                getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        
        // Only the album round trip is handled here; other request codes are passed to the parent
        // class alone.
        if (requestCode == 1000) {
            Log.d(TAG, "收到相册选择结果");
            if (resultCode == RESULT_OK && data != null) {
                Log.d(TAG, "相册选择成功，传递结果给调用者");
                // 从 ScanQRActivity 获取扫描结果
                String scanResult = data.getStringExtra("scan_result");
                if (scanResult != null) {
                    Log.d(TAG, "扫描结果: " + scanResult);
                    // 将结果返回给原始调用者
                    Intent resultIntent = new Intent();
                    // Re-keys scan_result as SCAN_RESULT and always labels the format QR_CODE,
                    // whatever kind of code the image held.
                    resultIntent.putExtra("SCAN_RESULT", scanResult);
                    resultIntent.putExtra("SCAN_RESULT_FORMAT", "QR_CODE"); // 默认为QR_CODE格式
                    setResult(RESULT_OK, resultIntent);
                } else {
                    Log.d(TAG, "扫描结果为空");
                    setResult(RESULT_CANCELED);
                }
            } else {
                Log.d(TAG, "相册选择失败或取消");
                setResult(RESULT_CANCELED);
            }
            // The capture screen closes after every album result, successful or not, so returning
            // from the album never goes back to the camera.
            finish(); // 关闭当前页
        }
    }
}
