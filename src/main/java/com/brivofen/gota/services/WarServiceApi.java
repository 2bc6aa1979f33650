/*
 * Declares the Retrofit calls for starting a war between two countries and for donating points to
 * a war. Each call delivers a War through the supplied callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.War;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WarServiceApi {

    /**
     * All three values travel as URL query parameters.
     */
    @POST("/gota/wars")
    void createWar(@Query("attackerCountryCode")String attackerCountryCode, @Query("enemyCountryCode")String enemyCountryCode, @Query("initiatorId") String initiatorId, Callback<War> callback);

    /**
     * The caller's id is sent as the Authorization header and the points as a query parameter.
     */
    @POST("/gota/wars/donateToWar")
    void donateToWar(@Header("Authorization")String id, @Query("points")int points, Callback<War> warCallback);
}
