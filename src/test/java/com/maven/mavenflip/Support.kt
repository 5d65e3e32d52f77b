package com.maven.mavenflip

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xml.sax.helpers.DefaultHandler
import stubs.PublishWebservice
import java.net.URI
import java.time.Duration
import javax.xml.parsers.SAXParserFactory

/** Starts the webservice stand-in on the address that the app names, and gives the URL of [path] on it. */
fun webservice(path: String = ""): String {
    val url = RuntimeEnvironment.getApplication().getString(R.string.urlWebservicePublish)
    PublishWebservice.start(url)
    return URI(url).resolve("/$path").toString()
}

/** Runs the main looper until [done] holds, while worker threads do their part. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Parses as the app's callers do: element names come both as qName and as localName. */
fun parse(xml: String, handler: DefaultHandler) {
    val factory = SAXParserFactory.newInstance()
    factory.isNamespaceAware = true
    factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true)
    factory.newSAXParser().parse(xml.byteInputStream(), handler)
}
