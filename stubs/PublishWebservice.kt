// Stand-in for the publisher's Publish webservice, which can't be had here. It serves its data folder (stubs/data)
// on the address that R.string.urlWebservicePublish names: ?cd=CD answers the catalogue CD.xml, ?cd=CD&ed=ED the
// edition as JSON with its pages (the PDFs in CD/ED, in name order), and any other path that file. Else 404.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI

object PublishWebservice {
    private val data = File("stubs/data")
    private var server: HttpServer? = null

    /** Starts serving on the host and port of [url], once; later calls find it running. */
    @Synchronized
    fun start(url: String) {
        if (server != null) return
        val uri = URI(url)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { answer(it, uri.path) }
            start()
        }
    }

    private fun answer(exchange: HttpExchange, publishPath: String) {
        val server = "http://" + exchange.requestHeaders.getFirst("Host")
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.query ?: "").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val cd = query["cd"]
        val ed = query["ed"]
        val body = when {
            path != publishPath -> File(data, path).takeIf { it.isFile }?.readBytes()
            ed == null -> File(data, "$cd.xml").takeIf { it.isFile }?.readText()?.replace("{server}", server)?.toByteArray()
            else -> File(data, "$cd/$ed").listFiles()?.sorted()?.let { pdfs ->
                val pages = pdfs.map { mapOf("ed" to ed, "pdf" to "$server/$cd/$ed/${it.name}") }
                Gson().toJson(mapOf("cd" to cd, "ed" to ed, "pages" to pages)).toByteArray()
            }
        }
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        exchange.responseBody.use { it.write(body ?: ByteArray(0)) }
    }
}
