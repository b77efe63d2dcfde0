package com.talvatec.live.activity.live

import com.talvatec.live.model.AppResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 任务上报回调
 *
 * When the server accepts the task (code 0) and the notice is a task message ("type" 1), the raw
 * payload goes to the activity's live task listener. Failures are dropped.
 */
class UserTaskCallback(
    private val model: JSONObject,
    private val activity: AudienceActivity,
    private val customData: ByteArray
) : Callback<AppResponse> {

    override fun onResponse(call: Call<AppResponse>, response: Response<AppResponse>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.code == 0) {
            // 如果是任务消息，处理任务
            if (model.optInt("type", 0) == 1) {
                activity.mLiveTaskListener?.handleTaskMessage(customData)
            }
        }
    }

    override fun onFailure(call: Call<AppResponse>, t: Throwable) {
    }
}
