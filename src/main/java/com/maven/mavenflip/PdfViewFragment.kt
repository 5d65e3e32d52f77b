package com.maven.mavenflip

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.maven.mavenflip.downloader.pdf.PdfFileUtil
import com.maven.mavenflip.model.Page
import java.io.File

/** One page of the reader: gets the page's PDF (a cache copy online, the edition's copy offline) and shows it. */
class PdfViewFragment : Fragment(), PdfFileUtil.DownloadPdfDelegate {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pdf_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val page = requireArguments().getSerializable("page") as Page
        val online = requireArguments().getBoolean("online")
        Thread(PdfFileUtil().downloadPdf(requireContext(), page.pdf, this, page.ed, online)).start()
    }

    override fun Downloaded(path: String) = onMain { view ->
        val renderer = PdfRenderer(ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY))
        val pdfPage = renderer.openPage(0)
        val bitmap = Bitmap.createBitmap(pdfPage.width, pdfPage.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        pdfPage.close()
        renderer.close()
        view.findViewById<ImageView>(R.id.pdfImage)!!.setImageBitmap(bitmap)
    }

    override fun DownloadError() = onMain { view ->
        view.findViewById<View>(R.id.pdfError)!!.visibility = View.VISIBLE
    }

    /** The download reports on its worker thread; the view is touched on the main thread, while it is there. */
    private fun onMain(show: (View) -> Unit) {
        Handler(Looper.getMainLooper()).post { view?.let(show) }
    }
}
