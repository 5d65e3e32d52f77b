/*
 * One campo entry: a numeric id with its name, nameEs and nameEn.
 */
package com.maven.mavenflip.model

class Field {
    var id: Int? = null
    var name: String? = null
    var nameEs: String? = null
    var nameEn: String? = null
}
