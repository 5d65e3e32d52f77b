package com.maven.mavenflip.model

import java.io.Serializable

/** A page of an edition: the URL of its PDF, and the edition whose folder keeps it. */
class Page(var ed: String? = null, var pdf: String? = null) : Serializable
