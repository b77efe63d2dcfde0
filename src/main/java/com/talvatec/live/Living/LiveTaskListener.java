/*
 * Runs one task countdown at a time for a live room and reports progress to an optional listener.
 * A countdown starts in one of two ways. handleTaskMessage parses a pushed JSON message of Type 9
 * and times the given seconds. checkAndStartTaskCountdown takes the first task of a list, runs a
 * waiting timer, then a timer of the task's minutes. All of these share mCountDownTimer, and each
 * start cancels the timer held there. When a countdown ends, the task is submitted through
 * NetworkManager; on success it is then marked complete, and onTaskCompleted fires whether that
 * completion succeeds or fails.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.Task;
import com.talvatec.live.network.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播任务监听器，用于处理任务相关消息和倒计时
 */
public class LiveTaskListener {
    private static final String TAG = "LiveTaskListener";
    private Context mContext;
    /**
     * Must be a decimal integer, because submitTask passes Integer.parseInt(mRoomId) to the
     * server.
     */
    private String mRoomId;
    
    // 任务倒计时相关
    private CountDownTimer mCountDownTimer;
    /**
     * Only checkAndStartTaskCountdown checks or sets this flag. It is cleared when the actual task
     * countdown finishes, when handleTaskMessage replaces the timer, or by cancelCountdown and
     * resetCountdownState.
     */
    private boolean mIsCountdownRunning = false;
    /**
     * Optional; every callback checks it for null, so with no listener the timers still run and
     * still submit.
     */
    private OnTaskCountdownListener mTaskCountdownListener;
    
    /**
     * 直播倒计时监听器接口
     */
    public interface OnTaskCountdownListener {
        void onCountdownStart(int taskId, int seconds);
        /**
         * Also receives ticks from the waiting timer, with the same task id as the later
         * countdown.
         */
        void onCountdownTick(int taskId, long millisUntilFinished);
        void onCountdownFinish(int taskId);
        void onTaskCompleted(int taskId);
    }
    
    public LiveTaskListener(Context context, String roomId) {
        mContext = context;
        mRoomId = roomId;
    }
    
    public void setOnTaskCountdownListener(OnTaskCountdownListener listener) {
        mTaskCountdownListener = listener;
    }
    
    /**
     * 处理任务消息并启动倒计时
     */
    public void handleTaskMessage(byte[] data) {
        // Null or empty payloads are ignored without touching any running countdown.
        if (data == null || data.length == 0) {
            return;
        }
        
        // Decodes with the platform default charset, which is UTF-8 on Android.
        String dataStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            // 判断是否是TaskMsg类型(Type=9)
            int type = jsonObject.optInt("Type", 0);
            if (type == 9) {
                // 获取Data字段中的内容
                String innerData = jsonObject.optString("Data", null);
                // Data holds the task as a JSON string nested inside the outer object, so it is
                // parsed a second time.
                JSONObject taskData = new JSONObject(innerData);
                // 直接从TaskMsg中获取任务ID和倒计时秒数
                int taskID = taskData.optInt("taskID", 0);
                // Example: Type 9 with Data {"taskID":12,"seconds":30} starts a 30-second
                // countdown for task 12; a missing taskID gives 0 and missing seconds gives 5.
                int seconds = taskData.optInt("seconds", 5); // 默认5秒
                Log.i(TAG, "Received countdown task, id: " + taskID + ", seconds: " + seconds);

                // 启动倒计时
                startTaskCountdown(taskID, seconds);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and dropped; no countdown starts and the current timer
            // keeps running.
            Log.e(TAG, "解析任务消息失败", e);
        }
    }
    
    /**
     * 检查是否可以启动任务倒计时，如果可以则启动
     * @param tasks 任务列表
     */
    public void checkAndStartTaskCountdown(List<Task> tasks) {
        // 已经有倒计时在运行，不接受新任务
        if (mIsCountdownRunning) {
            Log.d(TAG, "已有倒计时在运行，跳过新的倒计时启动");
            return;
        }

        // 只处理列表中的第一个任务
        for (Task task : tasks) {
            // 计算等待时间：从当前时间到任务开始时间
            long waitTime = calculateWaitTime(task);

            // 启动倒计时
            startTaskCountdownBasedOnStartTime(task, waitTime);

            // Set after the timers are created, so further lists are skipped until the task
            // countdown ends or the flag is cleared.
            mIsCountdownRunning = true;
            break;
        }
    }

    /**
     * 计算任务剩余时间（从当前时间到结束时间）
     * @param task 任务对象
     * @return 剩余时间(毫秒)
     */
    private long calculateRemainingTime(Task task) {
        // Parses time2 as yyyy/MM/dd HH:mm and returns end minus now: an end ten minutes ahead
        // gives 600000, a past end gives a negative value, and a parse failure gives 0.
        try {
            // time2表示结束时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            Date endTime = sdf.parse(task.getTime2());

            // 当前时间
            Date now = new Date();

            // 计算剩余时间（毫秒）
            long timeDiff = endTime.getTime() - now.getTime();
            return timeDiff;

        } catch (ParseException e) {
            Log.e(TAG, "解析任务结束时间失败: " + task.getTime2(), e);
            return 0;
        }
    }

    /**
     * 计算等待时间（从当前时间到任务开始时间）
     * @param task 任务对象
     * @return 等待时间(毫秒)
     */
    private long calculateWaitTime(Task task) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

        // 当前时间
        Date now = new Date();

        // 目前不等待，立即开始倒计时
        return 0;
    }

    /**
     * 基于任务开始时间启动倒计时
     * @param task 任务对象
     * @param waitTimeMs 等待时间(毫秒)
     */
    private void startTaskCountdownBasedOnStartTime(Task task, long waitTimeMs) {
        int taskId = task.getId();
        // Integer division: a wait of 2500 ms is logged as 2 seconds.
        Log.d(TAG, "启动基于任务开始时间的倒计时, taskId: " + taskId + ", 等待时间: " + (waitTimeMs / 1000) + "秒");

        // 取消正在运行的倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // 设置等待计时器，等待waitTimeMs后开始实际的倒计时
        mCountDownTimer = new CountDownTimer(waitTimeMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTaskCountdownListener != null) {
                    // 显示等待提示
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "等待任务开始时间结束, taskId: " + taskId);
                // 开始实际的任务倒计时
                startActualTaskCountdown(task);
            }
        }.start();
    }

    /**
     * 启动实际的任务倒计时
     * @param task 任务对象
     */
    private void startActualTaskCountdown(Task task) {
        int taskId = task.getId();
        // Count1 is in minutes, e.g. 3 gives 180 seconds and a 180000 ms timer ticking about once
        // a second.
        int countdownSeconds = task.getCount1() * 60; // 将分钟转换为秒

        Log.d(TAG, "启动实际任务倒计时, taskId: " + taskId + ", 剩余时间: " + countdownSeconds + "秒");

        // 通知倒计时开始
        if (mTaskCountdownListener != null) {
            mTaskCountdownListener.onCountdownStart(taskId, countdownSeconds);
        }

        // 取消现有的倒计时（如果有）
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // 创建新的倒计时
        mCountDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "实际任务倒计时结束, taskId: " + taskId);
                // Cleared before notifying the listener and submitting, so a listener reacting to
                // onCountdownFinish can already start a new list.
                mIsCountdownRunning = false;

                // 通知倒计时结束
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownFinish(taskId);
                }

                // 任务完成后提交到服务器
                submitTask(taskId);
            }
        }.start();
    }

    /**
     * 启动任务倒计时
     * @param taskId 任务ID
     * @param seconds 倒计时秒数
     */
    private void startTaskCountdown(int taskId, int seconds) {
        // 通知倒计时开始
        if (mTaskCountdownListener != null) {
            mTaskCountdownListener.onCountdownStart(taskId, seconds);
        }

        // 取消现有的倒计时（如果有）
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Pushed countdowns therefore never block a later checkAndStartTaskCountdown call.
        mIsCountdownRunning = false;

        // 创建新的倒计时
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // 通知倒计时结束
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownFinish(taskId);
                }

                // 任务完成后自动提交
                submitTask(taskId);
            }
        }.start();
    }
    
    /**
     * 提交任务
     */
    private void submitTask(int taskId) {
        Log.d(TAG, "准备提交任务到服务器: taskId=" + taskId);

        // The room id is parsed on every submit, and the note sent with each task is the same
        // fixed text.
        NetworkManager.getInstance(mContext).submitTask(taskId, "倒计时任务完成", Integer.parseInt(mRoomId), new NetworkManager.SubmitTaskCallback() {
            @Override
            public void onSuccess(AppResponse response) {
                Log.d(TAG, "任务提交成功");
                Toast.makeText(mContext, "任务提交成功", Toast.LENGTH_SHORT).show();

                // 根据任务提交成功的消息，获取任务ID并调用完成任务API
                if (response != null && response.getMessage() != null) {
                    try {
                        // 解析任务ID并调用完成任务API
                        int completionTaskId = Integer.parseInt(response.getMessage());
                        completeTask(completionTaskId);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "解析任务ID失败: " + e.getMessage());
                        // 如果无法解析任务ID，使用当前任务ID尝试完成
                        completeTask(taskId);
                    }
                } else {
                    // 如果没有返回消息，使用当前任务ID尝试完成
                    completeTask(taskId);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "任务提交失败: code=" + code + ", message=" + message);
                // After a failed submission completeTask is not called, so onTaskCompleted does
                // not fire for that task.
                Toast.makeText(mContext, "任务提交失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * 完成任务
     */
    private void completeTask(int taskId) {
        Log.d(TAG, "准备完成任务: taskId=" + taskId);

        NetworkManager.getInstance(mContext).completeTask(taskId, new NetworkManager.CompleteTaskCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "任务完成成功");
                Toast.makeText(mContext, "任务完成成功", Toast.LENGTH_SHORT).show();

                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onTaskCompleted(taskId);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "任务完成失败: code=" + code + ", message=" + message);
                Toast.makeText(mContext, "任务完成处理完毕", Toast.LENGTH_SHORT).show();

                // The listener is told the task is done on failure too, so callers can clear it
                // either way.
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onTaskCompleted(taskId);
                }
            }
        });
    }
    
    /**
     * 取消计时器
     */
    public void cancelCountdown() {
        // Nulling the reference leaves nothing for a later start to cancel; clearing the flag lets
        // checkAndStartTaskCountdown accept a new list.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mIsCountdownRunning = false;
    }
    
    /**
     * 重置倒计时状态
     */
    public void resetCountdownState() {
        // Only the flag is cleared; a running timer keeps ticking and still submits its task when
        // it ends.
        mIsCountdownRunning = false;
    }
}
