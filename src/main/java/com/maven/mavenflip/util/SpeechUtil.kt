/*
 * Wraps the platform text-to-speech engine and reports finished, failed and shut-down speech to
 * the SpeechDelegate. startService must run first: it creates the engine and, once the engine
 * reports initialisation, attaches the progress listener that keeps playing up to date. Until then
 * speech does nothing because the engine reference is still null.
 */
package com.maven.mavenflip.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

class SpeechUtil(private var delegate: SpeechDelegate) {
    /**
     * Stays null until startService runs; speech and stopService skip the engine calls while it is
     * null.
     */
    private var mTTS: TextToSpeech? = null

    /**
     * True from the start of an utterance until it finishes or fails; stopService also clears it.
     */
    var playing=false
    @TargetApi(Build.VERSION_CODES.FROYO)
    fun startService(context: Context) {
        mTTS = TextToSpeech(context, object : TextToSpeech.OnInitListener {
            override fun onInit(status: Int) {
                // Track playback state and report completion or errors to the delegate
                mTTS?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String) {
                        playing=true
                        println("SpeechUtil:: On Start")
                    }

                    override fun onDone(utteranceId: String) {
                        playing=false
                        delegate.done()
                        println("SpeechUtil:: On Done STOP")
                    }

                    override fun onError(utteranceId: String) {
                        println("SpeechUtil:: On Error")
                        delegate.error()
                        playing=false
                    }
                })
            }
        })
    }

    fun speech(message: String) {
        System.out.println("SpeechUtil:: speech = $message")
        // API 21 added the overload taking a Bundle and an utterance id; older releases take the id
        // in the params map. Without an id the progress listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops any utterance still queued or playing, so each call replaces the
            // previous speech.
            if (mTTS != null) mTTS!!.speak(
                message,
                TextToSpeech.QUEUE_FLUSH,
                null,
                ""
            )
        } else {
            if (mTTS != null) mTTS!!.speak(message, TextToSpeech.QUEUE_FLUSH, hashMapOf(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID to ""))
        }
    }

    // Destroy textToSpeech
    fun stopService() {
        playing=false
        if (mTTS != null) {
            mTTS!!.stop()
        }
        if (mTTS != null) {
            mTTS!!.shutdown()
        }
        // The delegate is told even when the engine was never created.
        delegate.finalized()
    }
}
