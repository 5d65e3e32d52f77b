/*
 * Filled from one Revista element, plus the settings of the single Cliente element, which every
 * publication receives. The parser test shows cliente set on the second publication as well.
 */
package com.maven.mavenflip.model

/** A publication of the catalogue, with the client settings it copies and its editions. */
class PublishIssue : Publish() {
    var titulo: String? = null
    var capa: String? = null
    var cd: String? = null
    var type: String? = null
    var periodicidade: String? = null
    var categoria: Int? = null
    var cliente: String? = null
    var ep: String? = null
    var installUrl: String? = null
    var pushUrl: String? = null
    var postItUrl: String? = null
    /**
     * allowForget and allowRegister come from the Cliente attributes and stay false when they are
     * absent.
     */
    var allowForget = false
    var allowRegister = false
    var forgetUrl: String? = null
    var registerUrl: String? = null
    var cadastroUrl: String? = null
    var urlForgetUsername: String? = null
    var permissionUrl: String? = null
    var contactUrl: String? = null
    var prefix: String? = null
    var sobre: String? = null
    var backgroundlandscape: String? = null
    var backgroundportrait: String? = null
    var lojaProdutoUrl: String? = null
    /**
     * Parsing fetches this menu JSON, stores it under menuJson in the default preferences and
     * posts it as an EventMenuJson.
     */
    var categoryIssueUrl: String? = null
    /**
     * Editions are kept in document order, and each one takes this publication's cd.
     */
    val editions: MutableList<Issue> = ArrayList()
}
