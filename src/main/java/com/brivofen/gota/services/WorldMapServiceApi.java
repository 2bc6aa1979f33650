/*
 * Declares the Retrofit map queries. Each one identifies the player by sending the profile id in
 * the Authorization header and delivers its list through a callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.MapLocationsNode;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface WorldMapServiceApi {

    @GET("/gota/map/outposts")
    void getOutpostsVisibleForMe(@Header("Authorization") String profileId,Callback<List<MapLocationsNode>> nodeCallback);

    /**
     * Sends the centre and radius as query parameters, for example
     * lat=48.85&lng=2.35&radiusInMeters=500.
     */
    @GET("/gota/map/scan")
    void scanArea(@Header("Authorization")String profileId, @Query("lat")double lat, @Query("lng")double lng, @Query("radiusInMeters")int radiusInMeters, Callback<List<MapLocation>> locationsCallback);

}
