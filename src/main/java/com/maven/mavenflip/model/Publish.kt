/*
 * Base of the publications; holds the banners that belong to one publication.
 */
package com.maven.mavenflip.model

open class Publish {
    var banners: List<Banner> = ArrayList()
}
