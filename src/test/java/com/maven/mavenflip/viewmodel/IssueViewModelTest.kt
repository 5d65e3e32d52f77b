/*
 * Requests edition 101, served from the revista/101 folder, and edition 999, which has no folder.
 * The Issue for 101 lists its PDFs in name order with ed 101. The request for 999 gets a 404
 * without a body, so PagesCallback posts nothing.
 */
package com.maven.mavenflip.viewmodel

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.maven.mavenflip.idleUntil
import com.maven.mavenflip.model.Issue
import com.maven.mavenflip.webservice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IssueViewModelTest {
    @Test
    fun pagesOfAnEditionComeInOrderAndAnUnknownOneGivesNone() {
        // Base URL of the folder; each page URL is this plus the PDF's file name.
        val served = webservice("revista/101/")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(IssueViewModel::class.java)
        val unknown = model.getPages("999")
        // This observer fails the test if any Issue is posted for 999.
        unknown.observe(activity) { throw AssertionError("an unknown edition gave pages") }
        var issue: Issue? = null
        model.getPages("101").observe(activity) { issue = it }
        idleUntil { issue != null }

        assertEquals(listOf(served + "101-1.pdf", served + "101-2.pdf"), issue!!.pages.map { it.pdf })
        assertEquals(listOf("101", "101"), issue!!.pages.map { it.ed })
        // Gives the 999 request time to finish, then drains the looper so that any late postValue
        // would reach its observer.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(unknown.value)
    }
}
