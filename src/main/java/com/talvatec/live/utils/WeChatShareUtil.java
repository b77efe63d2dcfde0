/*
 * Static helpers that share plain text, the app's portal web page, or a Base64-encoded image to
 * WeChat. Each call builds a new SDK API object from the app ID string resource and stops with a
 * Toast if WeChat is not installed. Otherwise it wraps the content in a media message, tags the
 * request with a transaction from buildTransaction, and sends it to the scene the caller gives. A
 * false result from sendReq, or any exception, is reported only by log and Toast; nothing is
 * returned to the caller. Thumbnails go through bitmapToByteArray, which lowers JPEG quality until
 * the data fits a size budget.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信工具类
 * 封装微信分享的各种功能
 */
public class WeChatShareUtil {
    private static final String TAG = "WeChatShareUtil";

    /**
     * 分享文本到微信
     * @param context 上下文
     * @param text 要分享的文本内容
     * @param scene 分享场景：SendMessageToWX.Req.WXSceneSession 或 SendMessageToWX.Req.WXSceneTimeline
     */
    public static void shareTextToWeChat(Context context, String text, int scene) {
        try {
            // A new API object is created on every share rather than one kept between calls.
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            if (!api.isWXAppInstalled()) {
                Log.e(TAG, "未安装微信客户端");
                Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            WXTextObject textObject = new WXTextObject();
            textObject.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            // The same text also serves as the message description.
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = scene;

            boolean result = api.sendReq(req);
            Log.d(TAG, "分享文本到微信结果: " + result);
            if (!result) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "分享文本到微信异常: " + e.getMessage());
            Toast.makeText(context, "分享异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享网页到微信
     * @param context 上下文
     * @param scene 分享场景：SendMessageToWX.Req.WXSceneSession 或 SendMessageToWX.Req.WXSceneTimeline
     */
    public static void shareWebPage(Context context, int scene, String useTag) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            if (!api.isWXAppInstalled()) {
                Log.e(TAG, "未安装微信客户端");
                Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // The link is not a parameter; it always comes from the portal field of the cached API
            // config.
            String shareUrl = AppCacheManager.getInstance(context).getApiConfig().getPortal();

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareUrl;
            
            // 构建消息对象
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "登贵堂";
            msg.description = "登贵堂APP";
            
            // 设置缩略图
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
            // The logo is decoded at its resource size, then compressed into the thumbnail bytes.
            msg.thumbData = bitmapToByteArray(thumb);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The caller's tag becomes the middle of the transaction string, e.g. tag "invite"
            // gives "room_invite_" followed by the current milliseconds.
            req.transaction = buildTransaction(useTag);
            req.message = msg;
            req.scene = scene;
            
            boolean result = api.sendReq(req);
            Log.d(TAG, "分享网页到微信结果: " + result);
            if (!result) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "分享网页到微信异常: " + e.getMessage());
            Toast.makeText(context, "分享异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将Bitmap转换为byte数组
     * @param bitmap Bitmap对象
     * @return byte数组
     */
    private static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding starts at full quality and only steps down when the result is too large.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        
        // 如果图片太大，逐步降低质量，尽量压缩到32KB以下
        while (baos.toByteArray().length > 32768 && quality > 10) {
            // reset empties the stream so each pass measures only the newest encoding instead of
            // appending it to the earlier bytes.
            baos.reset();
            // Quality runs 100, 85, 70, 55, 40, 25, 10. Once it reaches 10 the loop ends even if
            // the data is still over 32768 bytes, so the result can exceed that size.
            quality -= 15;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        
        return baos.toByteArray();
    }

    /**
     * 分享图片到微信
     * @param context 上下文
     * @param data base64数据
     * @param scene 分享场景：SendMessageToWX.Req.WXSceneSession 或 SendMessageToWX.Req.WXSceneTimeline
     * @param userOpenId 用户openId
     */
    public static void sharePicture(Context context, String data, int scene, String userOpenId) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            if (!api.isWXAppInstalled()) {
                Log.e(TAG, "未安装微信客户端");
                Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which
            // ends in the catch below with the exception Toast.
            byte[] datas = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
            // 构建WXImageObject对象
            WXImageObject imageObject = new WXImageObject(bitmap);
            
            // 构建WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // 缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 600, 800, true);
            // The thumbnail is first scaled to a fixed 600x800, whatever the source's aspect
            // ratio, and then compressed by bitmapToByteArray.
            msg.thumbData = bitmapToByteArray(thumbBmp);

            // 构建请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene;
            // The open ID is copied onto the request unchanged.
            req.userOpenId = userOpenId;

            // 发送请求
            boolean result = api.sendReq(req);
            Log.d(TAG, "分享图片到微信结果: " + result);
            // The source bitmap is recycled only on this normal path; an exception earlier in the
            // try skips it.
            bitmap.recycle();
            if (!result) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "分享图片到微信异常: " + e.getMessage());
            Toast.makeText(context, "分享异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构建请求事务
     * @param type 请求类型
     * @return 事务标识
     */
    private static String buildTransaction(String type) {
        // Millisecond time keeps transactions from separate calls apart unless two calls with the
        // same type fall in the same millisecond. Example: type "img" at time 12345 gives
        // "room_img_12345".
        return "room_" + type + "_" + System.currentTimeMillis();
    }
}
