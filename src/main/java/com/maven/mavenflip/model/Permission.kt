/*
 * One cd and ed pair, one for each edition element of a permissions list.
 */
package com.maven.mavenflip.model

class Permission(val cd: String?, val ed: String?)
