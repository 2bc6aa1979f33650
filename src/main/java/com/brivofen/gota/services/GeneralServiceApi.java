/*
 * A single GET, sent without an Authorization header, that returns the server's time wrapped in a
 * ServerInfo object.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.http.GET;

public interface GeneralServiceApi {

	@GET("/gota/general/serverTime")
	public void getServerTime(Callback<ServerInfo> cb);
}
