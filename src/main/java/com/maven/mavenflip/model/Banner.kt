/*
 * One catalogue banner: its size, link, type, image source, media and HTML text.
 */
package com.maven.mavenflip.model

class Banner {
    var height: Int? = null
    var width: Int? = null
    var link: String? = null
    var type: String? = null
    var src: String? = null
    var media: String? = null
    var html: String? = null
}
