package com.fendato.domain.util.system

import com.fendato.core.desktop.DesktopAppStorage
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.lang.management.ManagementFactory
import java.util.Locale

/**
 * Writes startup timing milestones, with heap and GC figures, to a log file in the app data directory.
 */
object StartupLog {

    private const val MILLIS_PER_SECOND = 1000.0
    /**
     * Binary megabyte: 1,048,576 bytes. Integer division floors, so 1.9 MB reads as 1.
     */
    private const val BYTES_PER_MEGABYTE = 1024 * 1024

    private val logFile: File =
        File(File(DesktopAppStorage.fendatoDirectory, "logs"), "startup.log")

    /** The single writer for the whole process. Null until the first step is logged. */
    private var writer: Writer? = null

    /**
     * Whether a write has already failed this process. After a failure, writing stops entirely rather
     * than retrying the open on every step.
     */
    private var hasGivenUpWriting = false

    private val writeLock = Any()

    /** Opens the one and only writer for this log file. Called at most once per process.
     *
     * Writes UTF-8 through an explicit [FileOutputStream], buffered so each step is not its own
     * write syscall.
     *
     *  The log is recreated at every launch.
     */
    private fun openFreshLogFile(): Writer {
        logFile.parentFile.mkdirs()
        // Without append mode this truncates, so each launch starts an empty log.
        val fileStream = FileOutputStream(logFile)
        val writer = OutputStreamWriter(fileStream, Charsets.UTF_8)
        return BufferedWriter(writer, 8192)
    }

    /**
     * Appends a single timestamped line for the startup [message], and flushes immediately.
     *
     * Thread-safe and order-preserving. I/O failures are swallowed and stop further writing.
     */
    fun step(message: String) {
        val entry = buildString {
            append(timeSinceLaunch())
            append("  ")
            append(memorySummary())
            append("  ")
            append(message)
            append("\n")
        }

        synchronized(writeLock) {
            if (hasGivenUpWriting) return

            try {
                // Opening lazily lets a failure to create the file be caught below like any other
                // write failure.
                val activeWriter = writer ?: openFreshLogFile().also { writer = it }
                activeWriter.write(entry)
                // Flushing every step keeps earlier lines on disk if startup dies before the next
                // one.
                activeWriter.flush()
            } catch (failure: IOException) {
                hasGivenUpWriting = true
            }
        }
    }

    /** Seconds since the JVM started, read from the runtime's own clock rather than our first call. */
    private fun timeSinceLaunch(): String {
        val uptimeMillis = ManagementFactory.getRuntimeMXBean().uptime
        // Locale.ROOT keeps '.' as the separator. For example, 1234 ms prints as "   1.234s",
        // padded to eight characters.
        return String.format(Locale.ROOT, "%8.3fs", uptimeMillis / MILLIS_PER_SECOND)
    }

    /**
     * The JVM's current heap use versus its ceiling, plus cumulative garbage-collection time.
     */
    private fun memorySummary(): String {
        val runtime = Runtime.getRuntime()

        // what the heap holds now vs the ceiling it may grow to
        val usedMegabytes = (runtime.totalMemory() - runtime.freeMemory()) / BYTES_PER_MEGABYTE
        val maximumMegabytes = runtime.maxMemory() / BYTES_PER_MEGABYTE

        // collectionTime reports -1 when unavailable
        var garbageCollectionMillis = 0L
        for (bean in ManagementFactory.getGarbageCollectorMXBeans()) {
            garbageCollectionMillis += bean.collectionTime.coerceAtLeast(0L)
        }
        val garbageCollectionSeconds =
            String.format(Locale.ROOT, "%.1f", garbageCollectionMillis / MILLIS_PER_SECOND)

        // For example: "heap 45/4096 MB  gc 0.3s".
        return "heap $usedMegabytes/$maximumMegabytes MB  gc ${garbageCollectionSeconds}s"
    }
}
