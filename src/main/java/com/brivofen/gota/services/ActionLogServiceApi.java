/*
 * Retrofit call that POSTs a list of action log entries as the body, with the token in the
 * Authorization header; the answer reaches the callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.client.ActionLog;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ActionLogServiceApi {

    @POST("/gota/actions_log")
    public void sendActionsLog(@Header("Authorization") String authorization,
                               @Body List<ActionLog> actionsLog,
                               Callback<String> cb);
}
