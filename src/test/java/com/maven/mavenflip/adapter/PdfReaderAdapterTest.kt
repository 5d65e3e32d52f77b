/*
 * Drives PdfReaderAdapter inside a bare FragmentActivity. read() sets a ViewPager as the content
 * and hands it the pages, so the first page's fragment fetches and shows its PDF. The tests cover
 * the online cache copy, the edition's offline copy and a page that cannot be fetched. Each one
 * watches ShadowPdfRenderer.files to learn what reached the renderer.
 */
package com.maven.mavenflip.adapter

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.maven.mavenflip.R
import com.maven.mavenflip.downloader.pdf.PdfFileUtil
import com.maven.mavenflip.idleUntil
import com.maven.mavenflip.model.Page
import com.maven.mavenflip.webservice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ShadowPdfRenderer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfReaderAdapterTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Before
    fun forgetRenderedFiles() = ShadowPdfRenderer.files.clear()

    private fun read(online: Boolean, vararg pages: Page): ViewPager {
        val pager = ViewPager(activity)
        // A fragment adapter needs a pager with an id to attach its fragments to.
        pager.id = R.id.pager
        activity.setContentView(pager)
        pager.adapter = PdfReaderAdapter(activity.supportFragmentManager, online, pages.toList())
        return pager
    }

    @Test
    fun onlineThePageIsCopiedToTheCacheAndShown() {
        val pager = read(true, Page("101", webservice("revista/101/101-1.pdf")), Page("101", webservice("revista/101/101-2.pdf")))
        val copy = File(activity.cacheDir, "101-1.pdf")
        // Rendering only follows the worker thread's report, so the looper runs until the copy is
        // opened.
        idleUntil { copy in ShadowPdfRenderer.files }
        assertEquals(File("stubs/data/revista/101/101-1.pdf").readText(), copy.readText())
        assertNotNull(pager.findViewById<ImageView>(R.id.pdfImage)!!.drawable)
    }

    @Test
    fun offlineTheEditionsCopyIsShownWithoutFetching() {
        val url = webservice("revista/102/kept.pdf")
        // The copy is written where getPdfPath says edition 102 keeps this URL, before the pager
        // exists.
        val kept = File(PdfFileUtil.getPdfPath(activity, url, "102"))
        kept.writeText("%PDF-1.4 kept")
        read(false, Page("102", url))
        idleUntil { ShadowPdfRenderer.files.isNotEmpty() }
        // Only the kept file was rendered and its text is unchanged, so offline mode used the
        // edition's copy as it was.
        assertEquals(listOf(kept), ShadowPdfRenderer.files)
        assertEquals("%PDF-1.4 kept", kept.readText())
    }

    @Test
    fun aPageThatCannotBeHadSaysSo() {
        val pager = read(true, Page("101", webservice("revista/101/missing.pdf")))
        // missing.pdf is not served, so DownloadError shows pdfError and nothing reaches the
        // renderer.
        idleUntil { pager.findViewById<View>(R.id.pdfError)?.visibility == View.VISIBLE }
        assertEquals(listOf<File>(), ShadowPdfRenderer.files)
    }
}
