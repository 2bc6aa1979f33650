/*
 * Retrofit 1 endpoints for market items, all on one path and told apart by HTTP method. POST
 * creates an item from a body, GET fetches items limited by the page_size query, and PUT updates
 * an item with a status query value and replies with a String. Each call carries the Authorization
 * header.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.MarketItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface MarketServiceApi {

	@POST("/gota/market_items")
	public void createMarketItem(@Body MarketItem marketitem, @Header("Authorization") String authorization, Callback<MarketItem> cb);

	@GET("/gota/market_items")
	public void getMarketItems(@Header("Authorization") String authorization, @Query("page_size")int pageSize, Callback<List<MarketItem>> cb);

	@PUT("/gota/market_items")
	public void updateMarketItem(@Body MarketItem marketitem, @Query("status") String status, @Header("Authorization") String authorization, Callback<String> cb);

}
