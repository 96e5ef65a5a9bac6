/*
 * Declares one Retrofit call that posts the access token and parses the reply directly into a list
 * of ZoneDto. The list is wrapped in Response so the HTTP status stays visible.
 */
package app.api;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

import com.ralrivio.valdenia.v2.data.model.zone.ZoneDto;

import java.util.ArrayList;

import retrofit2.Response;

import io.reactivex.Observable;

/**
 * Zone Service
 */
public interface ZoneApi {

  @FormUrlEncoded
  @POST("/driverpda/zonemobile.do?method=getZones")
  Observable<Response<ArrayList<ZoneDto>>> 
      getZones(@Field("access_token") String accessToken);


}
