/*
 * One GET with the Authorization header and no other parameters, returning a list of News items.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.News;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

public interface NewsServiceApi {

	 @GET("/gota/news")
	 public void getNews(
             @Header("Authorization") String authorization, Callback<List<News>> cb);
}
