/*
 * Declares Retrofit 1 endpoints for army data under /gota/army. Each method returns void and
 * delivers its parsed response or error asynchronously through the trailing Callback, so callers
 * must continue their work inside that callback. Headers differ by call: updateArmy sends both
 * Authorization and SecurityToken, createArmy sends only SecurityToken, scanArmy sends neither,
 * and the rest send Authorization. The {id} segment is filled from the id argument, and results
 * range from a whole Army to its profile, scan, defence units, ArmyItem summary and FindResult
 * search hits.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ArmyProfile;
import com.brivofen.gota.vo.server.ArmyScan;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.FindResult;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ArmyServiceApi {
    /**
     * This call takes no id, so the Authorization header is its only request input.
     */
    @PUT("/gota/army/restore")
	public void restoreArmy(@Header("Authorization") String authorization,
                            Callback<Army> cb);

    /**
     * The army is addressed twice: by the id path segment and by the Army object sent as the
     * request body.
     */
    @PUT("/gota/army/{id}")
    public void updateArmy(@Header("Authorization") String authorization,
                           @Header("SecurityToken") String securityToken,
                           @Path("id") String id,
                           @Body Army army,
                           Callback<Army> cb);

    /**
     * Unlike the other calls, creation sends the Army body with only a SecurityToken header and no
     * Authorization.
     */
    @POST("/gota/army")
    public void createArmy(@Body Army army,
                           @Header("SecurityToken") String securityToken,
                           Callback<Army> cb);

    @GET("/gota/army/{id}")
    public void getArmy(@Header("Authorization") String authorization,
			                     @Path("id") String id,
                           Callback<Army> cb);
	
	@GET("/gota/army/{id}/profile")
    public void getArmyProfile(@Header("Authorization") String authorization,
			                             @Path("id") String id,
                                   Callback<ArmyProfile> cb);
	
	/**
	 * accuracy goes out as a query parameter next to the path id, and no header is sent.
	 */
	@GET("/gota/army/{id}/scan")
    public void scanArmy(@Path("id") String id,
			                       @Query("accuracy") int accuracy,
                             Callback<ArmyScan> cb);
	
	@GET("/gota/army/{id}/defense")
    public void getArmyDefense(@Header("Authorization") String authorization,
			                             @Path("id") String id,
                                   Callback<List<DefenceUnit>> cb);

    @GET("/gota/army/{id}/info")
    public void getArmyInfo(@Header("Authorization") String authorization,
                            @Path("id") String id,
                            Callback<ArmyItem> cb);

    /**
     * The search text travels as the search query parameter, and the reply is a list of FindResult
     * entries.
     */
    @GET("/gota/army/find")
    public void findArmyOrColony(@Header("Authorization") String authorization, @Query("search") String search, Callback<List<FindResult>> cb);
}
