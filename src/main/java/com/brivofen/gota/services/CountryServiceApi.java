/*
 * Two GETs, each with the Authorization header: one returns a Country chosen by its code in the
 * path, the other a list of CountryItem entries from the ranks route.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface CountryServiceApi {
    @GET("/gota/countries/{countryCode}")
    public void getCountry(@Header("Authorization") String authorization, @Path("countryCode") String code, Callback<Country> cb);

    @GET("/gota/countries/ranks")
    public void getCountriesRanks(@Header("Authorization") String authorization, Callback<List<CountryItem>> cb);
}
