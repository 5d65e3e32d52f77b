package com.maven.mavenflip.util

/** What SpeechUtil tells its caller: the text was read, reading failed, the engine was let go. */
interface SpeechDelegate {
    fun done()
    fun error()
    fun finalized()
}
