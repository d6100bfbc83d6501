/*
 * Declares the SDK server's endpoints as a Retrofit service: login and registration, phone codes,
 * password change, real-name check, login logs, user info, orders, red packs, online state and
 * role reports. Retrofit builds the implementation from these annotations. Each method returns a
 * Call that does nothing until the caller runs execute or enqueue, and the caller parses the raw
 * ResponseBody itself. The paths have no leading slash, so they resolve under the path of the
 * Retrofit base URL.
 */
package com.sdk.leoapplication.model.remote.api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SDK server's requests: form-encoded POSTs, each with the public parameters of
 * SdkManager.getPublicParams. Every reply is JSON {"state": "1" on success, "message", "data"}.
 * Here the server stand-in under stubs/ answers them (the SDK config's sdk_base_url points at it).
 */
public interface Apis {

    @FormUrlEncoded
    @POST("sdk/active")
    Call<ResponseBody> reportActive(@Field("is_install") String isInstall, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/login")
    Call<ResponseBody> userLogin(@Field("username") String username, @Field("password") String password,
                                 @FieldMap Map<String, String> publicParams);

    /**
     * Sends a saved user_id and sdk_token in place of a username and password.
     */
    @FormUrlEncoded
    @POST("sdk/token_login")
    Call<ResponseBody> tokenLogin(@Field("user_id") String userId, @Field("sdk_token") String sdkToken,
                                  @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/register")
    Call<ResponseBody> accountRegister(@Field("username") String username, @Field("password") String password,
                                       @FieldMap Map<String, String> publicParams);

    /**
     * Carries only the public parameters, with no user input at all.
     */
    @FormUrlEncoded
    @POST("sdk/random_account")
    Call<ResponseBody> randomRegister(@FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/phone_register")
    Call<ResponseBody> registerByPhone(@Field("phone") String phone, @Field("code") String code,
                                       @Field("password") String password, @FieldMap Map<String, String> publicParams);

    /**
     * The type field tells the purposes of the code apart, and its values come from the caller. A
     * null sdk_token is left out of the form.
     */
    @FormUrlEncoded
    @POST("sdk/send_code")
    Call<ResponseBody> sendCode(@Field("phone") String phone, @Field("sdk_token") String sdkToken,
                                @Field("type") String type, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/modify_password")
    Call<ResponseBody> modifyPsw(@Field("phone") String phone, @Field("code") String code,
                                 @Field("password") String password, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/realname")
    Call<ResponseBody> authenticationByGov(@Field("sdk_token") String sdkToken, @Field("truename") String trueName,
                                           @Field("idno") String idNo, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/login_log")
    Call<ResponseBody> uploadUserLoginout(@Field("user_id") String userId, @Field("game_id") String gameId,
                                          @Field("type") String type, @Field("session_id") String sessionId,
                                          @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/user_info")
    Call<ResponseBody> floatBallGetUserInfo(@Field("sdk_token") String sdkToken, @FieldMap Map<String, String> publicParams);

    /**
     * Every field goes as text, so the caller converts PayParam's float price and its int
     * partner_out and is_pay. String.valueOf(6.0f), for example, gives "6.0", and that text is
     * what the server receives.
     */
    @FormUrlEncoded
    @POST("pay/order")
    Call<ResponseBody> requestOrderId(@Field("user_id") String userId, @Field("partner_out") String partnerOut,
                                      @Field("is_pay") String isPay, @Field("product_id") String productId,
                                      @Field("product_name") String productName, @Field("product_desc") String productDesc,
                                      @Field("price") String price, @Field("role_id") String roleId,
                                      @Field("role_name") String roleName, @Field("cp_bill") String cpBill,
                                      @Field("extension") String extension, @Field("server_id") String serverId,
                                      @Field("server_name") String serverName, @FieldMap Map<String, String> publicParams);

    /**
     * Takes the SDK server's order id, the one PayParam.orderID holds once the order is created,
     * not the game's cp bill.
     */
    @FormUrlEncoded
    @POST("pay/check")
    Call<ResponseBody> checkOrderId(@Field("order_id") String orderId, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/role_redpack")
    Call<ResponseBody> createRoleRedPack(@Field("server_id") String serverId, @Field("role_id") String roleId,
                                         @Field("sdk_token") String sdkToken, @FieldMap Map<String, String> publicParams);

    @FormUrlEncoded
    @POST("sdk/show_redpack")
    Call<ResponseBody> showRedPack(@Field("server_id") String serverId, @Field("role_id") String roleId,
                                   @Field("type") String type, @Field("sdk_token") String sdkToken,
                                   @FieldMap Map<String, String> publicParams);

    /**
     * The role values travel as strings, as RoleParam keeps them; state_type marks which online
     * state is reported.
     */
    @FormUrlEncoded
    @POST("sdk/online")
    Call<ResponseBody> tipsOnline(@Field("user_id") String userId, @Field("username") String username,
                                  @Field("state_type") String stateType, @Field("role_id") String roleId,
                                  @Field("role_name") String roleName, @Field("role_level") String roleLevel,
                                  @Field("server_id") String serverId, @Field("server_name") String serverName,
                                  @FieldMap Map<String, String> publicParams);

    /**
     * Its map parameter is named params, not publicParams, but it is merged into the form the same
     * way.
     */
    @FormUrlEncoded
    @POST("sdk/role_report")
    Call<ResponseBody> reportRole(@Field("user_id") String userId, @Field("username") String username,
                                  @Field("role_id") String roleId, @Field("role_name") String roleName,
                                  @Field("role_level") String roleLevel, @Field("server_id") String serverId,
                                  @Field("server_name") String serverName, @Field("type") String type,
                                  @FieldMap Map<String, String> params);
}
