package com.fendato.presentation.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import java.awt.MenuItem
import java.awt.PopupMenu
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.imageio.ImageIO
import javax.swing.SwingUtilities

/**
 * The app's icon in the system tray with [actions] as its menu; a left click on the icon calls
 * [onClick]. On a desktop without a tray nothing is shown (the main window stays reachable).
 */
@Composable
internal fun FendatoSystemTray(
    iconResourcePath: String,
    tooltip: String,
    onClick: () -> Unit,
    actions: List<TrayMenuAction>,
) {
    if (!SystemTray.isSupported()) return
    val currentOnClick by rememberUpdatedState(onClick)
    val currentActions by rememberUpdatedState(actions)
    // Rebuilt only when the icon, tooltip or menu texts change; the callbacks are read live.
    DisposableEffect(iconResourcePath, tooltip, actions.map(TrayMenuAction::label)) {
        val image = FendatoSystemTrayIconSource.javaClass.classLoader.getResource(iconResourcePath)?.let(ImageIO::read)
        val trayIcon = image?.let {
            val menu = PopupMenu()
            actions.indices.forEach { index ->
                menu.add(MenuItem(actions[index].label).apply {
                    addActionListener { currentActions.getOrNull(index)?.onSelected?.invoke() }
                })
            }
            TrayIcon(it, tooltip, menu).apply {
                isImageAutoSize = true
                addMouseListener(object : MouseAdapter() {
                    override fun mouseClicked(event: MouseEvent) {
                        if (SwingUtilities.isLeftMouseButton(event)) currentOnClick()
                    }
                })
            }
        }
        val added = trayIcon != null && runCatching { SystemTray.getSystemTray().add(trayIcon) }.isSuccess
        onDispose {
            if (added) SystemTray.getSystemTray().remove(trayIcon)
        }
    }
}

private object FendatoSystemTrayIconSource
