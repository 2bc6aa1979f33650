/*
 * Retrofit 1 endpoints for events: fetch the active event or a filtered list of events, fetch one
 * event or its leaders, create an event, vote on one, and add score points. Every call carries the
 * Authorization header and delivers its result through the Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.storage.EventsManager.EventType;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EventsServiceApi {
	
	@GET("/gota/events/active")
	public void getActiveEvent(
            @Header("Authorization") String authorization,
			@Query("eventTypesFilter") List<EventType> eventTypesFilter,
            Callback<Event> cb);

	@GET("/gota/events/{id}")
	public void getEvent(@Header("Authorization") String authorization, @Path("id") String id, Callback<Event> cb);
	
	@GET("/gota/events/{id}/leaders")
	public void getEventLeaders(@Header("Authorization") String authorization, @Path("id") String id, Callback<List<EventScore>> cb);

	@GET("/gota/events")
	public void getEvents(
            @Header("Authorization") String authorization,
			@Query("eventTypesFilter") List<EventType> eventTypesFilter,
			@Query("countryCode") String countryCode,
            Callback<List<Event>> cb);

	@POST("/gota/events")
	public void addEvent(@Header("Authorization") String authorization, @Body Event event, Callback<Event> cb);
	
	/**
	 * The vote is a string query value, and the reply is the Event itself.
	 */
	@POST("/gota/events/{id}/vote")
	public void voteForEvent(@Header("Authorization") String authorization, @Path("id") String id, @Query("vote") String vote, Callback<Event> cb);
	
	/**
	 * Points go out as a query integer, and the reply is the list of EventScore entries rather
	 * than the Event.
	 */
	@POST("/gota/events/{id}/score")
	public void addEventScore(
            @Header("Authorization") String authorization,
			@Path("id") String id,
            @Query("points") int points,
            Callback<List<EventScore>> cb);

}
