/*
 * Runs the Runnable from downloadPdf on its own thread and joins it, so told holds every delegate
 * call before the asserts run. A true last argument sends the copy to the cache under the URL's
 * file name. A false one stores it as ED/name under the external Downloads files dir, and
 * hasCompatibility and delete then act on that copy. A file that is already present is reported
 * without a fetch. A failed or cut-off download reports error and leaves nothing for
 * hasCompatibility to find.
 */
package com.maven.mavenflip.downloader.pdf

import android.os.Environment
import com.maven.mavenflip.webservice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PdfFileUtilTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Paths from Downloaded, or "error", in the order the calls came.
     */
    private val told = ArrayList<String>()
    private val delegate = object : PdfFileUtil.DownloadPdfDelegate {
        override fun Downloaded(path: String) { told.add(path) }
        override fun DownloadError() { told.add("error") }
    }

    private fun download(url: String, edition: String, temp: Boolean) {
        val worker = Thread(PdfFileUtil().downloadPdf(context, url, delegate, edition, temp))
        worker.start()
        // join makes the download synchronous, so no looper idling is needed.
        worker.join()
    }

    @Test
    fun anEditionsPdfIsKeptInItsFolderUntilDeleted() {
        val url = webservice("revista/101/101-2.pdf")
        download(url, "101", false)
        // The expected place is folder 101 under the external Downloads files dir, named after the
        // URL's last segment.
        val kept = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "101/101-2.pdf")
        assertEquals(listOf(kept.path), told)
        assertEquals(File("stubs/data/revista/101/101-2.pdf").readText(), kept.readText())
        assertTrue(PdfFileUtil.hasCompatibility(context, url, "101"))
        // delete returns true when it removed the edition copy, and hasCompatibility reports false
        // after that.
        assertTrue(PdfFileUtil.delete(context, url, "101"))
        assertFalse(kept.exists())
        assertFalse(PdfFileUtil.hasCompatibility(context, url, "101"))
    }

    @Test
    fun aTemporaryCopyGoesToTheCache() {
        download(webservice("revista/102/102-1.pdf"), "102", true)
        val copy = File(context.cacheDir, "102-1.pdf")
        assertEquals(listOf(copy.path), told)
        assertEquals(File("stubs/data/revista/102/102-1.pdf").readText(), copy.readText())
    }

    @Test
    fun aFileAlreadyThereIsNotFetchedAgain() {
        val copy = File(context.cacheDir, "102-2.pdf")
        // Its text differs from the served PDF, which shows whether a fetch replaced it.
        copy.writeText("older copy")
        download(webservice("revista/102/102-2.pdf"), "102", true)
        assertEquals(listOf(copy.path), told)
        assertEquals("older copy", copy.readText())
    }

    @Test
    fun anAddressThatFailsGivesAnErrorAndNoFile() {
        val url = webservice("revista/101/missing.pdf")
        download(url, "101", false)
        assertEquals(listOf("error"), told)
        assertFalse(PdfFileUtil.hasCompatibility(context, url, "101"))
    }

    @Test
    fun aDownloadCutOffMidwayLeavesNoFileToBeTakenForDone() {
        // An ephemeral loopback port with a backlog of one, since the thread answers a single
        // request.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use {
                it.getInputStream().read(ByteArray(4096))
                // Announces a chunked body, sends one 5-byte chunk and closes without the final
                // zero chunk, so the client sees the stream end early.
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n%PDF-\r\n".toByteArray())
            }
        }
        val url = "http://${server.inetAddress.hostAddress}:${server.localPort}/101-3.pdf"
        download(url, "101", false)
        server.close()
        assertEquals(listOf("error"), told)
        // The partial bytes must not stay where hasCompatibility would count them as a finished
        // download.
        assertFalse(PdfFileUtil.hasCompatibility(context, url, "101"))
    }
}
