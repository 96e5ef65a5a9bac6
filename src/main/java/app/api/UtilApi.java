/*
 * Declares two form POSTs to the utilmobile endpoint. The operation is chosen by the method query
 * parameter, and no response body is read. UtilApiDefaults fills in the operation name when the
 * mask bit for the method position is set, and it throws if its last argument is non-null.
 */
package app.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Response;

import io.reactivex.Observable;

/**
 * Util Service
 */
public interface UtilApi {

  /**
   * Sends the problem text with a log string and contact fields, all as form fields.
   */
  @FormUrlEncoded
  @POST("/driverpda/utilmobile.do")
  Observable<Response<Void>> reportProblem(
      @Field("access_token") String accessToken,
      @Field("vehicle_id") String vehicleId,
      @Field("name") String name,
      @Field("problem") String problem,
      @Field("log") String log,
      @Field("email") String email,
      @Query("method") String method);

  /**
   * Sends the identity and contact fields along with the subject and feedback text.
   */
  @FormUrlEncoded
  @POST("/driverpda/utilmobile.do")
  Observable<Response<Void>> submitFeedback(
      @Field("access_token") String accessToken,
      @Field("vehicle_id") String vehicleId,
      @Field("name") String name,
      @Field("nric") String nric,
      @Field("mobile_no") String mobileNo,
      @Field("subject") String subject,
      @Field("feedback") String feedback,
      @Field("email") String email,
      @Query("method") String method);

  public final static class UtilApiDefaults {

    public static Observable reportProblem$default(
        UtilApi api, String accessToken, String vehicleId, String name,
        String problem, String log, String email, String method, int mask, Object any
    ) {
      // A non-null last argument throws before any request is built.
      if (any != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateLog");

      // method is the seventh argument, so bit 64 selects it. A mask of 64 sends "updateLog", and
      // a mask of 0 keeps the given method.
      return api.reportProblem(accessToken, vehicleId, name,
          problem, log, email, (mask & 64) != 0 ? "updateLog" : method);
    }

    public static Observable submitFeedback$default(
        UtilApi api, String accessToken, String vehicleId, String name, String nric,
        String mobileNo, String subject, String feedback, String email, String method, int mask, Object any
    ) {
      if (any != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: feedback");

      // method is the ninth argument, so bit 256 selects it. A mask of 256 sends "feedback".
      return api.submitFeedback(accessToken, vehicleId, name, nric,
          mobileNo, subject, feedback, email, (mask & 256) != 0 ? "feedback" : method);
    }
  }
}
