/*
 * Wraps the app's Retrofit API behind one process-wide instance that sends requests asynchronously
 * and reports each outcome through a small callback interface supplied by the caller. Every public
 * request method reads the current token from AppCacheManager, sends it as a "Bearer " header
 * value, enqueues the call, and in onResponse requires both an HTTP success status and a non-null
 * body before reporting success. Methods whose callback takes an int code add a second check on
 * the response envelope. Only code 0 counts as success there, any other code is passed on with its
 * message, and HTTP errors or transport failures are reported as -1. Results always arrive later
 * through the callback, never as a return value.
 */
package com.talvatec.live.network;

import android.content.Context;
import android.util.Log;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.FeedbackModel;
import com.talvatec.live.model.LiveAppointmentItem;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.model.ShopIntroductionData;
import com.talvatec.live.model.ShopQualificationData;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.Task;
import com.talvatec.live.model.UserSigResponse;
import com.talvatec.live.model.VideoListData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After construction no field is written again, and each request captures its own callback in its
 * own anonymous Callback. Calls from different screens therefore share no per-request state.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    /**
     * Created lazily by getInstance and never reset, so the context of the first caller decides
     * the cache instance for the rest of the process.
     */
    private static NetworkManager instance;
    /**
     * Obtained once from ApiClient in the constructor; every request method builds its Retrofit
     * Call from this service.
     */
    private ApiService apiService;
    /**
     * Filled from the cache only at construction. The request methods call cache.getToken() each
     * time instead of reading this field.
     */
    private String token;
    private AppCacheManager cache;
    /**
     * Holds the application context rather than an Activity, so this long-lived singleton does not
     * keep a screen's context reachable.
     */
    private Context appContext;

    /**
     * Private, so instances come only from getInstance. The cache must be assigned before the
     * token is read from it, otherwise cache.getToken() would run on a null field.
     */
    private NetworkManager(Context context) {
        apiService = ApiClient.getApiService();
        cache = AppCacheManager.getInstance(context);
        appContext = context.getApplicationContext();
        this.token = cache.getToken();
    }

    /**
     * Synchronized so that two threads arriving together cannot both see null and build two
     * instances. After the first call, the context argument is ignored and the existing instance
     * is returned.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * For one non-null callback, exactly one of the two methods runs per request: onSuccess with
     * the server's list, or onError with a readable message.
     */
    public interface PrimaryTypesCallback {
        void onSuccess(List<StringStringKeyValuePair> types);

        void onError(String error);
    }

    /**
     * Receives getSecondTypes results under the same success and error contract as
     * PrimaryTypesCallback.
     */
    public interface SecondTypesCallback {
        void onSuccess(List<StringStringKeyValuePair> types);

        void onError(String error);
    }

    /**
     * onSuccess gets the data field of the response. onError gets the same fixed text whether the
     * HTTP call failed or the server returned a non-zero code.
     */
    public interface UserSigCallback {
        void onSuccess(String sig);
        void onError(String error);
    }

    /**
     * onSuccess is given a non-null string, which is empty when the server sent no contents.
     */
    public interface ShopIntroductionCallback {
        void onSuccess(String contents);
        void onError(String error);
    }

    /**
     * Follows the same non-null contents rule as ShopIntroductionCallback, filled by
     * getShopQualification.
     */
    public interface ShopQualificationCallback {
        void onSuccess(String contents);
        void onError(String error);
    }

    public interface AppointmentCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public interface LiveAppointmentsCallback {
        void onSuccess(List<LiveAppointmentItem> appointments);

        void onFailure(String message);
    }

    /**
     * onFailure receives either the server's own non-zero code with its message, or -1 when the
     * HTTP status failed, the body was empty, or the request never completed.
     */
    public interface LiveAppointmentCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }
    /**
     * Uses the same code convention as LiveAppointmentCallback; completeRedPacked fills it.
     */
    public interface CompleteRedPackedCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }

    /**
     * Uses the same code convention as LiveAppointmentCallback; completeTask fills it.
     */
    public interface CompleteTaskCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }
    /**
     * Uses the same code convention as LiveAppointmentCallback; feedback fills it.
     */
    public interface FeedbackCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }

    public interface QuestionnairesCallback {
        void onSuccess(List<Questionnaire> questionnaires);

        void onFailure(String message);
    }

    /**
     * getTasks fills this, and onSuccess receives the list that was just logged entry by entry.
     */
    public interface TasksCallback {
        void onSuccess(List<Task> tasks);

        void onFailure(String message);
    }

    public interface QuestionnaireCallback {
        void onSuccess(Questionnaire questionnaire);

        void onFailure(String message);
    }

    /**
     * Uses the same code convention as LiveAppointmentCallback; submitQuestionnaire fills it.
     */
    public interface SubmitQuestionnaireCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    /**
     * Unlike the other completion callbacks, onSuccess receives the whole response envelope, so
     * the caller can read fields beyond the code.
     */
    public interface SubmitTaskCallback {
        void onSuccess(AppResponse response);

        void onFailure(int code, String message);
    }

    public interface SearchVideosCallback {
        void onSuccess(List<VideoListData> videos);

        void onFailure(String message);
    }

    /**
     * 获取一级类型
     *
     * @param callback 回调函数
     */
    public void getPrimaryTypes(PrimaryTypesCallback callback) {
        // The token is read from the cache at the moment of the call and prefixed to form the
        // header value. enqueue returns at once, and the result is handled later by the anonymous
        // Callback.
        apiService.getPrimaryTypes("Bearer " + cache.getToken()).enqueue(new Callback<List<StringStringKeyValuePair>>() {
            @Override
            public void onResponse(Call<List<StringStringKeyValuePair>> call, Response<List<StringStringKeyValuePair>> response) {
                // A 2xx status with an empty body counts as a failure, so onSuccess is never
                // handed null.
                if (response.isSuccessful() && response.body() != null) {
                    // This method skips the callback when it is null; the other request methods
                    // call theirs unconditionally, so they need a non-null callback.
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else if (callback != null) {
                    callback.onError("获取一级类型失败");
                }
            }

            @Override
            public void onFailure(Call<List<StringStringKeyValuePair>> call, Throwable t) {
                Log.e(TAG, "Network error when fetching primary types", t);
                if (callback != null) {
                    // If the Throwable carries no message, string concatenation produces the text
                    // "网络错误: null".
                    callback.onError("网络错误: " + t.getMessage());
                }
            }
        });
    }

    /**
     * 获取二级类型
     *
     * @param parent   父类型的Key
     * @param callback 回调函数
     */
    private void getSecondTypes(String type, int parent, SecondTypesCallback callback) {
        // type and parent are passed straight through as request arguments without checks, and
        // callback must not be null.
        apiService.getSecondTypes("Bearer " + cache.getToken(), type, parent).enqueue(new Callback<List<StringStringKeyValuePair>>() {
            @Override
            public void onResponse(Call<List<StringStringKeyValuePair>> call, Response<List<StringStringKeyValuePair>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("获取二级类型失败");
                }
            }

            @Override
            public void onFailure(Call<List<StringStringKeyValuePair>> call, Throwable t) {
                Log.e(TAG, "Network error when fetching second types", t);
                callback.onError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 获得 UserSig
     * @param role 角色ID
     * @param callback 回调函数
     */
    public void getUserSig(int role, UserSigCallback callback) {
        apiService.getUserSig("Bearer " + cache.getToken(), role).enqueue(new Callback<UserSigResponse>() {
            @Override
            public void onResponse(Call<UserSigResponse> call, Response<UserSigResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserSigResponse sig = response.body();

                    // HTTP success alone is not enough, because the body's own code must also be
                    // 0. A non-zero code leads to the same error text as an HTTP failure, so
                    // callers cannot tell the two apart.
                    if (sig.getCode() == 0) {
                        Log.d(TAG, "成功获取UserSig: " + sig.getData());
                        callback.onSuccess(sig.getData());
                    } else {
                        callback.onError("获取UserSig失败");
                    }
                } else {
                    callback.onError("获取UserSig失败");
                }
            }

            @Override
            public void onFailure(Call<UserSigResponse> call, Throwable t) {
                Log.e(TAG, "Network error when fetching user sig", t);
                callback.onError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 获得场馆介绍
     *
     * @param callback 回调函数
     */
    public void getShopIntroduction(ShopIntroductionCallback callback) {
        // The fixed 0 is passed to the API unchanged; getShopQualification does the same.
        apiService.getShopIntroduction("Bearer " + cache.getToken(), 0).enqueue(new Callback<ShopIntroductionData>() {
            @Override
            public void onResponse(Call<ShopIntroductionData> call, Response<ShopIntroductionData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ShopIntroductionData data = response.body();
                    // Missing contents become an empty string, so a successful body whose contents
                    // is null calls onSuccess("").
                    String contents = data.getContents() != null ? data.getContents() : "";
                    callback.onSuccess(contents);
                } else {
                    callback.onError("获取场馆介绍失败");
                }
            }

            @Override
            public void onFailure(Call<ShopIntroductionData> call, Throwable t) {
                Log.e(TAG, "Network error when fetching shop introduction", t);
                callback.onError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 获取场馆资质证书
     *
     * @param callback 回调函数
     */
    public void getShopQualification(ShopQualificationCallback callback) {
        apiService.getShopQualification("Bearer " + cache.getToken(), 0).enqueue(new Callback<ShopQualificationData>() {
            @Override
            public void onResponse(Call<ShopQualificationData> call, Response<ShopQualificationData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ShopQualificationData data = response.body();
                    // Applies the same null-to-empty rule as getShopIntroduction before calling
                    // onSuccess.
                    String contents = data.getContents() != null ? data.getContents() : "";
                    callback.onSuccess(contents);
                } else {
                    callback.onError("获取资质证书失败");
                }
            }

            @Override
            public void onFailure(Call<ShopQualificationData> call, Throwable t) {
                Log.e(TAG, "Network error when fetching shop qualification", t);
                callback.onError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 预约直播
     *
     * @param customDate  自定义日期
     * @param callback    回调函数
     */
    public void appointmentLive(String customDate, LiveAppointmentCallback callback) {
        // customDate is sent exactly as given; nothing here parses or checks its format.
        apiService.appointmentLive("Bearer " + cache.getToken(), customDate).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppResponse result = response.body();
                    // Example: HTTP 200 with code 0 calls onSuccess(). HTTP 200 with code 2 and
                    // message "m" calls onFailure(2, "m"). HTTP 500 falls to the else branch and
                    // calls onFailure(-1, "服务器错误").
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    callback.onFailure(-1, "服务器错误");
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                // -1 marks a failure that carries no code from the server, as an HTTP error above does.
                callback.onFailure(-1, "网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 完成红包任务
     *
     * @param redPackedID   红包ID
     * @param callback    回调函数
     */
    public void completeRedPacked(int redPackedID, CompleteRedPackedCallback callback) {
        // Logging the id before the call, and the status and server code after it, lets each
        // attempt be followed through logcat.
        Log.d(TAG, "开始完成红包: id=" + redPackedID);
        // The body type differs from the AppResponse used by the other completion endpoints. The
        // code and message handling below is still the same.
        apiService.completeRedPacked("Bearer " + cache.getToken(), redPackedID).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                Log.d(TAG, "完成红包响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                
                if (response.isSuccessful() && response.body() != null) {
                    apiJModel result = response.body();
                    Log.d(TAG, "完成红包结果: code=" + result.getCode() + ", message=" + result.getMessage());
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    // The HTTP status code and reason phrase are logged here because the callback
                    // receives only -1 and a generic message.
                    Log.e(TAG, "完成红包失败: code=" + response.code() + ", message=" + response.message());
                    callback.onFailure(-1, "完成红包失败");
                }
            }

            @Override
            public void onFailure(Call<apiJModel> call, Throwable t) {
                Log.e(TAG, "完成红包网络错误: " + t.getMessage(), t);
                callback.onFailure(-1, "网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 完成任务
     *
     * @param taskID   任务ID
     * @param callback    回调函数
     */
    public void completeTask(int taskID, CompleteTaskCallback callback) {
        Log.d(TAG, "开始完成任务: id=" + taskID);
        // Follows completeRedPacked step for step, with AppResponse as the body type: code 0 means
        // success, another code is passed on, and -1 covers HTTP and network failures.
        apiService.completeTask("Bearer " + cache.getToken(), taskID).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                Log.d(TAG, "完成任务响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                
                if (response.isSuccessful() && response.body() != null) {
                    AppResponse result = response.body();
                    Log.d(TAG, "完成任务结果: code=" + result.getCode() + ", message=" + result.getMessage());
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    Log.e(TAG, "完成任务失败: code=" + response.code() + ", message=" + response.message());
                    callback.onFailure(-1, "完成任务失败");
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                Log.e(TAG, "完成任务网络错误: " + t.getMessage(), t);
                callback.onFailure(-1, "网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 提交反馈
     *
     * @param fbType   反馈类型
     * @param fbContents    反馈内容
     * @param roomID   房间ID
     * @param contact  联系方式
     * @param callback    回调函数
     */
    public void feedback(String fbType, String fbContents, int roomID, String contact, FeedbackCallback callback) {
        // The request body is built field by field from the arguments, which go to the setters as
        // given; nothing is trimmed or checked here.
        FeedbackModel feedback = new FeedbackModel();
        feedback.setType(fbType);
        feedback.setContents(fbContents);
        feedback.setRoomID(roomID);
        feedback.setContact(contact);
        apiService.feedback("Bearer " + cache.getToken(), feedback).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppResponse result = response.body();
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    // When the status is not 2xx or the body is empty, no server code is
                    // available, so -1 is reported with a generic submission error.
                    callback.onFailure(-1, "提交错误");
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                // Unlike the neighbouring completion methods, a transport failure here is not
                // logged before the callback runs.
                callback.onFailure(-1,  "网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 获取问卷列表
     *
     * @param roomID   房间ID
     * @param callback    回调函数
     */
    public void getQuestionnaires(int roomID, QuestionnairesCallback callback) {
        // The false flag is passed to the API unchanged, as it is in getTasks.
        apiService.getQuestionnaires("Bearer " + cache.getToken(), roomID, false).enqueue(new Callback<List<Questionnaire>>() {
            @Override
            public void onResponse(Call<List<Questionnaire>> call, Response<List<Questionnaire>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty but present list still counts as success and is delivered as is.
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("获取问卷列表失败");
                }
            }

            @Override
            public void onFailure(Call<List<Questionnaire>> call, Throwable t) {
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 获取任务列表
     *
     * @param roomID   房间ID
     * @param callback    回调函数
     */
    public void getTasks(int roomID, TasksCallback callback) {
        Log.d(TAG, "开始获取任务列表: roomID=" + roomID);
        // The room id and the fixed false flag are forwarded as request arguments.
        apiService.getTasks("Bearer " + cache.getToken(), roomID, false).enqueue(new Callback<List<Task>>() {
            @Override
            public void onResponse(Call<List<Task>> call, Response<List<Task>> response) {
                Log.d(TAG, "获取任务列表响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                
                if (response.isSuccessful() && response.body() != null) {
                    List<Task> tasks = response.body();
                    // The count and one line per task are logged before delivery. For example, a
                    // body of 3 tasks logs "获取到任务数量: 3" followed by entries 0 to 2.
                    Log.d(TAG, "获取到任务数量: " + tasks.size());
                    
                    // 打印每个任务的基本信息
                    for (int i = 0; i < tasks.size(); i++) {
                        Task task = tasks.get(i);
                        Log.d(TAG, "任务 " + i + ": ID=" + task.getId() + ", 标题=" + task.getTitle() + 
                              ", 积分=" + task.getPoints() + ", 类型=" + task.getType());
                    }
                    
                    // The list is passed to the caller without filtering or copying in this
                    // method.
                    callback.onSuccess(tasks);
                } else {
                    Log.e(TAG, "获取任务列表失败: code=" + response.code() + ", message=" + response.message());
                    callback.onFailure("获取任务列表失败");
                }
            }

            @Override
            public void onFailure(Call<List<Task>> call, Throwable t) {
                Log.e(TAG, "获取任务列表网络错误: " + t.getMessage(), t);
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * Fetches one questionnaire by id. onSuccess receives the parsed body, which the check above
     * guarantees is non-null.
     */
    public void getQuestionnaireById(int id, QuestionnaireCallback callback) {
        apiService.getQuestionnaire("Bearer " + cache.getToken(), id).enqueue(new Callback<Questionnaire>() {
            @Override
            public void onResponse(Call<Questionnaire> call, Response<Questionnaire> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("获取问卷失败");
                }
            }

            @Override
            public void onFailure(Call<Questionnaire> call, Throwable t) {
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * answers is sent as one string, exactly as the caller built it. The envelope code decides
     * success, and -1 stands for HTTP or network failure.
     */
    public void submitQuestionnaire(int id, String answers, SubmitQuestionnaireCallback callback) {
        apiService.submitQuestionnaire("Bearer " + cache.getToken(), id, answers).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppResponse result = response.body();
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    callback.onFailure(-1, "提交问卷失败");
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                callback.onFailure(-1, "网络错误: " + t.getMessage());
            }
        });
    }

    public void submitTask(int taskID, String remarks, int roomID, SubmitTaskCallback callback) {
        // The ids and remarks are written to the debug log before the request is sent.
        Log.d(TAG, "开始提交任务: taskID=" + taskID + ", remarks=" + remarks + ", roomID=" + roomID);
        apiService.submitTask("Bearer " + cache.getToken(), taskID, remarks, roomID).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                Log.d(TAG, "提交任务响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                
                if (response.isSuccessful() && response.body() != null) {
                    AppResponse result = response.body();
                    Log.d(TAG, "提交任务结果: code=" + result.getCode() + ", message=" + result.getMessage());
                    if (result.getCode() == 0) {
                        // The whole result is handed on, so the caller can read whatever the
                        // server attached to a successful submission.
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                } else {
                    Log.e(TAG, "提交任务失败: code=" + response.code() + ", message=" + response.message());
                    // -1 with a fixed message covers a non-2xx status or a missing body, matching
                    // the convention of the other submit methods.
                    callback.onFailure(-1, "提交任务失败");
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                Log.e(TAG, "提交任务网络错误: " + t.getMessage(), t);
                callback.onFailure(-1, "网络错误: " + t.getMessage());
            }
        });
    }

    public void searchVideos(String keyword, int sourceType, SearchVideosCallback callback) {
        Log.d(TAG, "开始搜索视频: keyword=" + keyword + ", pageIndex=" + sourceType);
        // keyword and sourceType are forwarded unchanged as request arguments.
        apiService.searchVideos("Bearer " + cache.getToken(), keyword, sourceType).enqueue(new Callback<List<VideoListData>>() {
            @Override
            public void onResponse(Call<List<VideoListData>> call, Response<List<VideoListData>> response) {
                Log.d(TAG, "搜索视频响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                
                // An empty list counts as success: onSuccess receives it after the logged size of
                // 0. Only a missing body or a non-2xx status goes to onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    List<VideoListData> videos = response.body();
                    Log.d(TAG, "搜索到视频数量: " + videos.size());
                    callback.onSuccess(videos);
                } else {
                    Log.e(TAG, "搜索视频失败: code=" + response.code() + ", message=" + response.message());
                    callback.onFailure("搜索视频失败");
                }
            }

            @Override
            public void onFailure(Call<List<VideoListData>> call, Throwable t) {
                // The Throwable is logged with its stack trace, while the callback gets only its
                // message text.
                Log.e(TAG, "搜索视频网络错误: " + t.getMessage(), t);
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

}
