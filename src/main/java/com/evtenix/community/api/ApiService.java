package com.evtenix.community.api;

import a.a.n;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @Multipart
    @POST("user/upload")
    Call<BaseHttpResult<String>> uploadFile(@Part List<MultipartBody.Part> files);

    @POST("user/loginNew")
    n<BaseHttpResult<User>> loginNew(@Query("telephone") String telephone, @Query("password") String password,
                        @Query("identifyingCode") String identifyingCode, @Query("equipmentNo") String equipmentNo);

    @GET("user/checked/{telephone}/{identifyingCode}")
    n<BaseHttpResult<String>> checkIdentifyingCode(@Path("telephone") String telephone, @Path("identifyingCode") String identifyingCode);

    @GET("user/forget/{telephone}/{password}")
    n<BaseHttpResult<String>> forgetPassword(@Path("telephone") String telephone, @Path("password") String password);

    @POST("user/binding")
    n<BaseHttpResult<User>> bindChatNo(@Query("telephone") String telephone, @Query("chatNo") String chatNo,
                          @Query("identifyingCode") String identifyingCode, @Query("equipmentNo") String equipmentNo);

    @POST("user/rebinding")
    n<BaseHttpResult<User>> rebindTelephone(@Query("telephone") String telephone, @Query("identifyingCode") String identifyingCode,
                               @Query("equipmentNo") String equipmentNo);

    @POST("user/weixinLoginNew")
    n<BaseHttpResult<User>> weixinLogin(@Query("chatNo") String chatNo, @Query("equipmentNo") String equipmentNo);

    @POST("user/flushUserStatus")
    n<BaseHttpResult<User>> flushUserStatus(@Query("id") String id, @Query("equipmentNo") String equipmentNo);

    @POST("user/register")
    n<BaseHttpResult<User>> register(@Body RegisterParam registerParam);

    @GET("dictionary/showList/{dictType}")
    n<BaseHttpResult<DictResult>> getDictionary(@Path("dictType") String dictType);

    @GET("notice/getMsg/{id}/{pageNum}/{pageSize}/{type}/{communityId}")
    n<BaseHttpResult<ArrayList<MessageBean>>> getMessages(@Path("id") String id, @Path("pageNum") String pageNum,
                                                          @Path("pageSize") String pageSize, @Path("type") String type, @Path("communityId") String communityId);

    @GET("user/detail/{id}")
    n<BaseHttpResult<UserInformation>> getUserDetail(@Path("id") String id);

    @GET("notice/delMsg/{id}/{type}/{communityId}")
    n<BaseHttpResult<String>> deleteMessage(@Path("id")String id, @Path("type")String type, @Path("communityId") String communityId);

    //获取服务
    @GET("notice/getService")
    n<BaseHttpResult<ArrayList<ServiceBean>>>getServices();

    //获取房屋
    @GET("asset/getHouse/{id}")
    n<BaseHttpResult<List<HouseBean>>>getHouse(@Path("id")String id);

    //根据社区id获取房屋
    @GET("asset/getCommunity/{id}")
    n<BaseHttpResult<List<HouseBean>>>getCommunity(@Path("id") String id);

    //获得家属列表
    @GET("asset/getLodger/{userid}/{id}")
    n<BaseHttpResult<List<FamilyMembers>>>getLodgers(@Path("userid")String userid, @Path("id")String id);

    @GET("asset/getHousesByOwner/{id}")
    n<BaseHttpResult<List<HouseBean>>>getHousesByOwner(@Path("id")String id);

    @GET("asset/getCar/{uid}/{communityId}")
    n<BaseHttpResult<List<CarBean>>>getCars(@Path("uid")String uid, @Path("communityId")String communityId);

    //获取故障申请
    @GET("notice/getFault/{id}/{type}/{cid}")
    n<BaseHttpResult<ArrayList<FaultApplyBean>>>getFaults(@Path("id")String id, @Path("type") String type, @Path("cid")String cid);

    @GET("notice/getCountMsg/{id}/{communityId}")
    n<BaseHttpResult<Integer>> getUnreadMessageCount(@Path("id") String id, @Path("communityId") String communityId);

    @GET("set/selectSettingByHid/{id}")
    n<BaseHttpResult<ArrayList<CallSettingsBean>>> getCallSettings(@Path("id") String id);

    @POST("set/updateSetting")
    n<BaseHttpResult<String>> updateCallSettings(@Body ArrayList<CallSettingsBean> callSettingsBeans);

    //获取广告
    @GET("notice/getAdvertisement")
    n<BaseHttpResult<ArrayList<ADInfo>>> getAdvertisement();

    //添加故障申请
    @Multipart
    @POST("notice/addFault")
    Call<BaseHttpResult<String>>addFault(@Part List<MultipartBody.Part> files);

    @GET("user/getToken/{sysUserId}")
    n<BaseHttpResult<String>> getToken(@Path("sysUserId")String sysUserId);

    //获取所有准入
    @GET("asset/getAccess/{userid}/{cid}")
    n<BaseHttpResult<ArrayList<EntranceBean>>> getAccessEntrances(@Path("userid") String userid, @Path("cid") String cid);

    //设置准入菜单
    @POST("asset/updateIsOpen")
    n<BaseHttpResult<String>> updateEntranceOpen(@Body ArrayList<EntranceBean> entranceBeans);

    //添加投诉
    @Multipart
    @POST("notice/addComplaint")
    Call<BaseHttpResult<String>> addComplaint(@Part List<MultipartBody.Part> files);

    //获取版本
    @GET("notice/selectVersion")
    n<BaseHttpResult<VersionBean>> getVersion();

    //生成临时密码
    @POST("device/tCode")
    n<BaseHttpResult<String>> getDeviceTempCode(@Body GeneratePwdParam pwdParam);

    //生成密码
    @POST("device/password")
    n<BaseHttpResult<String>> generateDevicePassword(@Body GeneratePwdParam pwdParam);

    @GET("device/open/{code}/{uid}")
    n<BaseHttpResult<String>>openDevice(@Path("uid") String uid,@Path("code") String code);

    //添加反馈
    @Multipart
    @POST("feedback/addFeedBack")
    Call<BaseHttpResult<String>>addFeedback(@Part List<MultipartBody.Part> files);

    @GET("user/getIdentifyingCode/{telephone}/{type}")
    n<BaseHttpResult<String>> getIdentifyingCode(@Path("telephone") String telephone, @Path("type") String type);

    @GET("user/updatePassword/{id}/{oldPassword}/{newPassword}")
    n<BaseHttpResult<String>> updatePassword(@Path("id") String id, @Path("oldPassword") String oldPassword, @Path("newPassword") String newPassword);

    @Multipart
    @POST("feedback/add-open-door-feedback")
    Call<BaseHttpResult<String>>addOpenDoorFeedback(@Part List<MultipartBody.Part> files);

    @GET
    Call<WXAccessTokenEntity> getWxAccessToken(@Url String url, @Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);
}
