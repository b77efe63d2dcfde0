/*
 * Completes a room action for AudienceActivity. On failure it shows a toast with the message; on
 * either outcome it builds the audience view only when initializeViewAfterSync is set, on the main
 * thread and only while the activity is alive.
 */
package com.talvatec.live.activity.live

import android.widget.Toast
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

// 直播资料同步回调类
class AudienceProfileSyncCallback(
    private val initializeViewAfterSync: Boolean,
    private val activity: AudienceActivity
) : TUIRoomDefine.ActionCallback {
    override fun onError(error: TUICommonDefine.Error?, message: String?) {
        // 回到主线程处理UI操作
        activity.runOnUiThread {
            // 检查Activity是否仍然存活
            if (activity.isFinishing || activity.isDestroyed) {
                return@runOnUiThread
            }

            Toast.makeText(
                activity,
                "同步直播昵称失败: $message",
                Toast.LENGTH_SHORT
            ).show()
            // 即使同步失败，也初始化界面
            if (initializeViewAfterSync) {
                // The view is still built after a failed sync whenever initializeViewAfterSync is
                // true.
                activity.initializeAudienceView()
            }
        }
    }

    override fun onSuccess() {
        // When the flag is false, success does nothing, not even the switch to the main thread.
        if (initializeViewAfterSync) {
            // 回到主线程初始化界面
            activity.runOnUiThread {
                // 检查Activity是否仍然存活
                if (activity.isFinishing || activity.isDestroyed) {
                    return@runOnUiThread
                }
                activity.initializeAudienceView()
            }
        }
    }
}
