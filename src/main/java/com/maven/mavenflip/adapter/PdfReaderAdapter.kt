package com.maven.mavenflip.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.maven.mavenflip.PdfViewFragment
import com.maven.mavenflip.model.Page

class PdfReaderAdapter(
    fm: FragmentManager?,
    private val isOnline: Boolean,
    var pages: List<Page>
) : FragmentStatePagerAdapter(fm!!) {
    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(index: Int): Fragment {
        val frag = PdfViewFragment()
        val page = pages[index]
        val bundle = Bundle()
        // Page is Serializable, so it can go in the arguments bundle, which lets the fragment be
        // recreated after the pager destroys it.
        bundle.putSerializable("page", page)
        bundle.putBoolean("online", isOnline)
        frag.arguments = bundle
        return frag
    }
}
