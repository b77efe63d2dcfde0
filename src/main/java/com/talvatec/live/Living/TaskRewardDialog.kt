/*
 * Shows a bottom dialog for one live room that lists the viewer's tasks and the rewards already
 * earned, both loaded from the server each time it is shown. onCreate inflates the layout, sizes
 * the window and wires the header buttons. onStart then calls fetchRealTasks, which sends two
 * independent requests whose callbacks clear and rebuild the reward rows and the task rows. Task
 * rows come from turning each Task into a TaskItem and inflating a row from it, while reward rows
 * are filled straight from LiveReward. A header toggle flips which list is visible and records the
 * choice in mIsShowingRewards.
 */
package com.talvatec.live.Living

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.talvatec.live.R
import com.talvatec.live.activity.live.AudienceActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.model.AppResponse
import com.talvatec.live.model.LiveReward
import com.talvatec.live.model.Task
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * roomID is sent with each request, so both lists are scoped to one room; the translucent no-title
 * theme leaves the visible area to setupWindow.
 */
class TaskRewardDialog(context: Context, private val roomID: Int) :
    Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    /**
     * Keeps the context exactly as passed in, because Dialog wraps a themed constructor context in
     * a ContextThemeWrapper, so the AudienceActivity check in the task callback would fail against
     * context.
     */
    private val ctx = context
    /**
     * These view references stay null until initViews runs after setContentView; every use goes
     * through a safe call, so a missing view is skipped silently.
     */
    private var mTaskListLayout: LinearLayout? = null
    private var mRewardListLayout: LinearLayout? = null
    private var mViewRewardsLink: TextView? = null
    private var mBackArrow: ImageView? = null
    private var mCloseButton: ImageView? = null
    /**
     * True while the reward list is on screen; only toggleRewardList writes it.
     */
    private var mIsShowingRewards = false
    /**
     * Latest reward list from the server, replaced whole on each successful response.
     */
    private var mCompletedTasks: List<LiveReward> = emptyList()
    /**
     * Mirrors the latest task list; it is cleared and refilled on each successful task fetch, so
     * it never accumulates across refreshes.
     */
    private val mAllTasks = mutableListOf<Task>()
    
    // 状态类型枚举
    enum class StatusType {
        // createTaskItemView renders CLAIMABLE the same as RECEIVED; the converters in this class
        // only produce RECEIVED or COUNTDOWN.
        CLAIMABLE,    // 可领取
        COUNTDOWN,    // 倒计时/进行中
        RECEIVED      // 已领取
    }
    
    // 任务数据模型
    class TaskItem(
        val type: Int,
        val name: String,
        val condition: String,
        val rewardValue: String,
        val timeRange: String,
        val actionText: String,
        val statusType: StatusType,
        val iconResId: Int
    )

    init {
        android.util.Log.d("TaskRewardDialog", "构造函数被调用: roomID=$roomID")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.livekit_dialog_task_reward)
        
        setupWindow()
        // initViews must come after setContentView because findViewById searches the inflated
        // layout, and setupListeners must come after initViews because it reads the fields
        // initViews sets.
        initViews()
        setupListeners()
    }
    
    override fun onStart() {
        super.onStart()
        // Runs on every show, not only the first, so reopening the dialog refetches both lists.
        initData()
    }
    
    private fun setupWindow() {
        window?.let { window ->
            val metrics = context.resources.displayMetrics
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // For example, a 2400 px tall screen gives a 1440 px window, full width and pinned to
            // the bottom.
            params.height = (metrics.heightPixels * 0.6f).toInt() // 屏幕高度的60%
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
    }
    
    private fun initViews() {
        mTaskListLayout = findViewById(R.id.ll_task_list)
        mRewardListLayout = findViewById(R.id.ll_reward_list)
        mViewRewardsLink = findViewById(R.id.iv_view_rewards)
        mBackArrow = findViewById(R.id.iv_back)
        mCloseButton = findViewById(R.id.iv_task_close)
    }
    
    private fun setupListeners() {
        // Rewards were already loaded by fetchRealTasks, so switching views only changes
        // visibility and sends no request.
        mViewRewardsLink?.setOnClickListener {
            toggleRewardList(true)
        }
        
        mBackArrow?.setOnClickListener {
            toggleRewardList(false)
        }
        
        mCloseButton?.setOnClickListener {
            dismiss()
        }
    }
    
    private fun initData() {
        android.util.Log.d("TaskRewardDialog", "initData被调用: roomID=$roomID")
        fetchRealTasks()
    }
    
    private fun fetchRealTasks() {
        //添加任务项间距
        val margin = (10 * context.resources.displayMetrics.density).toInt()
        // 获取奖励列表
        val call = ApiClient.getApiService().getRewards(
            "Bearer " + AppCacheManager.getInstance(context).token, roomID
        )
        // Clears old reward rows at once so stale entries are not shown while the request is in
        // flight; the margin above, 10 dp in pixels (30 px at density 3.0), separates every row in
        // both lists.
        mRewardListLayout?.removeAllViews()
        
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // changed directly.
        call.enqueue(object : Callback<List<LiveReward>> {
            override fun onResponse(call: Call<List<LiveReward>>, response: Response<List<LiveReward>>) {
                // A non-2xx status or a null body leaves the list empty and shows no message; only
                // transport errors reach onFailure.
                if (response.isSuccessful && response.body() != null) {
                    // Cleared again because two overlapping fetches, for example a refreshTaskList
                    // call while one is pending, would otherwise both append their rows.
                    mRewardListLayout?.removeAllViews()
                    mCompletedTasks = response.body()!!
                    mCompletedTasks.forEach { task ->
                        val taskView = createCompletedTaskItemView(task)
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.bottomMargin = margin
                        mRewardListLayout?.addView(taskView, params)

                    }
                }
            }
            
            override fun onFailure(call: Call<List<LiveReward>>, t: Throwable) {
                android.util.Log.e("TaskRewardDialog", "获取奖励列表失败: ${t.message}")
                Toast.makeText(context, "获取奖励列表失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        })



        // Runs alongside the reward request; the two callbacks touch separate layouts, so the
        // order in which they finish does not matter.
        NetworkManager.getInstance(context).getTasks(roomID, object : NetworkManager.TasksCallback {
            override fun onFailure(error: String) {
                // A failed task fetch only logs, leaving whatever rows were already on screen.
                android.util.Log.e("TaskRewardDialog", "获取任务列表失败: $error")
            }
            
            override fun onSuccess(tasks: List<Task>) {

                mAllTasks.clear()
                mAllTasks.addAll(tasks)
                // Rows are rebuilt from scratch; each Task is first converted to a TaskItem, which
                // fixes its label, reward text and icon.
                mTaskListLayout?.removeAllViews()
                tasks.forEach { task ->
                    val taskItem = convertTaskToTaskItem(task)
                    val taskView = createTaskItemView(taskItem, task)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomMargin = margin
                    mTaskListLayout?.addView(taskView, params)
                }
                // Hands the raw list to the hosting activity, using ctx because context would be
                // the dialog's themed wrapper.
                if(ctx is AudienceActivity){
                    ctx.updateTaskListData(tasks)
                }
            }
        })
        
    }
    
    /**
     * Fills a reward row straight from the LiveReward strings with no formatting; each lookup is
     * null-checked, so a view missing from the item layout is skipped.
     */
    private fun createCompletedTaskItemView(task: LiveReward): View {
        val itemView = View.inflate(context, R.layout.livekit_item_task_reward, null)
        val typeTv = itemView.findViewById<TextView>(R.id.tv_Type)
        typeTv?.text = task.type
        val rewardTv = itemView.findViewById<TextView>(R.id.tv_reward)
        rewardTv?.text = task.reward
        val sourceTv = itemView.findViewById<TextView>(R.id.tv_source)
        sourceTv?.text = task.remarks
        val timeTv = itemView.findViewById<TextView>(R.id.tv_time)
        timeTv?.text = task.time

        return itemView

    }
    
    private fun convertCompletedTaskToTaskItem(task: Task): TaskItem {
        val statusType = if (task.finished == true) StatusType.RECEIVED else StatusType.COUNTDOWN
        
        val iconResId = getTaskIconResId(task.type)
        
        return TaskItem(
            task.type,
            task.title ?: "",
            task.remarks ?: "",
            "+${task.points}",
            "",
            "已领取",
            statusType,
            iconResId
        )
    }
    
    /**
     * Only finished == true yields RECEIVED; false, or null if the field allows it, yields
     * COUNTDOWN. The reward becomes a signed string, e.g. points 50 gives "+50", and a null title
     * or remarks becomes empty text.
     */
    private fun convertTaskToTaskItem(task: Task): TaskItem {
        val statusType = if (task.finished == true) StatusType.RECEIVED else StatusType.COUNTDOWN
        val iconResId = getTaskIconResId(task.type)
        
        return TaskItem(
            task.type,
            task.title ?: "",
            task.remarks ?: "",
            "+${task.points}",  // 奖励值使用points字段
            "",
            "领取",
            statusType,
            iconResId
        )
    }
    
    /**
     * 根据任务类型获取对应的图标资源ID
     */
    private fun getTaskIconResId(taskType: Int): Int {
        // Types 1 to 4 each get their own icon; any other value, including 0 or a negative, falls
        // back to the watch icon.
        return when (taskType) {
            1 -> R.drawable.livekit_task_icon_watch
            2 -> R.drawable.livekit_task_icon_share
            3 -> R.drawable.livekit_task_icon_like
            4 -> R.drawable.livekit_task_icon_comment
            else -> R.drawable.livekit_task_icon_watch
        }
    }


    /**
     * Binds a TaskItem to a freshly inflated row; unlike the reward rows, these lookups are not
     * null-checked, so every id must exist in the item layout.
     */
    private fun createTaskItemView(taskItem: TaskItem, task: Task): View {
        val itemView = View.inflate(context, R.layout.livekit_item_task, null)
        
        
        // 获取所有视图引用
        val ivTaskIcon = itemView.findViewById<ImageView>(R.id.iv_task_icon)
        val tvTaskName = itemView.findViewById<TextView>(R.id.tv_task_name)
        val tvTaskCondition = itemView.findViewById<TextView>(R.id.tv_task_condition)
        val tvTaskReward = itemView.findViewById<TextView>(R.id.tv_task_reward)
        val tvTaskTime = itemView.findViewById<TextView>(R.id.tv_task_time)
        val tvTaskAction = itemView.findViewById<TextView>(R.id.tv_task_action)
        val ivRewardIcon = itemView.findViewById<ImageView>(R.id.iv_reward_icon)
        
        // 设置数据
        ivTaskIcon.setImageResource(taskItem.iconResId)
        tvTaskName.text = taskItem.name
        tvTaskCondition.text = taskItem.condition
        tvTaskReward.text = taskItem.rewardValue
        // The time field is always hidden because both converters pass an empty time range.
        tvTaskTime.visibility = View.GONE
        ivRewardIcon.setImageResource(R.drawable.livekit_ic_task_reward)
        
        // 设置按钮状态
        tvTaskAction.text = taskItem.actionText
        // Both branches disable the button and overwrite the text set just above, so actionText
        // never stays visible: an unfinished task reads as in progress and a finished one as done.
        when (taskItem.statusType) {
            StatusType.COUNTDOWN -> {
                // 进行中状态：禁用按钮 显示"进行中"
                tvTaskAction.setTextColor(Color.WHITE)
                tvTaskAction.setBackgroundResource(R.drawable.livekit_task_action_grey_bg)
                tvTaskAction.isEnabled = false
                tvTaskAction.text = "进行中"
            }
            StatusType.RECEIVED, StatusType.CLAIMABLE -> {
                // 已完成状态：禁用按钮 显示"已完成"
                tvTaskAction.isEnabled = false
                tvTaskAction.setBackgroundResource(R.drawable.livekit_task_action_grey_bg)
                // A hex colour literal this large is a Long in Kotlin, so toInt() is needed to
                // pass the ARGB value.
                tvTaskAction.setTextColor(0xFF8B8BA0.toInt())
                tvTaskAction.text = "已完成"
            }
        }
        
        

        return itemView
    }

    private fun claimTask(task: Task?, taskItemView: View) {
        val taskInfo = if (task != null) {
            "任务ID=${task.id}, taskID=${task.taskID}, 标题=${task.title}"
        } else {
            "任务为空"
        }
        android.util.Log.d("TaskRewardDialog", "尝试领取任务: $taskInfo")
        
        if (task == null) {
            Toast.makeText(context, "任务数据为空，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Prefers id and falls back to taskID when id is 0; for example, id 0 with taskID 7
        // submits 7.
        val taskId = if (task.id != 0) task.id else task.taskID
        if (taskId <= 0) {
            Toast.makeText(context, "任务数据无效，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        
        NetworkManager.getInstance(context).submitTask(taskId, "任务完成", roomID, object : NetworkManager.SubmitTaskCallback {
            override fun onSuccess(response: AppResponse) {
                android.util.Log.d("TaskRewardDialog", "任务提交成功: code=${response.code}")
                
                // The server's message is read as the id for the completion call; a null or
                // non-numeric message falls back to the submitted id.
                val realTaskId = response.message?.let {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        android.util.Log.w("TaskRewardDialog", "解析任务ID失败: ${e.message}")
                        Toast.makeText(context, "任务提交成功，正在完成任务", Toast.LENGTH_SHORT).show()
                        taskId
                    }
                } ?: taskId
                
                completeTask(realTaskId, task, taskItemView)
            }
            
            override fun onFailure(code: Int, message: String) {
                android.util.Log.e("TaskRewardDialog", "任务提交失败: code=$code")
                Toast.makeText(context, "任务提交失败: $message", Toast.LENGTH_SHORT).show()
            }
        })
    }
    
    /**
     * 完成任务 - 无论成功失败，都移除任务并更新奖励列表
     */
    private fun completeTask(taskId: Int, originalTask: Task, taskItemView: View?) {
        val originalTaskId = originalTask.id
        android.util.Log.d("TaskRewardDialog", "开始完成任务: ID=$taskId, 原始任务ID=$originalTaskId")
        
        NetworkManager.getInstance(context).completeTask(taskId, object : NetworkManager.CompleteTaskCallback {
            override fun onSuccess() {
                Toast.makeText(context, "任务领取成功", Toast.LENGTH_SHORT).show()
                mTaskListLayout?.removeView(taskItemView)
                updateRewardList()

                // 如果当前显示的是奖励列表，刷新
                if (mIsShowingRewards) {
                    // Re-applying the reward view only resets visibility; it does not refetch the
                    // rewards.
                    toggleRewardList(true)
                }
            }
            
            override fun onFailure(code: Int, message: String) {
                android.util.Log.e("TaskRewardDialog", "任务完成失败: code=$code")
                Toast.makeText(context, "任务领取完成，正在更新列表", Toast.LENGTH_SHORT).show()
                
                // 无论成功失败，都移除任务并更新奖励列表
                mTaskListLayout?.removeView(taskItemView)
                updateRewardList()

                // 如果当前显示的是奖励列表，刷新
                if (mIsShowingRewards) {
                    toggleRewardList(true)
                }
            }
        })
    }



    private fun updateRewardList() {
        // 清空奖励列表
        mRewardListLayout?.removeAllViews()
    }
    
    private fun toggleRewardList(showRewards: Boolean) {
        // Only visibility is switched; the back arrow and the view-rewards link are mutually
        // exclusive, so each view shows exactly one way to the other.
        mIsShowingRewards = showRewards
        
        if (showRewards) {
            // 显示奖励列表，隐藏任务列表
            mTaskListLayout?.visibility = View.GONE
            mRewardListLayout?.visibility = View.VISIBLE
            mBackArrow?.visibility = View.VISIBLE
            mViewRewardsLink?.visibility = View.GONE
        } else {
            // 显示任务列表，隐藏奖励列表
            mTaskListLayout?.visibility = View.VISIBLE
            mRewardListLayout?.visibility = View.GONE
            mBackArrow?.visibility = View.GONE
            mViewRewardsLink?.visibility = View.VISIBLE
        }
    }
    
    /**
     * 刷新任务列表（从外部调用）
     */
    fun refreshTaskList() {
        // Refetches both lists, not just tasks, and leaves unchanged whichever list is currently
        // visible.
        fetchRealTasks()
    }
}
