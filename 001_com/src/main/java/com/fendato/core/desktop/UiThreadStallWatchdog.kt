package com.fendato.core.desktop

import com.fendato.domain.util.system.StartupLog
import java.lang.management.ManagementFactory
import java.lang.management.ThreadInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/**
 * Reports when the window stops responding, and shows what the busy threads were doing at that moment.
 *
 * A window that stops answering is a window whose one "UI thread" has stopped doing work. This watchdog
 * turns such a freeze into a small report in the log: ask the UI thread to do something trivial and see
 * whether it gets around to it in time.
 *
 * [checkUiThreadOnce] puts a task on the UI thread and waits. If the waiting grows past
 * [STALL_THRESHOLD_MILLIS], the UI thread is busy with something — and that something is where its stack
 * says it is. ([reportStall] records it.) The stack of the UI thread can still be read by another thread,
 * which is why this whole thing works:
 *
 * ```
 * Thread "AWT-EventQueue-0" RUNNABLE
 *     at com.example.SlowPieceOfCode.doTheThing(SlowPieceOfCode.kt:42)
 * ```
 *
 * The report holds the UI thread and every other thread that was RUNNABLE around the same moment.
 * ([appendThread] writes the indented part.) The report goes to the startup log.
 */
object UiThreadStallWatchdog {
    /**
     * A prefix match, since the name carries a number such as "-0"; every matching thread is
     * shown.
     */
    private const val UI_THREAD_NAME_PREFIX = "AWT-EventQueue"
    private const val WATCHDOG_THREAD_NAME = "fendato-ui-stall-watchdog"

    /** Waiting longer than this means the UI thread is doing something, not idle. */
    private const val STALL_THRESHOLD_MILLIS = 2_000L

    /** While stuck, write an updated report this often, for a stall that does not end on its own. */
    private const val REPORT_AGAIN_EVERY_MILLIS = 5_000L

    /** Checks stop this long after they start, so a window left running forever stays quiet. */
    private const val WATCH_LENGTH_MILLIS = 5 * 60 * 1_000L

    /** Checking again immediately after every answer just keeps the UI thread busy with us. */
    private const val PAUSE_BETWEEN_CHECKS_MILLIS = 500L

    /** Other busy threads get a shorter stack than the UI thread. */
    private const val FRAMES_SHOWN_FOR_OTHER_BUSY_THREADS = 12

    private val stateLock = Any()
    private var isWatching = false
    private var watchEndsAtMillis = 0L

    /**
     * Starts watching and keeps watching until the time is up. Calling it again while already
     * watching just extends the time: one background thread does the asking, and it stops once
     * the latest time set has run out.
     */
    fun watchForTheNextFewMinutes() {
        synchronized(stateLock) {
            watchEndsAtMillis = System.currentTimeMillis() + WATCH_LENGTH_MILLIS
            // The new end time is already stored, so the running thread picks up the extension on
            // its next check.
            if (isWatching) return // The thread started before keeps going.
            isWatching = true
        }
        // The name lets [reportStall] leave the watchdog itself out of the busy threads.
        val watchdogThread = Thread({ watchUntilTimeIsUp() }, WATCHDOG_THREAD_NAME)
        watchdogThread.isDaemon = true // Never hold the app open after its window is closed.
        watchdogThread.start()
    }

    /** Checks the UI thread again and again until the time is up. */
    private fun watchUntilTimeIsUp() {
        while (isStillWatching()) {
            checkUiThreadOnce()
        }
    }

    /** False once the time is up — the thread ends on its own and the next call starts a new one. */
    private fun isStillWatching(): Boolean {
        synchronized(stateLock) {
            // Clearing the flag under the same lock that reads it means a later call to
            // watchForTheNextFewMinutes either extends this thread's time or starts a new thread,
            // never neither.
            isWatching = isWatchWindowOpen()
            return isWatching
        }
    }

    private fun isWatchWindowOpen(): Boolean {
        // The lock is reentrant, so this is safe inside isStillWatching and also from the checking
        // loop, which does not hold it.
        synchronized(stateLock) { return System.currentTimeMillis() < watchEndsAtMillis }
    }

    /**
     * One round: put a trivial task on the UI thread, and wait. The task itself ([CountDownLatch.countDown])
     * is as small as a thing dispatched on the thread can be. Waited out [STALL_THRESHOLD_MILLIS]
     * and the waiting is reported, again every [REPORT_AGAIN_EVERY_MILLIS], until the UI thread gets
     * around to the task or the time is up.
     */
    private fun checkUiThreadOnce() {
        val uiThreadAnswered = CountDownLatch(1)
        // The task queues behind whatever the UI thread is running, so it only counts down once
        // that work is done.
        SwingUtilities.invokeLater { uiThreadAnswered.countDown() }
        // The deadline counts from the question being asked, not from answering it.
        if (uiThreadAnswered.await(STALL_THRESHOLD_MILLIS, TimeUnit.MILLISECONDS)) {
            // The pause follows only an answer; after a stall, the next check starts at once.
            Thread.sleep(PAUSE_BETWEEN_CHECKS_MILLIS) // The UI thread is alive; do not crowd it.
            return
        }
        // The await above returned false only after the full threshold, so the stall began at
        // least that long ago and the first report already reads "stuck for 2 s".
        val stallStartedAtMillis = System.currentTimeMillis() - STALL_THRESHOLD_MILLIS
        reportStall(stallStartedAtMillis)
        // await runs before the time check, so after the watch ends one more wait of up to 5 s
        // still happens. Reports land at about 2, 7 and 12 s into a stall.
        while (!uiThreadAnswered.await(REPORT_AGAIN_EVERY_MILLIS, TimeUnit.MILLISECONDS) && isWatchWindowOpen()) {
            // It is still not answering: write another report with the time so far.
            reportStall(stallStartedAtMillis)
        }
        // The count tells an answer apart from the watch running out, even when both happen within
        // the same last wait.
        if (uiThreadAnswered.count == 0L) {
            StartupLog.step("UI thread answered again after ${secondsSince(stallStartedAtMillis)} s")
        } else {
            StartupLog.step("Stopped watching while the UI thread was still stuck after ${secondsSince(stallStartedAtMillis)} s")
        }
    }

    /**
     * Writes down what the UI thread and the other busy threads are doing: their frames, their state
     * and which lock each is waiting for and which thread holds it.
     */
    private fun reportStall(stallStartedAtMillis: Long) {
        val allThreads = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)
        val uiThreads = allThreads.filter { it.threadName.startsWith(UI_THREAD_NAME_PREFIX) }
        // Waiting threads are idling, not the cause — the UI thread is always shown, they not.
        val otherBusyThreads = allThreads.filter {
            it.threadState == Thread.State.RUNNABLE &&
                !it.threadName.startsWith(UI_THREAD_NAME_PREFIX) &&
                it.threadName != WATCHDOG_THREAD_NAME
        }
        val report = buildString {
            append("UI thread stuck for ${secondsSince(stallStartedAtMillis)} s")
            for (thread in uiThreads) {
                appendThread(this, thread, framesToShow = thread.stackTrace.size)
            }
            for (thread in otherBusyThreads) {
                appendThread(this, thread, framesToShow = FRAMES_SHOWN_FOR_OTHER_BUSY_THREADS)
            }
        }
        StartupLog.step(report)
    }

    private fun appendThread(builder: StringBuilder, thread: ThreadInfo, framesToShow: Int) {
        builder.append("\n    Thread \"${thread.threadName}\" ${thread.threadState}")
        val waitingFor = thread.lockName
        if (waitingFor != null) builder.append(" waiting for $waitingFor")
        val heldBy = thread.lockOwnerName
        if (heldBy != null) builder.append(" held by \"$heldBy\"")
        thread.stackTrace.take(framesToShow).forEach { frame -> builder.append("\n        at $frame") }
    }

    /**
     * Integer division truncates: 7,999 ms gives 7 s.
     */
    private fun secondsSince(startMillis: Long): Long = (System.currentTimeMillis() - startMillis) / 1_000
}
