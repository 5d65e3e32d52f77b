/*
 * Checks SpeechUtil against Robolectric's TextToSpeech shadow. startService creates the engine,
 * the test delivers init success by hand, and speech() then speaks the text. done is reported once
 * the main looper has run, and stopService shuts the engine down and reports finalized. Without
 * startService, no engine is made, yet stopService still reports finalized.
 */
package com.maven.mavenflip.util

import android.os.Looper
import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class SpeechUtilTest {
    private val told = ArrayList<String>()
    private val delegate = object : SpeechDelegate {
        override fun done() { told.add("done") }
        override fun error() { told.add("error") }
        override fun finalized() { told.add("finalized") }
    }

    @Test
    fun readsTheTextAloudAndLetsTheEngineGo() {
        val speech = SpeechUtil(delegate)
        speech.startService(RuntimeEnvironment.getApplication())
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Init success is delivered to the engine's listener by hand before speaking.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        speech.speech("Primeira página")
        assertEquals("Primeira página", tts.lastSpokenText)
        // Idling runs anything posted to the main looper before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("done"), told)
        // playing is false again once the text has been read.
        assertFalse(speech.playing)

        speech.stopService()
        assertTrue(tts.isShutdown)
        assertEquals(listOf("done", "finalized"), told)
    }

    @Test
    fun withoutAnEngineNothingIsSpokenAndStopStillFinalizes() {
        val speech = SpeechUtil(delegate)
        speech.speech("nada")
        // No engine was created, since startService was never called.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.stopService()
        assertEquals(listOf("finalized"), told)
    }
}
