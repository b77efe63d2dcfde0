/*
 * Shows one image full-screen in a translucent dialog and saves it as a PNG into the shared
 * Pictures directory. Each show method stores the image in currentBitmap (showWithBase64 also
 * keeps the raw text in base64String) before calling show(). The download button then reads these
 * fields in a fixed order of priority. Saving runs in an AsyncTask that disables the button and
 * shows the progress bar until the result is back on the UI thread. enableZoom can be called to
 * add pinch scaling to the image view.
 */
package com.talvatec.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片预览对话框
 * 支持显示图片、保存到系统相册
 */
public class ImagePreviewDialog extends Dialog {

    /**
     * The constructor's context, used later for toasts, the media scanner and the scale gesture
     * detector.
     */
    private Context context;
    private ImageView previewImageView;
    private ImageButton btnDownload;
    private ImageButton btnClose;
    private ProgressBar progressBar;
    private TextView downloadSuccessText;
    /**
     * The bitmap that the download button saves. It is set by the three show methods, by
     * downloadFromBase64 and by LoadImageTask, and null means nothing has been decoded yet.
     */
    private Bitmap currentBitmap;
    private String imageUrl;
    /**
     * The raw Base64 text, kept so that a download can decode it again when currentBitmap is null.
     */
    private String base64String;

    /**
     * All views are built here, so the show methods can be called straight after construction. The
     * translucent no-title theme lets the layout cover the screen.
     */
    public ImagePreviewDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // Android only accepts a window feature request made before any content is set, so this
        // call must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_preview);
        
        // 设置全屏
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // MATCH_PARENT on both axes stretches the dialog window over the whole screen instead
            // of leaving it at its default wrapped size.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.DialogAnimation);
        }

        previewImageView = findViewById(R.id.preview_image);
        btnDownload = findViewById(R.id.btn_download);
        btnClose = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.progress_bar);
        downloadSuccessText = findViewById(R.id.download_success);

        // 关闭按钮
        btnClose.setOnClickListener(v -> dismiss());

        // 下载按钮
        btnDownload.setOnClickListener(v -> {
            // The order of the branches sets the priority: a decoded bitmap comes before a URL,
            // and a URL comes before Base64 text. When none of them is set, the tap does nothing.
            if (currentBitmap != null) {
                downloadImage();
            } else if (imageUrl != null) {
                // 如果有URL，提示正在下载
                downloadFromUrl();
            } else if (base64String != null) {
                // 如果有base64，先转换为bitmap再下载
                downloadFromBase64();
            }
        });

        // 拦截图片容器的点击，避免关闭对话框
        findViewById(R.id.image_container).setOnClickListener(v -> {
            // 点击图片容器不关闭对话框
        });

        // 点击外部关闭
        findViewById(android.R.id.content).setOnClickListener(v -> {
            // Only taps outside image_container reach this listener, because that container's own
            // empty listener consumes taps on it.
            dismiss();
        });
    }

    /**
     * 显示图片（从Bitmap）
     */
    public void showWithBitmap(Bitmap bitmap) {
        // The caller's bitmap is stored as given, so a later download saves exactly the pixels on
        // screen.
        currentBitmap = bitmap;
        previewImageView.setImageBitmap(bitmap);
        show();
    }

    /**
     * 显示图片（从Base64）
     */
    public void showWithBase64(String base64) {
        // The text is kept even when decoding fails. In that case the dialog is not shown and only
        // a toast reports the failure.
        this.base64String = base64;
        Bitmap bitmap = decodeBase64(base64);
        if (bitmap != null) {
            currentBitmap = bitmap;
            previewImageView.setImageBitmap(bitmap);
            show();
        } else {
            Toast.makeText(context, "图片解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示图片（从Drawable）
     */
    public void showWithDrawable(Drawable drawable) {
        previewImageView.setImageDrawable(drawable);
        // A drawable is turned into a Bitmap once here, so the download path always has a Bitmap
        // to work with. A null drawable clears currentBitmap.
        currentBitmap = drawable != null ? drawableToBitmap(drawable) : null;
        show();
    }

    /**
     * 解码Base64字符串为Bitmap
     */
    private Bitmap decodeBase64(String base64Data) {
        try {
            String base64Image = base64Data;
            // Everything up to the first comma is cut off, so a data URI such as
            // "data:image/png;base64,AAAA" decodes only "AAAA". Plain Base64 text has no comma and
            // passes through unchanged.
            if (base64Data.contains(",")) {
                base64Image = base64Data.substring(base64Data.indexOf(",") + 1);
            }
            byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and Base64.decode
            // throws on malformed text, which the catch below handles. Either way the caller gets
            // null.
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将Drawable转换为Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // This returns the drawable's own bitmap rather than a rendered copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a ColorDrawable, reports -1. It gets a 1x1
        // bitmap because createBitmap rejects a zero or negative size.
        if (width <= 0 || height <= 0) {
            width = 1;
            height = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 从URL加载图片
     */
    private void loadImageFromUrl(String url) {
        // The fetch runs off the UI thread. Its result arrives in LoadImageTask.onPostExecute,
        // which updates both currentBitmap and the view.
        new LoadImageTask().execute(url);
    }

    /**
     * 下载图片到系统相册
     */
    private void downloadImage() {
        // The click handler already checks currentBitmap, but this guard also gives feedback when
        // the method is called from anywhere else.
        if (currentBitmap == null) {
            Toast.makeText(context, "图片不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new DownloadImageTask().execute(currentBitmap);
    }

    /**
     * 从URL下载图片
     */
    private void downloadFromUrl() {
        Toast.makeText(context, "正在下载网络图片...", Toast.LENGTH_SHORT).show();
    }

    /**
     * 从Base64下载图片
     */
    private void downloadFromBase64() {
        if (base64String == null) {
            Toast.makeText(context, "图片数据不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is decoded again and the result is stored, so later taps take the direct bitmap
        // branch. If decoding fails, nothing happens and no message is shown.
        Bitmap bitmap = decodeBase64(base64String);
        if (bitmap != null) {
            currentBitmap = bitmap;
            new DownloadImageTask().execute(bitmap);
        }
    }

    /**
     * 异步加载图片任务
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urlString = urls[0];
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and onPostExecute reports
                // that as a failed load.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // onPostExecute runs on the UI thread, so the view can be updated directly here.
                currentBitmap = bitmap;
                previewImageView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 异步下载图片到相册任务
     */
    private class DownloadImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * The path is written in doInBackground and read in onPostExecute. AsyncTask runs these
         * two in that order.
         */
        private String savedPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work starts. Disabling the
            // button blocks a second save from being started while this one runs.
            progressBar.setVisibility(View.VISIBLE);
            btnDownload.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // A missing or null bitmap returns false, which shows the "failed" toast.
            if (bitmaps.length == 0 || bitmaps[0] == null) {
                return false;
            }

            Bitmap bitmap = bitmaps[0];
            try {
                // 获取相册目录
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!picturesDir.exists()) {
                    // The result of mkdirs is not checked. If the directory still does not exist,
                    // FileOutputStream throws an IOException and the task returns false.
                    picturesDir.mkdirs();
                }

                // 生成文件名
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The name has one-second resolution. Two saves in the same second get the same
                // name, and FileOutputStream overwrites the earlier file.
                String fileName = "QRCode_" + timeStamp + ".png";
                File imageFile = new File(picturesDir, fileName);

                // 保存图片
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                savedPath = imageFile.getAbsolutePath();

                // 通知系统相册更新
                MediaScannerConnection.scanFile(context,
                        new String[]{imageFile.getAbsolutePath()},
                        null,
                        null);

                // The scan request is asynchronous and has no callback. True therefore means the
                // file was written, not that the gallery has indexed it yet.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The progress bar and the button are restored whatever the outcome.
            progressBar.setVisibility(View.GONE);
            btnDownload.setEnabled(true);

            if (success) {
                downloadSuccessText.setVisibility(View.VISIBLE);
                // new Handler() binds to the UI thread's looper, where onPostExecute runs, and
                // hides the success label after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadSuccessText.setVisibility(View.GONE);
                    }
                }, 2000);
                Toast.makeText(context, "图片已保存到: " + savedPath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 支持图片缩放
     */
    public void enableZoom() {
        // Each call installs a new listener with its own scale factor, which starts again at 1.0.
        previewImageView.setOnTouchListener(new View.OnTouchListener() {
            private float scaleFactor = 1.0f;
            private android.graphics.Matrix matrix = new android.graphics.Matrix();
            private android.view.ScaleGestureDetector scaleGestureDetector = 
                    new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(android.view.ScaleGestureDetector detector) {
                            // The scale builds up across pinches: 2.0 and then 1.5 give 3.0. It is
                            // then clamped to the range 0.1 to 10, so a further pinch of 4.0 stops
                            // at 10.
                            scaleFactor *= detector.getScaleFactor();
                            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));
                            // setScale replaces the whole matrix, scaling from the top-left corner
                            // with no translation. An ImageView applies an image matrix only when
                            // its scaleType is MATRIX.
                            matrix.setScale(scaleFactor, scaleFactor);
                            previewImageView.setImageMatrix(matrix);
                            return true;
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the image view, including single taps.
                return true;
            }
        });
    }
}
