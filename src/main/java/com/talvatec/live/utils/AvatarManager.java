/*
 * Lets the user pick a profile image from the camera or the gallery, or go back to the default
 * image, and keeps the chosen image as a JPEG Base64 string under one key in the "user_prefs"
 * shared preferences. The selection dialog only launches intents through launchers the caller
 * owns. Their results must be passed back to handleCameraResult or handleGalleryResult. Those
 * decode a Bitmap and hand it to processAndSaveAvatar, which shrinks it, encodes it, stores it and
 * then notifies the listener. The reading methods treat a missing key as meaning there is no
 * custom avatar.
 */
package com.talvatec.live.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarManager {

    private static final String TAG = "AvatarManager";
    private static final String PREF_KEY_AVATAR = "user_avatar";
    /**
     * Upper bound in pixels for both width and height after resizing. Images already within it are
     * kept at their own size and never scaled up.
     */
    private static final int MAX_AVATAR_SIZE = 512;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int AVATAR_QUALITY = 85;

    private Context context;
    private SharedPreferences preferences;
    /**
     * May stay null. Every callback site checks it before calling, so results are then silently
     * dropped.
     */
    private OnAvatarChangeListener listener;

    public interface OnAvatarChangeListener {
        void onAvatarChanged(String base64Avatar);
        void onAvatarError(String errorMessage);
    }

    public AvatarManager(Context context) {
        this.context = context;
        // The avatar lives in this private preferences file under PREF_KEY_AVATAR, and every read
        // and write below goes through this one instance.
        this.preferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public void setOnAvatarChangeListener(OnAvatarChangeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * 显示头像选择对话框
     */
    public void showAvatarSelectionDialog(Fragment fragment, ActivityResultLauncher<Intent> cameraLauncher,
            ActivityResultLauncher<Intent> galleryLauncher) {
        String[] options = { "拍照", "从相册选择", "使用默认头像" };

        new AlertDialog.Builder(context)
                .setTitle("选择头像")
                .setItems(options, (dialog, which) -> {
                    // The cases follow the index order of the options array, so reordering the
                    // labels requires reordering these cases. Cancel does nothing.
                    switch (which) {
                        case 0:
                            openCamera(cameraLauncher);
                            break;
                        case 1:
                            openGallery(galleryLauncher);
                            break;
                        case 2:
                            setDefaultAvatar();
                            break;
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 打开相机拍照
     */
    private void openCamera(ActivityResultLauncher<Intent> cameraLauncher) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent, so an
        // error is reported through the listener instead of launching.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            cameraLauncher.launch(takePictureIntent);
        } else {
            if (listener != null) {
                listener.onAvatarError("相机不可用");
            }
        }
    }

    /**
     * 打开相册选择图片
     */
    private void openGallery(ActivityResultLauncher<Intent> galleryLauncher) {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhotoIntent.setType("image/*");
        galleryLauncher.launch(pickPhotoIntent);
    }

    /**
     * 设置默认头像
     */
    private void setDefaultAvatar() {
        // Removing the key makes getSavedAvatarData return null. Passing null to the listener is
        // how this class signals a default avatar.
        preferences.edit().remove(PREF_KEY_AVATAR).apply();
        if (listener != null) {
            listener.onAvatarChanged(null);
        }
    }

    /**
     * 处理相机拍照结果
     */
    public void handleCameraResult(Intent data) {
        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in the
        // "data" extra. A missing intent, extras or bitmap is ignored without any listener call.
        if (data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                processAndSaveAvatar(bitmap);
            }
        }
    }

    /**
     * 处理相册选择结果
     */
    public void handleGalleryResult(Intent data) {
        if (data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            // try-with-resources closes the stream on every path. A URI that cannot be opened
            // raises an IOException subclass and ends in the catch below.
            try (InputStream inputStream = context.getContentResolver().openInputStream(selectedImageUri)) {
                // decodeStream returns null for data it cannot decode, and that case is skipped
                // without an error callback.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    processAndSaveAvatar(bitmap);
                }
            } catch (IOException e) {
                Log.e(TAG, "处理相册图片失败", e);
                if (listener != null) {
                    listener.onAvatarError("图片处理失败");
                }
            }
        }
    }

    /**
     * 处理并保存头像
     */
    private void processAndSaveAvatar(Bitmap bitmap) {
        try {
            // 调整图片尺寸
            Bitmap resizedBitmap = resizeBitmap(bitmap, MAX_AVATAR_SIZE);

            // 转换为Base64字符串
            String base64Avatar = bitmapToBase64(resizedBitmap);

            // 保存到SharedPreferences
            saveAvatarData(base64Avatar);

            // 通知监听器
            if (listener != null) {
                // The listener receives exactly the string that was just stored.
                listener.onAvatarChanged(base64Avatar);
            }

            Log.d(TAG, "头像保存成功");

        } catch (Exception e) {
            Log.e(TAG, "处理头像失败", e);
            if (listener != null) {
                listener.onAvatarError("头像处理失败");
            }
        }
    }

    /**
     * 保存头像数据
     */
    public void saveAvatarData(String base64Data) {
        // apply() writes to disk asynchronously, but the new value is visible at once to getString
        // on the same preferences. This method is public, so callers can store an already encoded
        // string directly.
        preferences.edit().putString(PREF_KEY_AVATAR, base64Data).apply();
    }

    /**
     * 调整图片尺寸
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }

        // The smaller ratio fits both sides and keeps the aspect ratio. For example, 2048x1024
        // gives min(0.25, 0.5) = 0.25, which yields 512x256.
        float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
        int newWidth = Math.round(width * ratio);
        int newHeight = Math.round(height * ratio);

        // The last argument, true, enables bilinear filtering for smoother downscaling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Bitmap转Base64
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas do not survive encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, AVATAR_QUALITY, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output. The decode call in base64ToBitmap
        // uses the same flag and accepts them.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Base64转Bitmap
     */
    public Bitmap base64ToBitmap(String base64String) {
        try {
            // Any exception from decoding is logged and turns into null. decodeByteArray also
            // returns null for bytes that are not an image, so callers must handle a null result.
            byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            Log.e(TAG, "Base64转Bitmap失败", e);
            return null;
        }
    }

    /**
     * 获取保存的头像数据
     */
    public String getSavedAvatarData() {
        return preferences.getString(PREF_KEY_AVATAR, null);
    }

    /**
     * 检查是否有自定义头像
     */
    public boolean hasCustomAvatar() {
        // Any stored string counts as custom, including an empty one.
        return getSavedAvatarData() != null;
    }

    /**
     * 清除头像数据
     */
    public void clearAvatar() {
        // Same removal as setDefaultAvatar, but the listener is not notified.
        preferences.edit().remove(PREF_KEY_AVATAR).apply();
    }
}
