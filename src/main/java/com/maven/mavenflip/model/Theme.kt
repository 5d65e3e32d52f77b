/*
 * Stylesheet URL, font and line colours, and a system-bar flag, all from Cliente.
 */
package com.maven.mavenflip.model

class Theme {
    var urlTheme: String? = null
    var fontColor: String? = null
    var lineColor: String? = null
    var systemBarWhite = false
}
