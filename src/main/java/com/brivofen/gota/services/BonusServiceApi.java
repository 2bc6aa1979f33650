/*
 * Two Retrofit 1 calls share the /gota/bonus path and differ by HTTP method. GET claims a named
 * bonus, and POST creates one with a crystals value passed as a string; both reply with a String.
 */
package com.brivofen.gota.services;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BonusServiceApi {
	
	@GET("/gota/bonus")
	public void claimBonus(@Header("Authorization") String authorization,
			@Query("name") String name, Callback<String> cb);
	
	@POST("/gota/bonus")
	public void createBonus(@Header("Authorization") String authorization,
			@Query("name") String name, @Query("crystals") String crystals, Callback<String> cb);
	
}
