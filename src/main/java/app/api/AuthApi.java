/*
 * Declares the login and logout calls as a Retrofit interface. Each returns an RxJava Observable
 * of the full Response, so callers can read HTTP status and headers as well as the parsed body.
 */
package app.api;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

import com.ralrivio.valdenia.v2.data.model.auth.LoginResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;

import io.reactivex.Observable;

/**
 * Auth Service
 */
public interface AuthApi {

    /**
     * Sends credentials plus device details as form fields and parses the reply into
     * LoginResponse. The phone number goes out under the field name "phone2".
     */
    @FormUrlEncoded
    @POST("/driverpda/authmobile.do?method=loginWithVersion")
    Observable<Response<LoginResponse>> 
    login(
        @Field("phone2") String phone,
        @Field("password") String password,
        @Field("device") String deviceType,
        @Field("app_version") String appVersion,
        @Field("device_id") String deviceId,
        @Field("device_model") String deviceModel,
        @Field("os_version") String osVer,
        @Field("ip") String ip,
        @Field("device_token") String deviceToken);

    /**
     * Takes only the access token and returns the unparsed body.
     */
    @FormUrlEncoded
    @POST("/driverpda/authmobile.do?method=logout")
    Observable<Response<ResponseBody>> 
    logout(
        @Field("access_token") String accessToken);


}
