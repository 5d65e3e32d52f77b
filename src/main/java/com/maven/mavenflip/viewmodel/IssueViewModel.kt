/*
 * Requests an issue's pages from the publishing web service and returns LiveData that
 * PagesCallback fills when the response arrives.
 */
package com.maven.mavenflip.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.maven.mavenflip.MavenFlipApp
import com.maven.mavenflip.R
import com.maven.mavenflip.model.Issue

class IssueViewModel(application: Application) : AndroidViewModel(application) {

    fun getPages(ed: String): LiveData<Issue> {
        val mutableLiveData = MutableLiveData<Issue>()
        val cd = getApplication<Application>().resources.getString(R.string.cd)

        // The URL has the form base?cd=<cd>&ed=<ed>, and ed is inserted exactly as given.
        val url=getApplication<Application>().resources.getString(R.string.urlWebservicePublish)+"?cd=" + cd + "&ed=" + ed
        val service = MavenFlipApp.getService(1, getApplication())
        val call = service.getGeneric(url)
        call.enqueue(PagesCallback(mutableLiveData))

        // This returns before the request finishes, so observers get no value until the callback
        // sets one.
        return mutableLiveData
    }

}
