/*
 * Defines Retrofit calls for jobs and for saved job filters. Each call sends an access_token and
 * returns an Observable of the full Response. Job reads, listings and bids go to the jobmobile
 * endpoint, while creating, updating, listing and deleting filters go to drivermobile. The
 * filter_id is what update and delete use to pick a filter.
 */
package app.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListResponse;
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobsCountResponse;
import com.ralrivio.valdenia.v2.data.model.job.JobBidResponse;
import com.ralrivio.valdenia.v2.data.model.job.JobDto;
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDto;
import com.ralrivio.valdenia.v2.data.model.job.JobPostingsResponse;

import java.util.ArrayList;

import retrofit2.Response;

import io.reactivex.Observable;

/**
 * Job Service
 */
public interface JobApi {

  /**
   * This is the only GET here, so the token and job number travel in the query string rather than
   * in a form body.
   */
  @GET("/driverpda/jobmobile.do?method=getJob")
  Observable<Response<JobDto>> getJob(
      @Query("access_token") String accessToken,
      @Query("job_no") String jobNo);

  @FormUrlEncoded
  @POST("/driverpda/jobmobile.do?method=getJobsConfirmed")
  Observable<Response<ConfirmedJobListResponse>> getJobsConfirmed
      (@Field("access_token") String accessToken);

  @FormUrlEncoded
  @POST("/driverpda/jobmobile.do?method=getJobsConfirmedCount")
  Observable<Response<ConfirmedJobsCountResponse>> getJobsConfirmedCount
      (@Field("access_token") String accessToken);

  /**
   * limit is sent as text. cursor is typed Object, so Retrofit converts whatever is passed through
   * its string conversion. A null cursor leaves the field out of the body.
   */
  @FormUrlEncoded
  @POST("/driverpda/jobmobile.do?method=getJobsScheduled")
  Observable<Response<JobPostingsResponse>> getJobsScheduled
      (@Field("access_token") String accessToken,
       @Field("vehicle_id") String vehicleId,
       @Field("limit") String limit,
       @Field("filters") String filters,
       @Field("cursor") Object cursor);

  /**
   * Sends the bid token together with the device token and parses the reply into JobBidResponse.
   */
  @FormUrlEncoded
  @POST("/driverpda/jobmobile.do?method=bid")
  Observable<Response<JobBidResponse>> bid(
      @Field("access_token") String accessToken,
      @Field("bid_token") String bidToken,
      @Field("device_token") String deviceToken);

  /**
   * Replaces the filters of the filter named by filter_id. filters is one pre-serialized string,
   * not a structured value.
   */
  @FormUrlEncoded
  @POST("/driverpda/drivermobile.do?method=updateJobFilter")
  Observable<Response<okhttp3.ResponseBody>> updateJobFilter(
      @Field("access_token") String accessToken,
      @Field("filter_id") String filterId,
      @Field("filters") String filter);

  @FormUrlEncoded
  @POST("/driverpda/drivermobile.do?method=newJobFilter")
  Observable<Response<okhttp3.ResponseBody>> newJobFilter(
      @Field("access_token") String accessToken,
      @Field("filters") String filter);

  /**
   * Parses the reply body directly into an ArrayList of JobFilterDto.
   */
  @FormUrlEncoded
  @POST("/driverpda/drivermobile.do?method=getJobFilters")
  Observable<Response<ArrayList<JobFilterDto>>> getJobFilters(
      @Field("access_token") String accessToken);

  @FormUrlEncoded
  @POST("/driverpda/drivermobile.do?method=deleteJobFilter")
  Observable<Response<okhttp3.ResponseBody>> deleteJobFilter(
      @Field("access_token") String accessToken,
      @Field("filter_id") String filterId);
}
