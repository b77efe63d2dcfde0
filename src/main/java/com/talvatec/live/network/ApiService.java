/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps to one relative
 * endpoint path. Retrofit generates the implementation, which resolves the path against BASE_URL,
 * puts @Query arguments in the query string (for POST as well as GET), puts @Header values in
 * headers and sends @Body objects through the configured converter. Every method returns an
 * unexecuted Call, so nothing is sent until the caller runs execute or enqueue. Most methods take
 * the Authorization value as a per-call argument rather than from shared state; the login, SMS,
 * string-resource and policy endpoints take none. Response types vary: bare models or lists,
 * results wrapped in ApiResponse, or raw ResponseBody.
 */
package com.talvatec.live.network;

import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.AppointmentRequest;
import com.talvatec.live.model.CheckModel;
import com.talvatec.live.model.CheckinRecord;
import com.talvatec.live.model.FeedbackModel;
import com.talvatec.live.model.Group;
import com.talvatec.live.model.HtmlContentResponse;
import com.talvatec.live.model.LiveReward;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.model.LoginResponse;
import com.talvatec.live.model.News;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.Point;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.model.RedPacket;
import com.talvatec.live.model.RoomRedPacket;
import com.talvatec.live.model.ScanRequest;
import com.talvatec.live.model.ScanResultData;
import com.talvatec.live.model.Shop;
import com.talvatec.live.model.ShopIntroductionData;
import com.talvatec.live.model.ShopQualificationData;
import com.talvatec.live.model.ShopTree;
import com.talvatec.live.model.StringResourcesResponse;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.Task;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.model.UserSigResponse;
import com.talvatec.live.model.VideoListData;
import com.talvatec.live.model.VideoQuestion;
import com.talvatec.live.model.Wallet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Fields declared in an interface are implicitly public static final, so BASE_URL and COMPANION
 * are constants shared by every implementation.
 */
public interface ApiService {
  /**
   * Computed once, when the interface is initialized, by calling initBaseUrl. The trailing slash
   * matters because Retrofit requires a base URL ending in / and appends relative paths such as
   * Login/Login after it.
   */
  @NotNull
  String BASE_URL = initBaseUrl();
  /**
   * Initializing this field triggers Companion's static initializer, so it holds the one instance
   * created there.
   */
  @NotNull
  ApiService.Companion COMPANION = ApiService.Companion.INSTANCE;

  /**
   * A static interface method with no arguments, so BASE_URL has a fixed value; changing the host
   * means changing this return value.
   */
  static String initBaseUrl() {
    return "https://app.example/";
  }

  /**
   * Credentials and device location are all sent as query parameters even though this is a POST.
   * Floats are converted to text with toString, so a lon of 120.5f is sent as lon=120.5.
   */
  @POST("Login/Login")
  @NotNull
  Call<LoginResponse> login(@Query("username") @NotNull String username, @Query("password") @NotNull String password, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

  /**
   * An alternative login that sends a login token and openID instead of a password; the device and
   * location fields match login.
   */
  @POST("Login/Login2")
  @NotNull
  Call<LoginResponse> login2(@Query("loginToken") @NotNull String loginToken, @Query("openID") @NotNull String openId, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

  /**
   * The SMS-code login, and the only login variant that also sends a shopID.
   */
  @POST("Login/LoginSMS")
  @NotNull
  Call<LoginResponse> loginSMS(@Query("mobile") @NotNull String mobile, @Query("code") @NotNull String code, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat, @Query("shopID") int shopId);

  /**
   * Returns the profile converted straight into UserInfo, with no ApiResponse wrapper. The
   * authorization argument is copied verbatim into the Authorization header, so callers supply the
   * full header value.
   */
  @GET("User/Info")
  @NotNull
  Call<UserInfo> getUserInfo(@Header("Authorization") @NotNull String authorization);

  @GET("Live/UserSig")
  @NotNull
  Call<UserSigResponse> getUserSig(@Header("Authorization") @NotNull String authorization, @Query("roomID") int roomId);

  @GET("Live/MyLives")
  @NotNull
  Call<List<LiveRoom>> getLiveRooms(@Header("Authorization") @NotNull String authorization, @Query("keyword") @Nullable String keyword);

  /**
   * The boolean is sent as the text true or false in the all parameter.
   */
  @GET("Live/GetQuestionnaires")
  @NotNull
  Call<List<Questionnaire>> getQuestionnaires(@Header("Authorization") @NotNull String authorization, @Query("roomID") int roomId, @Query("all") boolean all);

  @GET("Live/GetQuestionnaire")
  @NotNull
  Call<Questionnaire> getQuestionnaire(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  @POST("Live/SubmitQuestionnaire")
  @NotNull
  Call<AppResponse> submitQuestionnaire(@Header("Authorization") @NotNull String authorization, @Query("questionnaireID") int questionnaireId, @Query("contents") @NotNull String contents);

  @POST("Live/AddUserTask")
  @NotNull
  Call<AppResponse> AddUserTask(@Header("Authorization") @NotNull String authorization, @Query("taskID") int taskId);

  @GET("Live/GetTasks")
  @NotNull
  Call<List<Task>> getTasks(@Header("Authorization") @NotNull String authorization, @Query("roomID") int roomId, @Query("all") boolean all);

  /**
   * Shares the Live/SubmitTask path with submitTask; this variant sends only id, while submitTask
   * sends taskID, remarks and roomID.
   */
  @POST("Live/SubmitTask")
  @NotNull
  Call<AppResponse> completeTask(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  @POST("Live/SubmitTask")
  @NotNull
  Call<AppResponse> submitTask(@Header("Authorization") @NotNull String authorization, @Query("taskID") int taskId, @Query("remarks") @NotNull String remarks, @Query("roomID") int roomId);

  @POST("Live/Reservations")
  @NotNull
  Call<List<LiveRoom>> getAppointments(@Header("Authorization") @NotNull String authorization);

  /**
   * roomID is typed as String here, although endpoints such as getUserSig take an int, so callers
   * convert the number before calling.
   */
  @POST("Live/Appointment")
  @NotNull
  Call<AppResponse> appointmentLive(@Header("Authorization") @NotNull String authorization, @Query("roomID") @NotNull String roomId);

  @GET("Live/GetRewords")
  @NotNull
  Call<List<LiveReward>> getRewards(@Header("Authorization") @NotNull String authorization, @Query("roomID") int roomId);

  @GET("Live/GetRoomRedPackets")
  @NotNull
  Call<List<RoomRedPacket>> getRoomRedPackets(@Header("Authorization") @NotNull String authorization, @Query("roomID") int roomId);

  /**
   * Unlike the bare-list endpoints, the result is wrapped in ApiResponse, so callers unwrap it to
   * reach the Wallet list.
   */
  @GET("User/Wallet")
  @NotNull
  Call<ApiResponse<List<Wallet>>> wallet(@Header("Authorization") @NotNull String authorization, @Query("type") int type);

  /**
   * The ScanRequest is serialized into the request body by the converter rather than sent as query
   * parameters.
   */
  @POST("ScanUnified/Scan")
  @NotNull
  Call<ApiResponse<List<ScanResultData>>> scanUnified(@Header("Authorization") @NotNull String authorization, @Body @NotNull ScanRequest scanRequest);

  @GET("Shop")
  @NotNull
  Call<ApiResponse<List<Shop>>> getShops(@Header("Authorization") @NotNull String authorization);

  @GET("Shop/Close")
  @NotNull
  Call<ApiResponse<List<ShopTree>>> closeShops(@Header("Authorization") @NotNull String authorization, @Query("count") int count);

  /**
   * Sets Content-Type to application/json explicitly and returns the raw ResponseBody, so the
   * caller parses the response itself. The body argument comes first, but Retrofit matches
   * parameters by annotation, not by position.
   */
  @Headers(value = {"Content-Type: application/json"})
  @POST("Login/Refresh")
  @NotNull
  Call<ResponseBody> refreshToken(@Body @NotNull RefreshTokenRequest request, @Header("Authorization") @NotNull String authorization);

  /**
   * Returns apiJModel directly rather than inside ApiResponse; the shop, instructor and group ids
   * are sent alongside the location.
   */
  @POST("Login/Binding")
  @NotNull
  Call<apiJModel> bindingUser(@Header("Authorization") @NotNull String authorization, @Query("shopID") int shopId, @Query("instructorID") int instructorId, @Query("groupID") int groupId, @Query("lon") float lon, @Query("lat") float lat);

  @GET("User/Instructor")
  @NotNull
  Call<ResponseBody> getUserInstructor(@Header("Authorization") @NotNull String authorization);

  @POST("Login/WeLogin")
  @NotNull
  Call<LoginResponse> weLogin(@Query("code") @NotNull String code, @Query("mobile") @NotNull String mobile, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

  @GET("User/Checkins")
  @NotNull
  Call<List<CheckinRecord>> getCheckins(@Header("Authorization") @NotNull String authorization, @Query("date") @NotNull String date);

  /**
   * The GET counterpart of appCheckin: both take a date string and return CheckModel, but only
   * appCheckin also sends device.
   */
  @GET("User/AppCheckins")
  @NotNull
  Call<CheckModel> appCheckins(@Header("Authorization") @NotNull String authorization, @Query("date") @NotNull String date);

  @POST("User/AppCheckin")
  @NotNull
  Call<CheckModel> appCheckin(@Header("Authorization") @NotNull String authorization, @Query("date") @NotNull String date, @Query("device") @NotNull String device);

  @POST("User/CanCheckin")
  @NotNull
  Call<apiJModel> userCanCheckin(@Header("Authorization") @NotNull String authorization, @Query("date") @NotNull String date);

  /**
   * The feedback model travels as the request body, not as query parameters.
   */
  @POST("Feedback/Add")
  @NotNull
  Call<AppResponse> feedback(@Header("Authorization") @NotNull String authorization, @Body @NotNull FeedbackModel feedback);

  @GET("News/ListApp")
  @NotNull
  Call<List<NewsItem>> getNews(@Header("Authorization") @NotNull String authorization, @Query("keyword") @Nullable String keyword);

  @GET("News/Get")
  @NotNull
  Call<News> getNewsDetail(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  /**
   * Returns the raw ResponseBody, leaving parsing to the caller.
   */
  @POST("RedPacket/GetRedPacket")
  @NotNull
  Call<ResponseBody> getRedPacket(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  @POST("Live/CompleteRedPacked")
  @NotNull
  Call<apiJModel> completeRedPacked(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  @GET("User/RedPackets")
  @NotNull
  Call<ApiResponse<List<RedPacket>>> getUserRedPackets(@Header("Authorization") @NotNull String authorization, @Query("pageIndex") int pageIndex, @Query("roomID") @NotNull String roomId);

  /**
   * Same endpoint as getStringResources, but the raw body is returned so the caller decides how to
   * parse it. Both send no-store and no-cache request headers, which tell HTTP caches not to
   * answer with a stored copy.
   */
  @GET("App/StringResources")
  @Headers(
      value = {"Cache-Control: no-store", "Pragma: no-cache"}
  )
  @NotNull
  Call<ResponseBody> getStringResourcesRaw();

  /**
   * The converter-parsed form of the same request; no Authorization header is sent.
   */
  @GET("App/StringResources")
  @Headers(
      value = {"Cache-Control: no-store", "Pragma: no-cache"}
  )
  @NotNull
  Call<StringResourcesResponse> getStringResources();

  @GET("User/GetMyGroups")
  @NotNull
  Call<List<Group>> getMyGroups(@Header("Authorization") @NotNull String authorization);

  /**
   * Wraps apiJModel inside ApiResponse, unlike the many methods that return apiJModel directly, so
   * callers unwrap one extra level.
   */
  @POST("Appointment/Add")
  @NotNull
  Call<ApiResponse<apiJModel>> addAppointment(@Header("Authorization") @NotNull String authorization, @Body @NotNull AppointmentRequest appointment);

  /**
   * Needs no authorization and returns an ApiResponse carrying a String payload.
   */
  @POST("App/SendSMS")
  @NotNull
  Call<ApiResponse<String>> sendSMS(@Query("mobile") @NotNull String mobile);

  @GET("Shop/Introduction")
  @NotNull
  Call<ShopIntroductionData> getShopIntroduction(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  @GET("Shop/Qualification")
  @NotNull
  Call<ShopQualificationData> getShopQualification(@Header("Authorization") @NotNull String authorization, @Query("id") int id);

  /**
   * The result type ApiResponse<Object> leaves the payload untyped for callers.
   */
  @POST("User/UpdateInfo")
  @NotNull
  Call<ApiResponse<Object>> updateUserInfo(@Header("Authorization") @NotNull String authorization, @Query("nickname") @NotNull String nickname, @Query("name") @NotNull String name, @Query("gender") @NotNull String gender);

  /**
   * Sends the client's version string as appVersion alongside the auth header.
   */
  @GET("App/ApiConfig2")
  @NotNull
  Call<ApiConfig> getApiConfig(@Header("Authorization") @NotNull String authorization, @Query("appVersion") @NotNull String appVersion);

  /**
   * No Authorization header is sent; the HTML content is parsed into HtmlContentResponse.
   */
  @GET("App/PrivacyPolicy")
  @NotNull
  Call<HtmlContentResponse> getPrivacyPolicy();

  @GET("App/UserAgreement")
  @NotNull
  Call<HtmlContentResponse> getUserAgreement();

  @POST("Appointment/MyToday")
  @NotNull
  Call<apiJModel> getAppointmentToday(@Header("Authorization") @NotNull String authorization, @Query("roomID") @NotNull String roomId);

  @POST("User/GetMyCode")
  @NotNull
  Call<apiJModel> getMyCode(@Header("Authorization") @NotNull String authorization, @Query("groupID") int groupId);

  @POST("Live/CompleteSharedTask")
  @NotNull
  Call<apiJModel> completeSharedTask(@Header("Authorization") @NotNull String authorization, @Query("roomID") @NotNull String roomId);

  @POST("Live/completeLikedTask")
  @NotNull
  Call<apiJModel> completeLikedTask(@Header("Authorization") @NotNull String authorization, @Query("roomID") @NotNull String roomId);

  @GET("Video/Today")
  @NotNull
  Call<List<TodayVideo>> getTodayVideos(@Header("Authorization") @NotNull String authorization);

  /**
   * Paged by pageIndex and filtered by the type string, and returns key/value pairs.
   */
  @GET("Video/SecondTypes")
  @NotNull
  Call<List<StringStringKeyValuePair>> getSecondTypes(@Header("Authorization") @NotNull String authorization, @Query("type") @NotNull String type, @Query("pageIndex") int pageIndex);

  @GET("Video/PrimaryTypes")
  @NotNull
  Call<List<StringStringKeyValuePair>> getPrimaryTypes(@Header("Authorization") @NotNull String authorization);

  @GET("Video/List")
  @NotNull
  Call<List<VideoListData>> getVideoList(@Header("Authorization") @NotNull String authorization, @Query("type") @NotNull String type, @Query("pageIndex") int pageIndex);

  @GET("Video/Search")
  @NotNull
  Call<List<VideoListData>> searchVideos(@Header("Authorization") @NotNull String authorization, @Query("keyword") @NotNull String keyword, @Query("pageIndex") int pageIndex);

  @POST("Video/VideoQuestions")
  @NotNull
  Call<apiJModel> getVideoQuestions(@Header("Authorization") @NotNull String authorization, @Query("videoID") @NotNull String videoId);

  @POST("Video/ReceiveRed")
  @NotNull
  Call<apiJModel> receiveRed(@Header("Authorization") @NotNull String authorization, @Query("videoID") @NotNull String videoId);

  /**
   * Combines a videoID query parameter with the answer list, which is serialized as the request
   * body.
   */
  @POST("Video/Answer")
  @NotNull
  Call<apiJModel> videoAnswer(@Header("Authorization") @NotNull String authorization, @Query("videoID") @NotNull String videoId, @Body @NotNull List<VideoQuestion> questions);

  @POST("User/WatchVideo")
  @NotNull
  Call<apiJModel> watchVideo(@Header("Authorization") @NotNull String authorization, @Query("videoID") @NotNull String videoId, @Query("recordID") @NotNull String recordId);

  @POST("Live/Checkin")
  @NotNull
  Call<apiJModel> liveCheckin(@Header("Authorization") @NotNull String authorization, @Query("roomID") @NotNull String roomId, @Query("checkID") int checkId);

  @GET("User/Point")
  @NotNull
  Call<ApiResponse<List<Point>>> getUserPoints(@Header("Authorization") @NotNull String authorization, @Query("pageIndex") int pageIndex);

  @POST("Live/GabRoomRedPacked")
  @NotNull
  Call<apiJModel> liveGabRoomRedPacked(@Header("Authorization") @NotNull String authorization, @Query("redID") int redId, @Query("roomID") @NotNull String roomId);

  /**
   * amount is a double converted with toString, so 10.5 is sent as amount=10.5 and a whole value
   * like 10.0 as amount=10.0.
   */
  @POST("User/Withdraw")
  @NotNull
  Call<apiJModel> withdraw(@Header("Authorization") @NotNull String authorization, @Query("amount") double amount, @Query("type") int type);

  /**
   * Holds no state or methods; its one instance exists so that COMPANION has a value.
   */
  public static final class Companion {
    static final ApiService.Companion INSTANCE;

    static {
      // Created when Companion is first initialized, which ApiService's COMPANION field triggers.
      ApiService.Companion companion = new ApiService.Companion();
      INSTANCE = companion;
    }

    /**
     * Private, so the static block is the only place an instance is made.
     */
    private Companion() {
    }
  }
}
