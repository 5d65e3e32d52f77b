/*
 * Reads the catalogue XML on a worker thread with a namespace-aware SAX parser feeding
 * PublishParserHandler, then picks the first edition's ed. Back on the main thread, it asks
 * IssueViewModel for that edition's pages and installs a PdfReaderAdapter each time they arrive.
 * The network read stays off the main thread, while the view model and the views are only touched
 * on it.
 */
package com.maven.mavenflip

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.maven.mavenflip.adapter.PdfReaderAdapter
import com.maven.mavenflip.model.PublishIssue
import com.maven.mavenflip.parser.PublishParserHandler
import com.maven.mavenflip.viewmodel.IssueViewModel
import java.net.URL
import javax.xml.parsers.SAXParserFactory

/** The launcher: loads the catalogue, then opens its first publication's first edition in the page reader. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val catalogue = getString(R.string.urlWebservicePublish) + "?cd=" + getString(R.string.cd)
        Thread {
            val handler = PublishParserHandler(applicationContext)
            val factory = SAXParserFactory.newInstance()
            factory.isNamespaceAware = true
            // With namespace-prefixes on, element names come both as qName and as localName.
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true)
            URL(catalogue).openStream().use { factory.newSAXParser().parse(it, handler) }
            // This throws on the worker thread if the catalogue has no publication or edition, if
            // the first publication is not a PublishIssue, or if its ed is null.
            val ed = (handler.publishs[0] as PublishIssue).editions[0].ed!!
            // The activity is the lifecycle owner for the observer, so openEdition is posted back
            // to the main thread.
            runOnUiThread { openEdition(ed) }
        }.start()
    }

    private fun openEdition(ed: String) {
        // Each Issue posted replaces the adapter, and true is the online flag, so pages are
        // fetched from the network into the cache.
        ViewModelProvider(this).get(IssueViewModel::class.java).getPages(ed).observe(this) { issue ->
            findViewById<ViewPager>(R.id.pager)!!.adapter = PdfReaderAdapter(supportFragmentManager, true, issue.pages)
        }
    }
}
