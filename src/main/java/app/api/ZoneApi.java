package app.api;

import http.FormUrlEncoded;
import http.Field;
import http.POST;

import com.ralrivio.valdenia.v2.data.model.zone.ZoneDto;

import java.util.ArrayList;

import retrofit2.Response;

import reactive.Observable;

/**
 * Zone Service
 */
public interface ZoneApi {

  /**
   * Zones come back as a bare list. The token is sent as a form field.
   */
  @FormUrlEncoded
  @POST("/driverpda/zonemobile.do?method=getZones")
  Observable<Response<ArrayList<ZoneDto>>> 
      getZones(@Field("access_token") String accessToken);


}
