package com.fendato.domain.reminders

import java.awt.Frame
import java.awt.GridLayout
import java.awt.Label
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Desktop reminders: one in-process timer per block id. At its time the reminder is shown by
 * [show] and [DesktopReminderShownBus] is signalled, so the next occurrences get scheduled.
 */
class DesktopReminderScheduler(
    private val appScope: CoroutineScope,
    private val clock: Clock = Clock.System,
    private val show: (blockId: String, title: String, text: String) -> Unit = ::showReminderNotification,
) : ReminderScheduler {
    private val timers = ConcurrentHashMap<String, Job>()

    override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) {
        timers.remove(blockId)?.cancel()
        timers[blockId] = appScope.launch {
            // Waits in steps of at most a minute against the wall clock, so a machine that slept
            // still shows the reminder soon after waking.
            while (true) {
                val left = timestamp - clock.now().toEpochMilliseconds()
                if (left <= 0) break
                delay(left.coerceAtMost(60_000))
            }
            timers.remove(blockId)
            show(blockId, noteTitle, text)
            DesktopReminderShownBus.reminderShown()
        }
    }

    override fun cancel(blockId: String) {
        timers.remove(blockId)?.cancel()
    }
}

private var reminderTrayIcon: TrayIcon? = null

/**
 * A tray balloon where the desktop has a tray, else a small window in the screen's corner. A click
 * on either goes to [ReminderClickBus].
 */
internal fun showReminderNotification(blockId: String, title: String, text: String) {
    if (SystemTray.isSupported()) {
        val icon = reminderTrayIcon ?: TrayIcon(
            Toolkit.getDefaultToolkit().getImage(
                DesktopReminderScheduler::class.java.classLoader.getResource("app_icon.png"),
            ),
            "Fendato",
        ).also {
            it.isImageAutoSize = true
            SystemTray.getSystemTray().add(it)
            reminderTrayIcon = it
        }
        icon.actionListeners.forEach(icon::removeActionListener)
        icon.addActionListener { ReminderClickBus.reminderClicked(blockId) }
        icon.displayMessage(title, text, TrayIcon.MessageType.INFO)
        return
    }
    java.awt.EventQueue.invokeLater {
        val window = Window(null as Frame?)
        window.layout = GridLayout(2, 1)
        window.add(Label(title))
        window.add(Label(text))
        window.isAlwaysOnTop = true
        window.pack()
        window.setSize(maxOf(window.width, 280), window.height + 16)
        val screen = Toolkit.getDefaultToolkit().screenSize
        window.setLocation(screen.width - window.width - 16, screen.height - window.height - 48)
        val clicked = object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                window.dispose()
                ReminderClickBus.reminderClicked(blockId)
            }
        }
        window.addMouseListener(clicked)
        window.components.forEach { it.addMouseListener(clicked) }
        window.isVisible = true
    }
}
