/*
 * Declares the Retrofit 1 attack endpoints. One GET returns the map items for an army id, and
 * three PUT variants under /gota/v1, /gota/v2 and /gota/v4 each send an attack against the army at
 * {id} and return an Attack through the Callback. Only the GET and the v1 call carry an
 * Authorization header. The v2 call passes type and attackPower as query values, and v4 sends a
 * full Attack body plus a level.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AttackServiceApi {

	@GET("/gota/attack/{id}")
	public void getArmyMapItems(
            @Header("Authorization") String authorization,
			@Path("id") String id,
            Callback<List<MapItem>> cb);

    /**
     * The client decides the isSuccess flag and sends it as a query value, with the scanned map
     * items as the request body.
     */
    @PUT("/gota/v1/attack/{id}")
    public void attackArmyV1(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Query("attackerId") String attackerId,
            @Query("isSuccess") boolean isSuccess,
            @Body List<MapItem> sscannedMapItems,
            Callback<Attack> cb);

    @PUT("/gota/v2/attack/{id}")
    public void attackArmyV2(
            @Path("id") String id,
            @Query("attackerId") String attackerId,
            @Query("type") int type,
            @Query("attackPower") int attackPower,
            Callback<Attack> cb);

    @PUT("/gota/v4/attack/{id}")
    public void attackArmyV4(
            @Path("id") String id,
            @Query("attackerId") String attackerId,
            @Query("level") int level,
            @Body Attack attack,
            Callback<Attack> cb);

}
