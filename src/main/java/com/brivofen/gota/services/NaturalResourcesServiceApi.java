/*
 * One GET with the Authorization header that returns NaturalResourceTrend entries for the span
 * between the start and end long query values.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface NaturalResourcesServiceApi {

    @GET("/gota/natural_resources")
    public void getTrends(@Header("Authorization") String authorization, @Query("start") long startTime, @Query("end") long endTime, Callback<List<NaturalResourceTrend>> cb);

}
