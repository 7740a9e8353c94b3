package io.pelvenor.host.desktop

import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.host.desktop.ShutdownGuard")

/**
 * True for the errors Skia/Skiko raise when a window's native surface is torn down while a frame
 * is still being drawn (an object "already disposed" or "closed"), which happen only at shutdown.
 */
fun isBenignSkiaShutdown(t: Throwable): Boolean =
    generateSequence(t) { it.cause }.any { e ->
        val msg = e.message.orEmpty().lowercase()
        val fromSkia = e.javaClass.name.startsWith("org.jetbrains.ski") ||
            e.stackTrace.any { it.className.startsWith("org.jetbrains.skia") || it.className.startsWith("org.jetbrains.skiko") }
        fromSkia && ("disposed" in msg || "closed" in msg)
    }

/**
 * Installs a default uncaught-exception handler that drops [isBenignSkiaShutdown] errors and hands
 * every other one to the handler that was installed before.
 */
fun installShutdownExceptionGuard() {
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, e ->
        if (isBenignSkiaShutdown(e)) {
            log.debug("ignored Skia shutdown error on {}: {}", thread.name, e.message)
        } else if (previous != null) {
            previous.uncaughtException(thread, e)
        } else {
            // What the JVM prints when no handler is installed.
            System.err.print("Exception in thread \"${thread.name}\" ")
            e.printStackTrace()
        }
    }
}
