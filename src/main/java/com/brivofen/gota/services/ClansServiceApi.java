/*
 * Retrofit 1 endpoints for clans. POST creates a clan with every field as a query parameter, PUT
 * updates one with an action string and a Clan body, and two GETs fetch one clan or the list of
 * ClanItem summaries. Each call carries the Authorization header and answers through its Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClansServiceApi {
	/**
	 * Each constant's value equals its own name. updateClan's action parameter is a plain String,
	 * so a caller can pass one of these there.
	 */
	public final static String LEAVE = "LEAVE";
	public final static String JOIN = "JOIN";
	public final static String ALL = "ALL";
	
	@POST("/gota/clans")
	public void createClan(@Header("Authorization") String authorization,
            @Query("name") String name,
			@Query("about") String about,
            @Query("symbolCode") String symbolCode,
			@Query("founder") String founder, Callback<Clan> cb);

    @PUT("/gota/clans/{id}")
    public void updateClan(@Header("Authorization") String authorization,
                           @Path("id") String id,
                           @Query("action") String action,
                           @Body Clan clan, Callback<Clan> cb);

    @GET("/gota/clans/{id}")
    public void getClan(@Header("Authorization") String authorization, @Path("id") String id, Callback<Clan> cb);

    @GET("/gota/clans")
    public void getClans(@Header("Authorization") String authorization, Callback<List<ClanItem>> cb);

}
