/*
 * Reacts to IM group events for one audience room by passing them to AudienceActivity. Member
 * enter, leave and kick events become text through showEvent, and a group dismissal closes the
 * activity. REST custom data is parsed as JSON whose Type picks a check-in, red packet,
 * questionnaire or task action. View work is posted with runOnUiThread, while the task case starts
 * a request whose result goes to UserTaskCallback. The listener keeps no state of its own; it
 * reads and writes the check-in fields and the dialog reference on the activity.
 */
package com.talvatec.live.activity.live

import android.annotation.SuppressLint
import android.view.View
import com.talvatec.live.R
import com.talvatec.live.network.ApiClient
import com.talvatec.live.utils.CheckInDialog
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * IM事件监听器
 */
class AudienceImListener(private val groupId: String, private val activity: AudienceActivity) : V2TIMGroupListener() {
    override fun onMemberEnter(groupId: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
        // Events for any group other than the one given at construction are dropped; every
        // callback below opens with the same check.
        if (groupId != this.groupId) return
        memberList?.forEach { member ->
            activity.showEvent("\u6769\u6d9a\u5162: ${member.userID}")
        }
    }

    override fun onMemberLeave(groupId: String?, member: V2TIMGroupMemberInfo?) {
        if (groupId != this.groupId) return
        // A null member still produces an event, with null shown in place of the user ID.
        activity.showEvent("离群: ${member?.userID}")
    }

    override fun onMemberKicked(
        groupId: String?,
        opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<V2TIMGroupMemberInfo>?
    ) {
        if (groupId != this.groupId) return
        // One event is shown per kicked member, and a missing operator is shown as unknown.
        memberList?.forEach { member ->
            activity.showEvent("被踢: ${member.userID} by ${opUser?.userID ?: "unknown"}")
        }
    }

    override fun onGroupDismissed(groupId: String?, opUser: V2TIMGroupMemberInfo?) {
        if (groupId != this.groupId) return
        activity.showEvent("群解散，操作者: ${opUser?.userID ?: "unknown"}")
        // finish is posted to the main thread, so it runs there whichever thread delivers the
        // callback.
        activity.runOnUiThread {
            activity.finish()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
        if (groupID != this.groupId) return
        if (customData == null) return
        // The bytes are decoded as UTF-8, which is Kotlin's default for String(ByteArray).
        val message = String(customData)
        try {
            val jsonObject = JSONObject(message)
            // A missing Type reads as 0, so a payload without a Type ends the check-in.
            val type = jsonObject.optInt("Type", 0)
            val dataStr = jsonObject.optString("Data", null)
            // When Data is missing or is not an object, only Type 0 goes on, with an empty object;
            // for any other type the exception reaches the outer catch and nothing happens, so
            // {"Type":1} with no Data shows no check-in.
            val dataJson = try {
                JSONObject(dataStr ?: "")
            } catch (e: JSONException) {
                if (type != 0) throw e
                JSONObject()
            }
            // Types not listed here are ignored.
            when (type) {
                0 -> {
                    activity.runOnUiThread {
                        // 结束签到
                        activity.endCheckInActivity()
                    }
                }
                1 -> {
                    val checkInId = dataJson.optInt("CheckID", 0)
                    // When the keys are missing, Minutes becomes 1 and CheckID becomes 0.
                    val minutes = dataJson.optInt("Minutes", 1)
                    activity.runOnUiThread {
                        // 显示底部签到按钮，让用户可以随时点击参与
                        activity.findViewById<View>(R.id.btn_check_in)?.visibility = View.VISIBLE

                        // 存储签到信息
                        activity.currentCheckInId = checkInId
                        activity.currentCheckInMinutes = minutes
                        // The id, minutes and flag are stored even while a dialog is open, but
                        // that dialog keeps the values it was built with. No new dialog is made
                        // until its dismiss listener clears isCheckInDialogShowing.
                        activity.hasActiveCheckInFromServer = true // 标记服务器有新的签到
                        if (activity.isCheckInDialogShowing == false) {
                            // If btnCheckIn is null, no dialog is created and the showing flag
                            // stays false.
                            activity.btnCheckIn?.let { btnCheckIn ->
                                activity.mCheckInDialog = CheckInDialog(activity, activity.roomId, checkInId, minutes, btnCheckIn)
                                activity.mCheckInDialog!!.setOnDismissListener {
                                    activity.isCheckInDialogShowing = false
                                }
                                activity.mCheckInDialog!!.show()
                                activity.isCheckInDialogShowing = true
                            }
                        }
                    }
                }
                2, 3, 4 -> {
                    val envelopeId = dataJson.optInt("RedID", 0)
                    // haveRed is a static on AudienceActivity and is set before the dialog is
                    // shown.
                    activity.runOnUiThread {
                        // 显示抢红包弹窗
                        AudienceActivity.haveRed = true
                        activity.showRedPacketDialog(envelopeId, activity.roomId!!)
                    }
                }
                6 -> {
                    // 处理问卷调查通知
                    val questionnaireId = dataJson.optInt("id", 0)
                    // Ids of zero or below, including a missing id, are skipped.
                    if (questionnaireId > 0) {
                        activity.runOnUiThread {
                            activity.showQuestionnaireDetailDialog(questionnaireId)
                        }
                    }
                }
                9 -> {
                    val taskId = dataJson.optInt("taskID", 0)
                    // Unlike the other cases, this one starts a request rather than view work.
                    // UserTaskCallback gets the parsed Data and the raw bytes.
                    ApiClient.getApiService()
                        .AddUserTask("Bearer " + activity.cache.token, taskId)
                        .enqueue(
                            UserTaskCallback(dataJson, activity, customData)
                        )
                }
            }
        } catch (e: JSONException) {
            e.message
        }
    }
}
