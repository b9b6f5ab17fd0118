/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface. RetrofitClient generates the
 * implementation with a Gson converter and an RxJava2 call adapter, resolves relative paths
 * against its configured server URL, and routes every request through RequestInterceptor, which
 * adds session and token headers. Most methods return an Observable of BaseHttpResult, which
 * callers subscribe to and unwrap. Multipart uploads return a plain Call that does nothing until
 * it is executed or enqueued. The two @Url methods take a full address and parse their own body
 * types, without the BaseHttpResult wrapper.
 */
package com.evtenix.community.api;

import io.reactivex.Observable;

import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.bean.CarBean;
import com.evtenix.community.bean.DictResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.FamilyMembers;
import com.evtenix.community.bean.FaultApplyBean;
import com.evtenix.community.bean.GeneratePwdParam;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.MessageBean;
import com.evtenix.community.bean.RegisterParam;
import com.evtenix.community.bean.ServiceBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.bean.UserInformation;
import com.evtenix.community.bean.VersionBean;
import com.evtenix.community.bean.WXAccessTokenEntity;
import com.evtenix.community.bean.WeatherBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The caller builds every part in the list, both file and text parts, and each is sent as
     * given; like the other multipart methods it returns a Call rather than an Observable.
     */
    @Multipart
    @POST("user/upload")
    Call<BaseHttpResult<String>> uploadFile(@Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("user/loginNew")
    Observable<BaseHttpResult<User>> loginNew(@Query("telephone") String telephone, @Field("password") String password,
                        @Query("identifyingCode") String identifyingCode, @Query("equipmentNo") String equipmentNo);

    /**
     * Both values become path segments rather than query parameters, e.g. telephone and code
     * "1234" give user/checked/{telephone}/1234.
     */
    @GET("user/checked/{telephone}/{identifyingCode}")
    Observable<BaseHttpResult<String>> checkIdentifyingCode(@Path("telephone") String telephone, @Path("identifyingCode") String identifyingCode);

    /**
     * Only the account's telephone goes in the path; the new password is the single form field.
     */
    @FormUrlEncoded
    @POST("user/forget/{telephone}")
    Observable<BaseHttpResult<String>> forgetPassword(@Path("telephone") String telephone, @Field("password") String password);

    /**
     * All arguments are query parameters, so this POST has no body parameters; it returns the same
     * User shape as the login calls.
     */
    @POST("user/binding")
    Observable<BaseHttpResult<User>> bindChatNo(@Query("telephone") String telephone, @Query("chatNo") String chatNo,
                          @Query("identifyingCode") String identifyingCode, @Query("equipmentNo") String equipmentNo);

    /**
     * Unlike bindChatNo, no chatNo is sent, only the telephone, its identifying code and the
     * device number.
     */
    @POST("user/rebinding")
    Observable<BaseHttpResult<User>> rebindTelephone(@Query("telephone") String telephone, @Query("identifyingCode") String identifyingCode,
                               @Query("equipmentNo") String equipmentNo);

    @POST("user/weixinLoginNew")
    Observable<BaseHttpResult<User>> weixinLogin(@Query("chatNo") String chatNo, @Query("equipmentNo") String equipmentNo);

    /**
     * Takes a user id and device number and returns a fresh User of the same shape the login calls
     * return.
     */
    @POST("user/flushUserStatus")
    Observable<BaseHttpResult<User>> flushUserStatus(@Query("id") String id, @Query("equipmentNo") String equipmentNo);

    /**
     * Gson serializes the whole RegisterParam object as the JSON request body.
     */
    @POST("user/register")
    Observable<BaseHttpResult<User>> register(@Body RegisterParam registerParam);

    @GET("dictionary/showList/{dictType}")
    Observable<BaseHttpResult<DictResult>> getDictionary(@Path("dictType") String dictType);

    /**
     * Paging values travel as strings in the path, e.g. pageNum "1" and pageSize "10" give
     * notice/getMsg/{id}/1/10/{type}/{communityId}.
     */
    @GET("notice/getMsg/{id}/{pageNum}/{pageSize}/{type}/{communityId}")
    Observable<BaseHttpResult<ArrayList<MessageBean>>> getMessages(@Path("id") String id, @Path("pageNum") String pageNum,
                                                          @Path("pageSize") String pageSize, @Path("type") String type, @Path("communityId") String communityId);

    @GET("user/detail/{id}")
    Observable<BaseHttpResult<UserInformation>> getUserDetail(@Path("id") String id);

    /**
     * Uses the same id, type and communityId segments as getMessages, without the paging values.
     */
    @GET("notice/delMsg/{id}/{type}/{communityId}")
    Observable<BaseHttpResult<String>> deleteMessage(@Path("id")String id, @Path("type")String type, @Path("communityId") String communityId);

    //获取服务
    @GET("notice/getService")
    Observable<BaseHttpResult<ArrayList<ServiceBean>>>getServices();

    //获取房屋
    @GET("asset/getHouse/{id}")
    Observable<BaseHttpResult<List<HouseBean>>>getHouse(@Path("id")String id);

    //根据社区id获取房屋
    @GET("asset/getCommunity/{id}")
    Observable<BaseHttpResult<List<HouseBean>>>getCommunity(@Path("id") String id);

    //获得家属列表
    @GET("asset/getLodger/{userid}/{id}")
    Observable<BaseHttpResult<List<FamilyMembers>>>getLodgers(@Path("userid")String userid, @Path("id")String id);

    @GET("asset/getHousesByOwner/{id}")
    Observable<BaseHttpResult<List<HouseBean>>>getHousesByOwner(@Path("id")String id);

    /**
     * Cars are scoped by both the user id and the community id.
     */
    @GET("asset/getCar/{uid}/{communityId}")
    Observable<BaseHttpResult<List<CarBean>>>getCars(@Path("uid")String uid, @Path("communityId")String communityId);

    //获取故障申请
    @GET("notice/getFault/{id}/{type}/{cid}")
    Observable<BaseHttpResult<ArrayList<FaultApplyBean>>>getFaults(@Path("id")String id, @Path("type") String type, @Path("cid")String cid);

    @GET("notice/getCountMsg/{id}/{communityId}")
    Observable<BaseHttpResult<Integer>> getUnreadMessageCount(@Path("id") String id, @Path("communityId") String communityId);

    /**
     * The list returned here can be edited and sent back whole to updateCallSettings, where Gson
     * writes it as a JSON array body.
     */
    @GET("set/selectSettingByHid/{id}")
    Observable<BaseHttpResult<ArrayList<CallSettingsBean>>> getCallSettings(@Path("id") String id);

    @POST("set/updateSetting")
    Observable<BaseHttpResult<String>> updateCallSettings(@Body ArrayList<CallSettingsBean> callSettingsBeans);

    //获取广告
    @GET("notice/getAdvertisement")
    Observable<BaseHttpResult<ArrayList<ADInfo>>> getAdvertisement();

    //添加故障申请
    @Multipart
    @POST("notice/addFault")
    Call<BaseHttpResult<String>>addFault(@Part List<MultipartBody.Part> files);

    /**
     * The sysUserId passed here is the same value RequestInterceptor sends as a header on every
     * request.
     */
    @GET("user/getToken/{sysUserId}")
    Observable<BaseHttpResult<String>> getToken(@Path("sysUserId")String sysUserId);

    //获取所有准入
    @GET("asset/getAccess/{userid}/{cid}")
    Observable<BaseHttpResult<ArrayList<EntranceBean>>> getAccessEntrances(@Path("userid") String userid, @Path("cid") String cid);

    //设置准入菜单
    @POST("asset/updateIsOpen")
    Observable<BaseHttpResult<String>> updateEntranceOpen(@Body ArrayList<EntranceBean> entranceBeans);

    //添加投诉
    @Multipart
    @POST("notice/addComplaint")
    Call<BaseHttpResult<String>> addComplaint(@Part List<MultipartBody.Part> files);

    //获取版本
    @GET("notice/selectVersion")
    Observable<BaseHttpResult<VersionBean>> getVersion();

    //生成临时密码
    @POST("device/tCode")
    Observable<BaseHttpResult<String>> getDeviceTempCode(@Body GeneratePwdParam pwdParam);

    //生成密码
    @POST("device/password")
    Observable<BaseHttpResult<String>> generateDevicePassword(@Body GeneratePwdParam pwdParam);

    /**
     * Retrofit binds path parameters by name, not by position, so uid fills {uid} and code fills
     * {code} even though the parameters are declared in the other order.
     */
    @GET("device/open/{code}/{uid}")
    Observable<BaseHttpResult<String>>openDevice(@Path("uid") String uid,@Path("code") String code);

    //添加反馈
    @Multipart
    @POST("feedback/addFeedBack")
    Call<BaseHttpResult<String>>addFeedback(@Part List<MultipartBody.Part> files);

    /**
     * The code this requests is what loginNew, bindChatNo, rebindTelephone and
     * checkIdentifyingCode later take as identifyingCode.
     */
    @GET("user/getIdentifyingCode/{telephone}/{type}")
    Observable<BaseHttpResult<String>> getIdentifyingCode(@Path("telephone") String telephone, @Path("type") String type);

    /**
     * The old and new passwords go in the form body and the user id in the path.
     */
    @FormUrlEncoded
    @POST("user/updatePassword/{id}")
    Observable<BaseHttpResult<String>> updatePassword(@Path("id") String id, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * As with addFeedback, the caller assembles all parts and must execute or enqueue the returned
     * Call.
     */
    @Multipart
    @POST("feedback/add-open-door-feedback")
    Call<BaseHttpResult<String>>addOpenDoorFeedback(@Part List<MultipartBody.Part> files);

    @GET
    Call<WXAccessTokenEntity> getWxAccessToken(@Url String url, @Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    //天气（完整地址，不带公共返回结构）
    @GET
    Observable<WeatherBean> getWeather(@Url String url, @Query("city") String city, @Query("date") String date);
}
