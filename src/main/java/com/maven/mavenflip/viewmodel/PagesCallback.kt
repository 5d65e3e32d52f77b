package com.maven.mavenflip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.maven.mavenflip.model.Issue
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Turns the webservice's answer for an edition into the Issue with its pages; a failed request sets nothing. */
class PagesCallback(private val liveData: MutableLiveData<Issue>) : Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        val body = response.body() ?: return
        liveData.postValue(Gson().fromJson(body, Issue::class.java))
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        t.printStackTrace()
    }
}
