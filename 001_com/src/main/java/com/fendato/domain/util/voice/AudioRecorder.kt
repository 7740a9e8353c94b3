package com.fendato.domain.util.voice

import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Clip
import javax.sound.sampled.LineEvent
import javax.sound.sampled.TargetDataLine
import kotlin.concurrent.thread

/**
 * Records voice notes from the default microphone into WAV files and plays them back, through
 * javax.sound. On a machine without a microphone [start] returns false and nothing is recorded.
 */
class AudioRecorder {
    private val format = AudioFormat(16_000f, 16, 1, true, false)
    private var line: TargetDataLine? = null
    private var writer: Thread? = null
    private var file: File? = null
    private var startedAt = 0L
    private var clip: Clip? = null

    /** Starts recording into [target]; false when no microphone can be opened. */
    fun start(target: File): Boolean {
        val mic = try {
            AudioSystem.getTargetDataLine(format).apply { open(this@AudioRecorder.format); start() }
        } catch (e: Exception) {
            return false
        }
        line = mic
        file = target
        startedAt = System.currentTimeMillis()
        writer = thread(name = "voice-recording") {
            AudioSystem.write(AudioInputStream(mic), AudioFileFormat.Type.WAVE, target)
        }
        return true
    }

    /** Stops recording; the written file and its length in seconds, or null when none was running. */
    fun stop(): Pair<File, Int>? {
        val mic = line ?: return null
        mic.stop()
        mic.close()
        writer?.join()
        line = null
        val seconds = ((System.currentTimeMillis() - startedAt) / 1000).toInt()
        return file?.let { it to seconds }
    }

    /** Plays [path] and calls [onComplete] when it ends or cannot be played. */
    fun play(path: String, onComplete: () -> Unit) {
        stopPlayback()
        var opened: Clip? = null
        try {
            val c = AudioSystem.getClip()
            opened = c
            AudioSystem.getAudioInputStream(File(path)).use { c.open(it) }
            c.addLineListener { if (it.type == LineEvent.Type.STOP) { c.close(); onComplete() } }
            clip = c
            c.start()
        } catch (e: Exception) {
            opened?.close()
            onComplete()
        }
    }

    fun stopPlayback() {
        clip?.stop()
        clip = null
    }
}
