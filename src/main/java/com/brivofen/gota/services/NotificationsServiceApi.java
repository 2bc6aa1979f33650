/*
 * One GET with the Authorization header that returns ColonyNotifications; the caller's clock value
 * is sent as the clientTime query parameter.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ColonyNotifications;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface NotificationsServiceApi {
    @GET("/gota/notifications")
    public void getNotifications(@Header("Authorization") String authorization, @Query("clientTime") long clientTime, Callback<ColonyNotifications> cb);
}
