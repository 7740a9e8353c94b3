/*
 * Provides the kiosk behaviour of the host: hiding the pointer, holding off system and display
 * sleep, and registering the installed launcher to start at login. hideCursor walks every existing
 * AWT window tree and gives each component one shared transparent cursor, built on first use.
 * StayAwake.start does its work at most once per process and picks a mechanism by OS: a Windows
 * execution-state request kept alive by a sleeping daemon thread, or helper processes on macOS and
 * Linux that shutdown hooks destroy. currentPlatformAutoStart picks the implementation by OS, and
 * each install returns without doing anything when installedExecutable gives null.
 */
package io.pelvenor.display.desktop

import com.sun.jna.Library
import com.sun.jna.Native
import java.awt.Container
import java.awt.Cursor
import java.awt.Point
import java.awt.Toolkit
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.display.desktop.Kiosk")

/**
 * A new TYPE_INT_ARGB image starts with its one pixel fully transparent, so the cursor draws
 * nothing; lazy builds it on the first hideCursor call and every component then shares that
 * instance.
 */
private val blankCursor: Cursor by lazy {
    Toolkit.getDefaultToolkit().createCustomCursor(
        BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), Point(0, 0), "blank",
    )
}

/** Hides the mouse pointer over every window of the host. */
internal fun hideCursor() {
    // Recurses into containers because a child that has its own cursor set would otherwise keep
    // showing the pointer over the window's blank one.
    fun apply(c: java.awt.Component) {
        c.cursor = blankCursor
        if (c is Container) c.components.forEach(::apply)
    }
    // Only windows that exist at the time of the call are changed; a window opened later keeps its
    // normal pointer until hideCursor runs again.
    java.awt.Window.getWindows().forEach(::apply)
}

/** Keeps the machine and its display from going to sleep while the host runs. */
object StayAwake {
    private val started = AtomicBoolean(false)

    private interface Kernel32 : Library {
        fun SetThreadExecutionState(flags: Int): Int
    }

    /**
     * 0x80000000 does not fit in Int, so Kotlin reads it as a Long; toInt keeps the same 32 bits,
     * giving the negative Int that the native Int parameter takes.
     */
    private const val ES_CONTINUOUS = 0x80000000.toInt()
    private const val ES_SYSTEM_REQUIRED = 0x00000001
    private const val ES_DISPLAY_REQUIRED = 0x00000002

    fun start() {
        // compareAndSet checks and sets in one step, so even two threads calling start at once run
        // the body only once.
        if (!started.compareAndSet(false, true)) return
        when {
            // The request holds as long as the calling thread lives, so a daemon thread keeps it.
            isWindows -> thread(isDaemon = true, name = "stay-awake") {
                // A failure to load kernel32 or to make the call is only logged, and the thread
                // then ends.
                runCatching {
                    Native.load("kernel32", Kernel32::class.java)
                        .SetThreadExecutionState(ES_CONTINUOUS or ES_SYSTEM_REQUIRED or ES_DISPLAY_REQUIRED)
                    // If the thread is interrupted, runCatching catches the InterruptedException
                    // as a failure, so it is logged and the thread ends, and the request ends with
                    // it.
                    Thread.sleep(Long.MAX_VALUE)
                }.onFailure { log.warn("stay-awake: {}", it.toString()) }
            }
            // -w with this process's pid makes caffeinate exit when the host exits, even if the
            // shutdown hook never runs.
            isMacOs -> spawnWhileRunning("caffeinate", "-dims", "-w", ProcessHandle.current().pid().toString())
            isLinux -> {
                spawnWhileRunning("xset", "s", "off", "-dpms")
                // systemd-inhibit holds its block only while its child command runs, so "sleep
                // infinity" keeps it until the shutdown hook destroys the process.
                spawnWhileRunning(
                    "systemd-inhibit", "--what=idle:sleep", "--who=Pelvenor Display",
                    "--why=Kiosk display", "--mode=block", "sleep", "infinity",
                )
            }
        }
    }

    /**
     * Output is discarded so the helper never stalls on a full pipe; a command that cannot start,
     * for example because it is not installed, is logged at info and skipped, and the other
     * mechanisms still run.
     */
    private fun spawnWhileRunning(vararg command: String) {
        runCatching {
            val process = ProcessBuilder(*command)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            // The hook runs on a normal JVM exit; a process killed outright leaves the helper
            // running.
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        }.onFailure { log.info("stay-awake: {} not available: {}", command[0], it.message) }
    }
}

/** Starts the host when the user logs in. */
interface PlatformAutoStart {
    /** True when there is an installed launcher to register. */
    fun isInstallable(): Boolean

    /**
     * Writes the start entry for the installed launcher; the implementations here return without
     * doing anything when there is none, and log failures instead of throwing.
     */
    fun install()
}

/** The auto-start of this platform: the Run key on Windows, a LaunchAgent on macOS, XDG autostart elsewhere. */
fun currentPlatformAutoStart(): PlatformAutoStart = when {
    isWindows -> object : PlatformAutoStart {
        override fun isInstallable() = installedExecutable() != null
        override fun install() {
            val exe = installedExecutable() ?: return
            // /f overwrites an existing value, so installing again just rewrites it; the path is
            // quoted so spaces survive. waitFor blocks until reg exits, but its exit code is not
            // checked, so only a failure to start or wait is logged.
            runCatching {
                ProcessBuilder(
                    "reg", "add", "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run",
                    "/v", "PelvenorDisplay", "/t", "REG_SZ", "/d", "\"${exe.absolutePath}\"", "/f",
                ).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor()
            }.onFailure { log.warn("auto-start: {}", it.message) }
        }
    }
    // RunAtLoad asks launchd to start the program when the agent is loaded at login; trimIndent
    // strips the shared indent, and the trailing newline is appended after it.
    isMacOs -> FileAutoStart(
        File(System.getProperty("user.home"), "Library/LaunchAgents/io.pelvenor.display.plist"),
    ) { exe ->
        """
        <?xml version="1.0" encoding="UTF-8"?>
        <!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
        <plist version="1.0"><dict>
          <key>Label</key><string>io.pelvenor.display</string>
          <key>ProgramArguments</key><array><string>${exe.absolutePath}</string></array>
          <key>RunAtLoad</key><true/>
        </dict></plist>
        """.trimIndent() + "\n"
    }
    else -> FileAutoStart(
        File(
            System.getenv("XDG_CONFIG_HOME")?.takeIf { it.isNotBlank() } ?: "${System.getProperty("user.home")}/.config",
            "autostart/pelvenor-display.desktop",
        ),
    ) { exe ->
        "[Desktop Entry]\nType=Application\nName=Pelvenor Display\nExec=\"${exe.absolutePath}\"\nX-GNOME-Autostart-enabled=true\n"
    }
}

/** Auto-start by a file that names the installed launcher. */
private class FileAutoStart(
    private val file: File,
    private val content: (exe: File) -> String,
) : PlatformAutoStart {
    override fun isInstallable() = installedExecutable() != null

    override fun install() {
        val exe = installedExecutable() ?: return
        // The content is built from the launcher path at each install, so installing again after
        // the launcher moves writes the new path; write errors are logged, not thrown.
        runCatching { atomicWriteText(file, content(exe)) }
            .onFailure { log.warn("auto-start: could not write {}: {}", file, it.message) }
    }
}
