/*
 * Retrofit call that GETs the live updates for an author query value and delivers the list to the
 * callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.LiveUpdate;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LiveUpdateServiceApi {

    @GET("/gota/live_updates")
    public void getLiveUpdates(@Query("author") String author, Callback<List<LiveUpdate>> cb);
}
