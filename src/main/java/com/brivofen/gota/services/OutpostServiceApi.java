/*
 * Retrofit 1 endpoints for one outpost, chosen by the {id} path segment. They read and update the
 * outpost, reinforce it or an ongoing attack, take it over, scan it, start an attack and fetch the
 * active one, claim its yield, and request or approve joining. Every call sends the Authorization
 * header. All calls except scanOutpost and getActiveAttack answer with an Outpost through the
 * Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.OutpostReinforcement;
import com.brivofen.gota.vo.server.OutpostScan;
import com.brivofen.gota.vo.server.OutpostYield;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OutpostServiceApi {

    @GET("/gota/outpost/{id}")
    public void getOutpost(@Header("Authorization") String authorization, @Path("id") String id, Callback<Outpost> cb);

    @PUT("/gota/outpost/{id}")
    public void updateOutpost(@Header("Authorization") String authorization, @Path("id") String id, @Body Outpost outpost, Callback<Outpost> cb);

    /**
     * The reinforcement travels as the request body, and the reply is the whole Outpost rather
     * than a reinforcement result.
     */
    @PUT("/gota/outpost/{id}/reinforce")
    public void reinforceOutpost(@Header("Authorization") String authorization,
                                 @Path("id") String id,
                                 @Body OutpostReinforcement reinforcement,
                                 Callback<Outpost> cb);

    /**
     * Takeover sends only the path id, with no body or query value, so the Authorization header is
     * the only thing that tells which caller is acting.
     */
    @PUT("/gota/outpost/{id}/takeover")
    public void takeoverOutpost(@Header("Authorization") String authorization,
                                 @Path("id") String id,
                                 Callback<Outpost> cb);

    /**
     * accuracy is a query integer, and the reply is an OutpostScan rather than the Outpost.
     */
    @GET("/gota/outpost/{id}/scan")
    public void scanOutpost(@Header("Authorization") String authorization,
                            @Path("id") String id,
                            @Query("accuracy") int accuracy,
                            Callback<OutpostScan> cb);

    /**
     * Both ids are in the path: id selects the outpost and attackId the attack. The body uses the
     * same OutpostReinforcement type as reinforceOutpost.
     */
    @PUT("/gota/outpost/{id}/attacks/{attackId}")
    public void reinforceAttack(@Header("Authorization") String authorization,
                                @Path("id") String id,
                                @Path("attackId") String attackId,
                                @Body OutpostReinforcement reinforcement,
                                Callback<Outpost> cb);

    @GET("/gota/outpost/{id}/attacks/active")
    public void getActiveAttack(@Header("Authorization") String authorization,
                                @Path("id")  String id,
                                Callback<Attack> cb);

    /**
     * Starting an attack POSTs to the attacks collection and returns the Outpost, not an Attack.
     * getActiveAttack is the call that returns the Attack itself.
     */
    @POST("/gota/outpost/{id}/attacks")
    public void initiateAttack(@Header("Authorization") String authorization,
                               @Path("id") String id,
                               Callback<Outpost> cb);


    /**
     * The OutpostYield body carries what is being claimed, and the reply is the Outpost.
     */
    @PUT("/gota/outpost/{id}/claimResources")
    public void claimResources(@Header("Authorization") String authorization,
                               @Path("id") String id,
                               @Body OutpostYield yield,
                               Callback<Outpost> cb);

    @PUT("/gota/outpost/{id}/joinRequest")
    public void joinRequest(@Header("Authorization") String authorization, @Path("id") String id, Callback<Outpost> cb);

    /**
     * armyId names the army the decision is about, and approved carries the decision; both go as
     * query values.
     */
    @PUT("/gota/outpost/{id}/joinApproval")
    public void joinApproval(@Header("Authorization") String authorization, @Path("id") String id, @Query("armyId") String armyId, @Query("approved") boolean approved, Callback<Outpost> cb);
}
