package io.pelvenor.display.desktop

import io.pelvenor.host.desktop.appDir
import org.slf4j.LoggerFactory
import java.io.File
import java.io.StringReader
import java.util.Properties
import java.util.concurrent.atomic.AtomicBoolean

private val log = LoggerFactory.getLogger("io.pelvenor.display.desktop.WindowsCrashRelaunch")

/**
 * File that persists the crash-window state across relaunches, so that a repeated
 * crash loop cannot be papered over by a fresh process. See [maybeRelaunchAndHalt] and
 * [nextCrashCountState].
 */
val crashCountFile: File = File(appDir, "display-crash-count")

/**
 * Minimum uptime before a crash is eligible for a relaunch. A crash within the
 * first 60 s of process life is treated as a likely crash loop, and no successor
 * is spawned.
 */
const val MIN_UPTIME_BEFORE_RELAUNCH_MS: Long = 60_000L

/** Rolling window for the crash-count cap. */
const val CRASH_WINDOW_MS: Long = 10L * 60L * 1000L // 10 minutes

/**
 * Maximum number of relaunch-eligible crashes allowed inside [CRASH_WINDOW_MS]
 * before we give up and rely on autostart or a manual restart.
 */
const val MAX_CRASHES_PER_WINDOW: Int = 5

private val handlerInstalled = AtomicBoolean(false)
private val relaunchAttempted = AtomicBoolean(false)
private val processStartMillis = System.currentTimeMillis()

/**
 * On Windows, installs a process-wide [Thread.UncaughtExceptionHandler] that, on
 * an uncaught throwable, spawns a fresh copy of the installed launcher and then
 * halts the crashed JVM. The previously installed default handler is still invoked
 * afterwards.
 *
 * Safeguards:
 *  - No relaunch if the crash happens in the first [MIN_UPTIME_BEFORE_RELAUNCH_MS]
 *    of process life.
 *  - At most [MAX_CRASHES_PER_WINDOW] relaunches per [CRASH_WINDOW_MS] (persisted
 *    to disk so a loop can't be papered over by a fresh process).
 *  - At most one relaunch attempt per process.
 *  - Only registered when an installed executable is found.
 *  - If the relaunch spawn itself fails, the current JVM is left running so the
 *    previous [Thread.UncaughtExceptionHandler] can proceed as normal.
 */
fun installWindowsCrashRelaunchHandler() {
    if (!isWindows) return
    val exe = installedExecutable() ?: return
    if (!handlerInstalled.compareAndSet(false, true)) return

    val previous = Thread.getDefaultUncaughtExceptionHandler()
    // Failures in the relaunch logic are swallowed so the previous handler still runs.
    Thread.setDefaultUncaughtExceptionHandler { t, e ->
        runCatching { maybeRelaunchAndHalt(exe) }
            .onFailure { log.error("crash-relaunch: failed to evaluate/spawn relaunch", it) }
        previous?.uncaughtException(t, e)
    }
    log.info("WindowsCrashRelaunch: uncaught-exception relaunch handler installed for ${exe.absolutePath}")
}

/**
 * Pure state transition: given the prior persisted state (or null) and the current time, decide.
 *
 * Rules:
 *  - No prior record, a prior window starting in the future, or a prior window
 *    older than [CRASH_WINDOW_MS]: start a fresh window with a count of 1.
 *  - Inside the prior window: increment the count.
 *  - The relaunch is allowed while the new count is within [MAX_CRASHES_PER_WINDOW].
 */
fun nextCrashCountState(
    previous: CrashCountState?,
    now: Long,
): CrashCountDecision {
    // The window is fixed at its first crash, not sliding. A clock set back before windowStartMs
    // also starts a fresh window.
    val windowExpired = previous == null ||
        now < previous.windowStartMs ||
        now - previous.windowStartMs > CRASH_WINDOW_MS
    val next = if (windowExpired) {
        CrashCountState(windowStartMs = now, count = 1)
    } else {
        CrashCountState(previous.windowStartMs, previous.count + 1)
    }
    // Each crash after the fifth in one window is refused. For example, if the first crash lands
    // at T, crashes two to five relaunch, and a sixth before T+10 min does not.
    return CrashCountDecision(state = next, shouldRelaunch = next.count <= MAX_CRASHES_PER_WINDOW)
}

/** Formats [CrashCountState] as the persisted properties file content — pure, testable. */
fun formatCrashCountState(state: CrashCountState): String =
    "windowStart=${state.windowStartMs}\ncount=${state.count}\n"

/** Parses [CrashCountState] from the persisted properties file — pure, testable. */
fun parseCrashCountState(text: String?): CrashCountState? {
    if (text.isNullOrBlank()) return null
    return runCatching {
        val props = Properties().apply { load(StringReader(text)) }
        // This return null leaves parseCrashCountState itself, because runCatching is inline. A
        // missing or non-numeric key reads as no prior record.
        val windowStart = props.getProperty("windowStart")?.toLongOrNull() ?: return null
        val count = props.getProperty("count")?.toIntOrNull() ?: return null
        CrashCountState(windowStart, count)
    }.getOrNull()
}

private fun readCrashCountState(file: File): CrashCountState? = runCatching {
    // Unreadable or absent files count as no prior record, which starts a fresh window.
    if (!file.exists()) null else parseCrashCountState(file.readText())
}.getOrNull()

private fun writeCrashCountState(file: File, state: CrashCountState) {
    runCatching { atomicWriteText(file, formatCrashCountState(state)) }
        .onFailure { log.warn("crash-relaunch: failed to persist crash-count state: ${it.message}") }
}

private fun maybeRelaunchAndHalt(exe: File) {
    // Uptime counts from when this file's top-level values were initialized, no later than the
    // install call. Crashes skipped here are never counted.
    val uptimeMs = System.currentTimeMillis() - processStartMillis
    if (uptimeMs < MIN_UPTIME_BEFORE_RELAUNCH_MS) {
        log.warn(
            "crash-relaunch: skipping \u2014 crashed ${uptimeMs}ms after process start " +
                "(min ${MIN_UPTIME_BEFORE_RELAUNCH_MS}ms); likely a crash loop",
        )
        return
    }

    val now = System.currentTimeMillis()
    val decision = nextCrashCountState(readCrashCountState(crashCountFile), now)
    // Written even when the relaunch is refused, so further crashes keep raising the count until
    // the window expires.
    writeCrashCountState(crashCountFile, decision.state)

    if (!decision.shouldRelaunch) {
        log.warn(
            "crash-relaunch: giving up \u2014 ${decision.state.count} crashes within ${CRASH_WINDOW_MS}ms " +
                "window; not rescheduling (relying on autostart/manual restart)",
        )
        return
    }

    // Checked only after the count is persisted, so a crash on a second thread still counts toward
    // the window but never spawns a second successor.
    if (!relaunchAttempted.compareAndSet(false, true)) return

    val spawned = runCatching {
        // Output is discarded because this process will not read the child's output.
        ProcessBuilder(exe.absolutePath)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        log.info("crash-relaunch: spawned ${exe.absolutePath} (crash ${decision.state.count} in window)")
        true
    }.onFailure { log.warn("crash-relaunch: failed to spawn relaunch process: ${it.message}") }
        .getOrDefault(false)

    // Only kill the crashed JVM once the replacement has been successfully spawned
    // — never lose the only running copy to a failed recovery attempt.
    if (spawned) {
        log.warn("crash-relaunch: halting crashed JVM after spawning successor")
        // halt skips shutdown hooks, and the previous handler is never reached on this path; it
        // runs only when no successor was spawned.
        Runtime.getRuntime().halt(1)
    }
}
