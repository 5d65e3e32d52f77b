/*
 * Runs the real launcher end to end against the local webservice, which serves its catalogue,
 * edition JSON and PDFs from the stubs/data folder. ShadowPdfRenderer records which file was
 * rendered.
 */
package com.maven.mavenflip

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.maven.mavenflip.adapter.PdfReaderAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ShadowPdfRenderer
import java.io.File

/** The start: the launcher opens the catalogue's first edition in the page reader, and the screen is printed. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheFirstEditionOfTheCatalogue() {
        webservice()
        // files is a static list shared by all tests, so it is emptied first.
        ShadowPdfRenderer.files.clear()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MavenFlipApp::class.java, app.javaClass)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher is looked up through the manifest, not named. single() fails if zero or
        // several activities match.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)!!
        // Page 1 of edition 102, fetched online, is copied to the cache under the URL's file name.
        val shown = File(app.cacheDir, "102-1.pdf")
        // The pages request and the PDF download both finish off the main thread. The looper is
        // therefore driven until the adapter is set and the renderer has opened the copy.
        idleUntil { pager.adapter != null && shown in ShadowPdfRenderer.files }

        val pages = (pager.adapter as PdfReaderAdapter).pages
        println("Screen: edition ${pages[0].ed}, ${pages.size} pages; page ${pager.currentItem + 1} shows ${shown.path}")
        // Two pages of edition 102 show which edition the catalogue lists first.
        assertEquals(listOf("102", "102"), pages.map { it.ed })
        assertEquals(0, pager.currentItem)
        assertEquals(File("stubs/data/revista/102/102-1.pdf").readText(), shown.readText())
        // A drawable on pdfImage shows that Downloaded set the rendered bitmap.
        assertNotNull(pager.findViewById<ImageView>(R.id.pdfImage)!!.drawable)
    }
}
