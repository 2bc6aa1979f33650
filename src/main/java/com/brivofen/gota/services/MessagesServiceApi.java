/*
 * Retrofit 1 endpoints for messages: list group messages for an id, list private messages, count
 * new messages, and send a message. Every call carries the Authorization header and answers
 * through its Callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessagesServiceApi {

	@GET("/gota/messages/group")
	public void getGroupMessages(@Header("Authorization") String authorization,
			@Query("id") String id, Callback<List<Message>> cb);

	@GET("/gota/messages/private")
	public void getPrivateMessages(@Header("Authorization") String authorization,
			Callback<List<Message>> cb);
	
	/**
	 * Two long values, now and lastUpdate, travel as query parameters beside id and clanId, and
	 * the reply is a single MessageCount.
	 */
	@GET("/gota/messages/count")
	public void getNewMessagesCount(@Header("Authorization") String authorization,
			@Query("id") String id, 
			@Query("clanId") String clanId,
            @Query("now") long now,
			@Query("lastUpdate") long lastUpdate,
			Callback<MessageCount> cb);
	
	/**
	 * The message text is the request body and is converted by the adapter's converter. The
	 * sender, recipient and MessageType go as query parameters.
	 */
	@POST("/gota/messages")
	public void sendMessage(@Header("Authorization") String authorization,
			@Query("from") String from,
			@Query("to") String to,
			@Body String message,
            @Query("messageType") MessageType messageType,
			Callback<Message> cb);
}
