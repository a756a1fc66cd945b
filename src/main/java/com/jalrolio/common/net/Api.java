/*
 * Retrofit interface for the cloud's HTTP API. Each method returns a cold Observable of
 * BaseResponse, so nothing is sent until something subscribes. POST methods are form-encoded and
 * GET methods pass ids as query parameters. In getInfo, end is a boxed Long because Retrofit
 * leaves out a query parameter whose value is null; start in seconds can come from
 * DateUtils.getTodayStartTimeStamp() / 1000.
 */
package com.jalrolio.common.net;

import com.jalrolio.common.bean.Family;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.common.bean.SmartCenter;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 云端接口（Retrofit）。getInstance() 返回同一个实现；每个请求都带上保存的 "token" 请求头。
 */
public interface Api {

    /**
     * Touching Holder.API the first time runs Holder's static initializer, which reads the base
     * URL through AppUtils, so BaseApplication.onCreate must already have run.
     */
    static Api getInstance() {
        return Holder.API;
    }

    @GET("user/show")
    Observable<BaseResponse<User>> showUser();

    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResponse<User>> login(@Field("mobile") String mobile, @Field("password") String password,
                                         @Field("type") int type, @Field("platform") int platform,
                                         @Field("deviceId") String deviceId, @Field("version") String version,
                                         @Field("channelId") String channelId);

    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseResponse<User>> register(@Field("mobile") String mobile, @Field("password") String pwd,
                                            @Field("code") String code, @Field("type") int type,
                                            @Field("platform") int platform, @Field("deviceId") String deviceId,
                                            @Field("version") String version, @Field("channelId") String channelId);

    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseResponse<Object>> sendSms(@Field("mobile") String mobile, @Field("type") int type);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<BaseResponse<Object>> resetPassword(@Field("mobile") String mobile,
                                                   @Field("password") String password, @Field("code") String code);

    @GET("family/list")
    Observable<BaseResponse<List<Family>>> families();

    @GET("family/show")
    Observable<BaseResponse<Family>> showFamily(@Query("familyId") long familyId);

    @GET("family/users")
    Observable<BaseResponse<List<User>>> familyUsers(@Query("familyId") long familyId);

    @FormUrlEncoded
    @POST("user/lastFamily")
    Observable<BaseResponse<User>> updateLastFamilyId(@Field("familyId") long familyId);

    @GET("smartcenter/list")
    Observable<BaseResponse<List<SmartCenter>>> smartcenters(@Query("familyId") long familyId);

    /**
     * Smart center ids are strings and family ids are longs, matching SmartCenter.id and
     * Family.id.
     */
    @FormUrlEncoded
    @POST("smartcenter/bind")
    Observable<BaseResponse<Object>> bindSmartCenter(@Field("familyId") long familyId,
                                                     @Field("smartCenterId") String smartCenterId);

    /**
     * Sends the Wi-Fi name and key for one smart center in a single form;
     * WifiHelper.getCurrentWifiSsid gives the SSID without its surrounding quotes.
     */
    @FormUrlEncoded
    @POST("smartcenter/wifi")
    Observable<BaseResponse<Object>> updateWifiConfig(@Field("ssid") String ssid, @Field("key") String key,
                                                      @Field("smartCenterId") String smartCenterId);

    /**
     * Takes no parameters; the only caller identity in the request is the token header added by
     * the interceptor.
     */
    @GET("lock/list")
    Observable<BaseResponse<List<Lock>>> list();

    /** start / end：秒；end 为 null 时不限 */
    @GET("lock/records")
    Observable<BaseResponse<List<OpenInfo>>> getInfo(@Query("lockId") String lockId, @Query("start") long start,
                                                     @Query("end") Long end, @Query("page") int page);

    /**
     * Two ways to open: open sends a password with the lock id, while openLock sends a user id
     * instead.
     */
    @FormUrlEncoded
    @POST("lock/open")
    Observable<BaseResponse<Object>> open(@Field("lockId") String lockId, @Field("password") String password);

    @FormUrlEncoded
    @POST("lock/openByUser")
    Observable<BaseResponse<Object>> openLock(@Field("lockId") String lockId, @Field("userId") long userId);

    @FormUrlEncoded
    @POST("user/pushChannel")
    Observable<BaseResponse<Object>> updatePushChannelId(@Field("deviceId") String deviceId,
                                                         @Field("deviceType") int deviceType,
                                                         @Field("channelId") String channelId,
                                                         @Field("version") String version,
                                                         @Field("pushType") int pushType);

    /** 延迟创建：第一次调用时读取 cloud_base_url */
    final class Holder {
        /**
         * Builds the one shared Retrofit instance. The interceptor runs on every request and reads
         * "token" from SPUtils at that moment, so a token saved after login applies to the next
         * call without rebuilding the client; header() replaces any existing token header. Gson
         * maps bodies onto BaseResponse and the beans, and the RxJava2 adapter turns each call
         * into an Observable. Retrofit requires baseUrl to end with a slash, or build() throws.
         */
        static final Api API = new Retrofit.Builder()
                .baseUrl(AppUtils.getString(R.string.cloud_base_url))
                .client(new OkHttpClient.Builder()
                        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                .header("token", SPUtils.getInstance().getString("token")).build()))
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }
}
