/*
 * Retrofit call that GETs army rank entries for a rank number and target id, with the token in the
 * Authorization header; the list reaches the callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface RanksServiceApi {

    @GET("/gota/ranks")
    public void getRanks(@Header("Authorization") String authorization,
                         @Query("rank") long rank,
                         @Query("targetId") String targetId,
                         Callback<List<ArmyItem>> cb);
}
