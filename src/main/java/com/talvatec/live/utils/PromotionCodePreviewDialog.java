/*
 * A full-screen translucent dialog that decodes a Base64 image, shows it, and offers a share
 * action. The constructor inflates the layout and wires the buttons straight away, so
 * showWithBase64 can be called right after construction. It stores the raw string, strips
 * everything through the first comma, decodes the rest into a Bitmap and shows the dialog only if
 * decoding succeeds. The share button later reuses the stored raw string, so it depends on
 * showWithBase64 having been called first.
 */
package com.talvatec.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.util.ToastUtil;

/**
 * 推广码预览弹窗
 * 用于显示生成的推广码图片，并提供分享到微信的功能
 */
public class PromotionCodePreviewDialog extends Dialog {
    
    private Context context;
    private ImageView previewImageView;
    private ImageButton btnClose;
    private LinearLayout btnShareWeChat;
    private String base64String;
    private AppCacheManager cache;
    
    public PromotionCodePreviewDialog(Context context) {
        // The translucent no-title theme is fixed here at construction, and initDialog then widens
        // the window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.cache = AppCacheManager.getInstance(context);
        initDialog();
    }
    
    private void initDialog() {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion_code_preview);
        
        // 设置弹窗全屏
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Both dimensions are set to MATCH_PARENT after the content is set, so the window
            // covers the whole screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        
        // 初始化视图
        previewImageView = findViewById(R.id.preview_image);
        btnClose = findViewById(R.id.btn_close);
        btnShareWeChat = findViewById(R.id.btn_share_wechat);
        
        // 设置点击事件
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        btnShareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });
        
        // 阻止点击内容区域时关闭弹窗
        findViewById(R.id.image_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空实现，阻止事件传播
            }
        });
    }
    
    /**
     * 显示base64图片
     */
    public void showWithBase64(String base64String) {
        // The unmodified input is kept, prefix included, because shareToWeChat passes this exact
        // value on.
        this.base64String = base64String;
        try {
            android.util.Log.d("PromotionCodePreviewDialog", "开始显示Base64图片，长度: " + (base64String != null ? base64String.length() : 0));
            
            // 清理Base64字符串（移除可能的data:image前缀）
            String cleanedBase64 = base64String;
            // Everything through the first comma is dropped, so "prefix,ABCD" decodes only "ABCD".
            // A string with no comma is decoded as it is.
            if (cleanedBase64 != null && cleanedBase64.contains(",")) {
                int commaIndex = cleanedBase64.indexOf(",");
                cleanedBase64 = cleanedBase64.substring(commaIndex + 1);
                android.util.Log.d("PromotionCodePreviewDialog", "清理了data:image前缀");
            }
            
            // 将base64字符串转换为Bitmap
            byte[] decodedBytes = android.util.Base64.decode(cleanedBase64, android.util.Base64.DEFAULT);
            android.util.Log.d("PromotionCodePreviewDialog", "Base64解码后字节数: " + decodedBytes.length);
            
            // BitmapFactory returns null rather than throwing when the bytes are not a decodable
            // image, which is why the null branch below shows its own toast.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            if (bitmap != null) {
                android.util.Log.d("PromotionCodePreviewDialog", "图片解码成功，尺寸: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                android.util.Log.d("PromotionCodePreviewDialog", "图片配置: " + bitmap.getConfig());
                android.util.Log.d("PromotionCodePreviewDialog", "图片是否可回收: " + bitmap.isRecycled());
                
                // 确保ImageView可见
                previewImageView.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(bitmap);
                
                // 设置ImageView的缩放类型，确保图片正确显示
                previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                previewImageView.setAdjustViewBounds(true);
                
                // The dialog appears only after a successful decode. On failure it stays hidden
                // and only a toast is shown.
                this.show();
                android.util.Log.d("PromotionCodePreviewDialog", "弹窗已显示");
                
                // 弹窗显示后刷新ImageView
                previewImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 强制刷新ImageView
                        previewImageView.requestLayout();
                        previewImageView.invalidate();
                        // This runs later from the view's message queue, after show() has
                        // returned, so the logged width and height are read after the dialog has
                        // had a chance to lay out.
                        android.util.Log.d("PromotionCodePreviewDialog", "ImageView已刷新，宽度: " + previewImageView.getWidth() + ", 高度: " + previewImageView.getHeight());
                    }
                });
            } else {
                android.util.Log.e("PromotionCodePreviewDialog", "图片解码失败，bitmap为null");
                ToastUtil.info(context, "图片解析失败");
            }
        } catch (Exception e) {
            // Catches any exception from the steps above, such as a string that is not valid
            // Base64, and reports its message in a toast instead of showing the dialog.
            android.util.Log.e("PromotionCodePreviewDialog", "显示图片异常: " + e.getMessage(), e);
            ToastUtil.info(context, "图片解析失败：" + e.getMessage());
        }
    }
    
    /**
     * 分享到微信
     */
    private void shareToWeChat() {
        // Blocks sharing before an image has been set, and treats an empty string the same as
        // null.
        if (base64String == null || base64String.isEmpty()) {
            ToastUtil.info(context, "推广码未生成，无法分享！");
            return;
        }
        
        try {
            // 使用WeChatShareUtil分享图片到微信
            WeChatShareUtil.sharePicture(context, base64String, 0, null);
            // This toast appears whenever sharePicture returns without throwing, so it does not
            // confirm that the share finished.
            ToastUtil.info(context, "正在分享到微信...");
        } catch (Exception e) {
            android.util.Log.e("PromotionCodePreviewDialog", "分享到微信异常: " + e.getMessage(), e);
            ToastUtil.info(context, "分享失败：" + e.getMessage());
        }
    }
}
