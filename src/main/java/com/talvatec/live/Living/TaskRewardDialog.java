/*
 * A bottom-anchored dialog with two lists, room tasks and reward records, and a toggle that shows
 * one list at a time. Every time the dialog is shown it sends two independent requests: a Retrofit
 * call for the room's rewards and a NetworkManager call for its tasks. Each response clears and
 * rebuilds only its own LinearLayout. Task rows are built from TaskItem values, and the task list
 * is also passed to the host when the host is an AudienceActivity. Claiming a task takes two
 * calls, submitTask and then completeTask, and after either outcome of the second call the row is
 * removed and the reward rows are cleared.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.AudienceActivity;
import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.LiveReward;
import com.talvatec.live.model.Task;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskRewardDialog extends Dialog {

    private LinearLayout mTaskListLayout;
    private LinearLayout mRewardListLayout;
    private TextView mViewRewardsLink;
    private ImageView mBackArrow;
    /**
     * True while the reward list is visible; completeTask reads it to re-apply that view after
     * changing the lists.
     */
    private boolean mIsShowingRewards = false;
    private ImageView mCloseButton;

    /**
     * Kept apart from getContext() because a Dialog built with a theme wraps its context, so the
     * AudienceActivity instanceof check and the token cache lookup need the context passed in
     * here.
     */
    private Context context;
    private int roomID;

    private List<Task> mAllTasks = new ArrayList<>();
    /**
     * Replaced by the whole response body on each successful reward fetch, so it holds the latest
     * server list rather than an accumulated one.
     */
    private List<LiveReward> mCompletedTasks = new ArrayList<>();

    public TaskRewardDialog(Context context, int roomID) {
        // The translucent, title-less theme supplies the background; setupWindow later sets the
        // size and the bottom position.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Log.d("TaskRewardDialog", "构造函数被调用: roomID=" + roomID);
        this.context=context;
        this.roomID=roomID;
    }

    // --- 数据模型 ---
    private static class TaskItem {
        int type;
        String name;
        String condition;
        String rewardValue;
        String timeRange;
        String actionText;
        StatusType statusType;
        int iconResId; // 任务图标资源ID

        public int getType() {
            return type;
        }

        TaskItem(int type, String name, String condition, String rewardValue, String timeRange, String actionText, StatusType statusType, int iconResId) {
            this.type = type;
            this.name = name;
            this.condition = condition;
            this.rewardValue = rewardValue;
            this.timeRange = timeRange;
            this.actionText = actionText;
            this.statusType = statusType;
            // An icon id of 0 is replaced by the watch drawable, so a row never gets an empty
            // image resource.
            this.iconResId = iconResId != 0 ? iconResId : R.drawable.livekit_task_icon_watch; // 默认图标
        }
    }

    /**
     * Both conversion methods produce only RECEIVED or COUNTDOWN, and createTaskItemView draws
     * CLAIMABLE the same way as RECEIVED.
     */
    private enum StatusType { CLAIMABLE, COUNTDOWN, RECEIVED }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("TaskRewardDialog", "onCreate被调用");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livekit_dialog_task_reward);

        // The order matters: the layout must be set before initViews can find views, and
        // setupListeners dereferences the views initViews found. Only the close button is
        // null-checked.
        setupWindow();
        initViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        // Loading in onStart rather than onCreate makes each re-show of the same dialog instance
        // fetch fresh data.
        super.onStart();
        // 每次显示时加载数据
        initData();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;

        // 弹窗高度为屏幕高度的60%，贴底显示
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // For example, a 2400 px tall screen gives (int)(2400 * 0.6) = 1440 px of dialog height.
        int dialogHeight = (int) (screenHeight * 0.6f);
        
        // The attributes are changed in place and then passed back to setAttributes, which is what
        // makes the window apply the new size and gravity.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dialogHeight;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initViews() {
        mTaskListLayout = findViewById(R.id.ll_task_list);
        mRewardListLayout = findViewById(R.id.ll_reward_list);
        mViewRewardsLink = findViewById(R.id.iv_view_rewards);
        mBackArrow = findViewById(R.id.iv_back);
        mCloseButton = findViewById(R.id.iv_task_close);
    }

    private void setupListeners() {
        mViewRewardsLink.setOnClickListener(v -> toggleRewardList(true));
        mBackArrow.setOnClickListener(v -> toggleRewardList(false));

        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(v -> {
                dismiss();
            });
        }
    }

    private void toggleRewardList(boolean show) {
        mIsShowingRewards = show;

        // Each flag value keeps exactly one list and one of its two controls visible: true shows
        // the rewards with the back arrow, and false shows the tasks with the link.
        mTaskListLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mRewardListLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        mBackArrow.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewRewardsLink.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        Log.d("TaskRewardDialog", "initData被调用: roomID=" + roomID);
        
        fetchRealTasks();
    }
    
    private void fetchRealTasks() {
        // 10dp 对应的像素值
        float density = getContext().getResources().getDisplayMetrics().density;
        // The spacing between rows is converted from dp to pixels; at density 3.0 the 10 dp margin
        // becomes 30 px.
        int margin = (int) (10 * density);

        // 获取用户token
        String token = "Bearer " + AppCacheManager.getInstance(this.context).getToken();

        // The two requests have no ordering between them, and either may finish first; each
        // callback touches only its own layout and field.
        Call<List<LiveReward>> call = ApiClient.getApiService().getRewards(token,this.roomID);
        // Clearing before the request is sent removes stale rows while it is in flight. Clearing
        // again in onResponse means a response never adds rows on top of rows from an earlier one.
        mRewardListLayout.removeAllViews();
        call.enqueue(new Callback<List<LiveReward>>() {
            @Override
            public void onResponse(Call<List<LiveReward>> call, Response<List<LiveReward>> response) {
                // An unsuccessful response or a null body leaves the reward list empty, since it
                // was cleared at enqueue time. Retrofit on Android delivers this callback on the
                // main thread, which the view changes here require.
                if (response.isSuccessful() && response.body() != null) {
                    mRewardListLayout.removeAllViews();
                    mCompletedTasks = response.body();

                    // 渲染奖励列表
                    for (LiveReward liveReward : mCompletedTasks) {
                        View itemView = createCompletedTaskItemView(liveReward);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.bottomMargin = margin;

                        mRewardListLayout.addView(itemView, params);
                    }
                }
            }
            // A network failure leaves the reward list as it was cleared just before the request.
            @Override public void onFailure(Call<List<LiveReward>> call, Throwable t) {
                Log.e("TaskRewardDialog", "获取奖励列表失败: " + t.getMessage());
                Toast.makeText(getContext(), "获取奖励列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        NetworkManager.getInstance(context).getTasks(roomID, new NetworkManager.TasksCallback() {
            @Override
            public void onSuccess(List<Task> tasks) {
                // mAllTasks is cleared and refilled instead of reassigned; a null task list leaves
                // it empty and renders no rows.
                mAllTasks.clear();
                if (tasks != null) {
                    mAllTasks.addAll(tasks);
                }
                
                mTaskListLayout.removeAllViews();
                
                // 渲染任务列表
                if (tasks != null) {
                    for (Task task : tasks) {
                        // Each task first becomes a TaskItem carrying display strings and a
                        // status, and then a row view. The original Task is passed along with it.
                        TaskItem taskItem = convertTaskToTaskItem(task);

                        View itemView = createTaskItemView(taskItem, task);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.bottomMargin = margin;

                        mTaskListLayout.addView(itemView, params);
                    }
                }
                
                // 通知AudienceActivity更新任务列表数据
                if (context instanceof AudienceActivity) {
                    ((AudienceActivity) context).updateTaskListData(tasks);
                }
            }
            
            @Override
            public void onFailure(String error) {
                // A failure only logs, so the task rows from the previous load stay on screen.
                Log.e("TaskRewardDialog", "获取任务列表失败: " + error);
            }
        });
    }
    
    /**
     * 将Task对象转换为TaskItem对象
     */
    private TaskItem convertTaskToTaskItem(Task task) {
        // 已完成为RECEIVED，否则为进行中（COUNTDOWN）
        StatusType statusType;
        // A finished task maps to RECEIVED and any other task to COUNTDOWN, so this method never
        // produces CLAIMABLE.
        boolean isCompleted = task.getFinished();

        if (isCompleted) {
            statusType = StatusType.RECEIVED;
        } else {
            statusType = StatusType.COUNTDOWN;
        }

        int iconResId = getTaskIconResId(task.getType());

        // The reward text is the points with a plus sign; for example, 50 points gives "+50".
        String finalRewardValue = "+"+task.getPoints();
        String finalTimeRange = ""; // 隐藏
        // This action text is always replaced by the status switch in createTaskItemView.
        String finalAction = "领取";
        String condition = task.getRemarks();

        return new TaskItem(task.getType(),
                task.getTitle(),
                condition,
                finalRewardValue,
                finalTimeRange,
                finalAction,
                statusType,
                iconResId);
    }
    
    /**
     * 将Task对象转换为TaskItem对象（操作文本为“已领取”）
     */
    private TaskItem convertCompletedTaskToTaskItem(Task task) {
        StatusType statusType = task.getFinished() ? StatusType.RECEIVED : StatusType.COUNTDOWN;

        int iconResId = getTaskIconResId(task.getType());

        String finalRewardValue = "+"+task.getPoints();
        String finalTimeRange = ""; // 隐藏
        String finalAction = "已领取";
        String condition = task.getRemarks();

        return new TaskItem(task.getType(),
                task.getTitle(),
                condition,
                finalRewardValue,
                finalTimeRange,
                finalAction,
                statusType,
                iconResId);
    }
    
    /**
     * 根据任务类型获取对应的图标资源ID
     */
    private int getTaskIconResId(int type) {
        // Types 1 to 4 each select their own icon, and any other value, for example 7 or 0, falls
        // back to the watch icon.
        switch (type) {
            case 1: 
                return R.drawable.livekit_task_icon_watch;
            case 2:
                return R.drawable.livekit_task_icon_share;
            case 3:
                return R.drawable.livekit_task_icon_like;
            case 4:
                return R.drawable.livekit_task_icon_comment;
            default:
                return R.drawable.livekit_task_icon_watch; // 默认图标
        }
    }

    // ----------------------------------------------------
    // 任务列表渲染
    // ----------------------------------------------------

    private View createTaskItemView(TaskItem item, Task task) {
        // The row is inflated without a parent; the caller supplies the full-width layout params
        // and the bottom margin when it adds the row.
        View convertView = View.inflate(getContext(), R.layout.livekit_item_task, null);
        ImageView taskIcon = convertView.findViewById(R.id.iv_task_icon);
        TextView tvTaskName = convertView.findViewById(R.id.tv_task_name);
        TextView tvTaskCondition = convertView.findViewById(R.id.tv_task_condition);
        TextView tvTaskReward = convertView.findViewById(R.id.tv_task_reward);
        TextView tvTaskTime = convertView.findViewById(R.id.tv_task_time);
        TextView tvTaskAction = convertView.findViewById(R.id.tv_task_action);
        ImageView ivRewardIcon = convertView.findViewById(R.id.iv_reward_icon);
        
        taskIcon.setImageResource(item.iconResId);
        
        tvTaskName.setText(item.name);
        tvTaskCondition.setText(item.condition);
        tvTaskReward.setText(item.rewardValue);
        
        // 隐藏任务时间
        tvTaskTime.setVisibility(View.GONE);
        
        ivRewardIcon.setImageResource(R.drawable.livekit_ic_task_reward);

        // The switch below overwrites this text in every status case.
        tvTaskAction.setText(item.actionText);

        // 只有进行中的任务显示“进行中”，其余状态都显示为已完成；按钮均不可点击
        switch (item.statusType) {
            // Every status ends up with a disabled button on the grey background. Completed states
            // get grey "已完成" text, and an unfinished task gets white "进行中" text.
            case RECEIVED:
            case CLAIMABLE:
                tvTaskAction.setEnabled(false);
                tvTaskAction.setBackgroundResource(R.drawable.livekit_task_action_grey_bg);
                tvTaskAction.setTextColor(0xFF8B8BA0);
                tvTaskAction.setText("已完成");
                break;
            case COUNTDOWN:
                tvTaskAction.setTextColor(0xFFFFFFFF);
                tvTaskAction.setBackgroundResource(R.drawable.livekit_task_action_grey_bg);
                tvTaskAction.setEnabled(false);
                tvTaskAction.setText("进行中");
                break;
        }
        
        return convertView;
    }

    // ----------------------------------------------------
    // 奖励列表渲染
    // ----------------------------------------------------

    private View createCompletedTaskItemView(LiveReward liveReward) {
        // Each reward record fills four text fields straight from the LiveReward getters, with no
        // formatting of its own.
        View convertView = View.inflate(getContext(), R.layout.livekit_item_task_reward, null);

        TextView tvRewardType = convertView.findViewById(R.id.tv_Type);
        TextView tvRewardSource = convertView.findViewById(R.id.tv_source);
        TextView tvRewardName = convertView.findViewById(R.id.tv_reward);
        TextView tvRewardTime = convertView.findViewById(R.id.tv_time);

        tvRewardType.setText(liveReward.getType());
        tvRewardName.setText(liveReward.getReward());
        tvRewardSource.setText(liveReward.getRemarks());
        tvRewardTime.setText(liveReward.getTime());
        
        return convertView;
    }

    // ----------------------------------------------------
    // 领取任务逻辑
    // ----------------------------------------------------

    private void claimTask(Task task, View taskItemView) {
        String taskInfo = task != null ? 
            "任务ID=" + task.getId() + ", taskID=" + task.getTaskID() + ", 标题=" + task.getTitle() : 
            "任务为空";
        Log.d("TaskRewardDialog", "尝试领取任务: " + taskInfo);
        
        // A null task is reported with a toast and no request is sent.
        if (task == null) {
            Toast.makeText(getContext(), 
                "任务数据为空，请稍后重试", 
                Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 优先使用id，为0时使用taskID
        int taskId;
        // The record id is preferred, and taskID is used only when the id is 0. For example, id 0
        // with taskID 12 submits 12, while an id of 5 submits 5 whatever taskID holds.
        if (task.getId() != 0) {
            taskId = task.getId();
        } else {
            taskId = task.getTaskID();
        }
        
        // Zero or negative ids are rejected before any network call, which covers a task whose id
        // and taskID are both 0.
        if (taskId <= 0) {
            Toast.makeText(getContext(), 
                "任务数据无效，请稍后重试", 
                Toast.LENGTH_SHORT).show();
            return;
        }
        
        // A final copy of the id is kept so the anonymous callback can fall back to the submitted
        // id.
        final int finalTaskId = taskId;
        
        NetworkManager.getInstance(getContext()).submitTask(taskId, "任务完成", roomID,  new NetworkManager.SubmitTaskCallback() {
            @Override
            public void onSuccess(AppResponse response) {
                String successInfo = response != null ? 
                    "code=" + response.getCode() + ", message=" + response.getMessage() : 
                    "响应为空";
                Log.d("TaskRewardDialog", "任务提交成功: " + successInfo);
                
                // 服务器在message中返回任务ID，用该ID完成任务
                if (response != null && response.getMessage() != null) {
                    try {
                        // The submit response's message is read as the id to complete. A message
                        // of "37" completes task 37, while a message of "ok" fails to parse and
                        // the submitted id is used instead.
                        int realTaskId = Integer.parseInt(response.getMessage());
                        completeTask(realTaskId, task, taskItemView);
                    } catch (NumberFormatException e) {
                        Log.e("TaskRewardDialog", "解析任务ID失败: " + e.getMessage());
                        // 无法解析时使用原始任务ID
                        Toast.makeText(getContext(), 
                            "任务提交成功，正在完成任务", 
                            Toast.LENGTH_SHORT).show();
                        completeTask(finalTaskId, task, taskItemView);
                    }
                } else {
                    // A null response or a null message also completes the task under the
                    // submitted id.
                    completeTask(finalTaskId, task, taskItemView);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("TaskRewardDialog", "任务提交失败: code=" + code + ", message=" + message);
                // A failed submit shows the server message and leaves the row in place, because
                // completeTask is not reached.
                Toast.makeText(getContext(), 
                    "任务提交失败: " + message, 
                    Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void completeTask(int taskId, Task originalTask, View taskItemView) {
        Log.d("TaskRewardDialog", "开始完成任务: ID=" + taskId + ", 原始任务ID=" + (originalTask != null ? originalTask.getId() : -1));
        // Both outcomes of this call remove the row and clear the reward rows, so the list changes
        // the same way whether the server accepted the completion or not.
        NetworkManager.getInstance(getContext()).completeTask(taskId, new NetworkManager.CompleteTaskCallback() {
            @Override
            public void onSuccess() {
                Log.d("TaskRewardDialog", "任务完成成功");
                Toast.makeText(getContext(), 
                    "任务领取成功", 
                    Toast.LENGTH_SHORT).show();

                // 从任务列表中移除该项
                mTaskListLayout.removeView(taskItemView);

                // The reward rows are emptied here and come back only when fetchRealTasks runs
                // again, through onStart or refreshTaskList.
                updateRewardList();
                
                // This re-applies the reward view's visibility settings only when that view was
                // already showing; the task view is left unchanged.
                if (mIsShowingRewards) {
                    toggleRewardList(true);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("TaskRewardDialog", "任务完成失败: code=" + code + ", message=" + message);
                Toast.makeText(getContext(), 
                    "任务领取完成，正在更新列表", 
                    Toast.LENGTH_SHORT).show();
                
                // 即使失败，也移除任务项并更新列表
                mTaskListLayout.removeView(taskItemView);
                updateRewardList();
                
                if (mIsShowingRewards) {
                    toggleRewardList(true);
                }
            }
        });
    }

    /**
     * 清空奖励列表
     */
    private void updateRewardList() {
        // All reward rows are removed, and mCompletedTasks keeps its last fetched list.
        mRewardListLayout.removeAllViews();
        
        float density = getContext().getResources().getDisplayMetrics().density;
    }

    private List<TaskItem> createMockTasks() {
        List<TaskItem> tasks = new ArrayList<>();
        return tasks;
    }

    private List<TaskItem> createMockRewards() {
        List<TaskItem> rewards = new ArrayList<>();
        return rewards;
    }

    /**
     * 从服务器重新获取数据刷新任务列表和奖励列表
     */
    public void refreshTaskList() {
        // A public way to re-run both requests while the dialog is open. Each list is cleared and
        // rebuilt by its own callback.
        fetchRealTasks();
    }
}
