package com.maven.mavenflip

import android.app.Application
import android.content.Context
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class MavenFlipApp : Application() {

    /** The webservice: getGeneric fetches a whole URL and hands back its JSON body. */
    interface WebService {
        @GET
        fun getGeneric(@Url url: String): Call<JsonElement>
    }

    companion object {
        /** The Retrofit service of the webservice; type 1, the Publish webservice, is the one the app has. */
        @JvmStatic
        fun getService(type: Int, context: Context): WebService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.urlWebservicePublish))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WebService::class.java)
    }
}
