/*
 * A plain mutable holder filled from Edicao attributes or by Gson from the edition JSON, so any
 * field may stay null.
 */
package com.maven.mavenflip.model

/** An edition: from the catalogue, or from the webservice with its pages. */
class Issue {
    var cd: String? = null
    var numero: String? = null
    var titulo: String? = null
    var ed: String? = null
    var periodicidade: String? = null
    var dataDesc: String? = null
    var metatags: String? = null
    var dataText: String? = null
    var description: String? = null
    var sku: String? = null
    var data: Long? = null
    var dataUpdate: Long? = null
    var bytes: Long? = null
    var adMagSmart: String? = null
    var preview: String? = null
    var categorias: String? = null
    /**
     * Gson fills this from the JSON pages array; catalogue editions leave it empty.
     */
    var pages: List<Page> = ArrayList()
}
