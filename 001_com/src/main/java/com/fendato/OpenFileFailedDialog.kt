/*
 * Shows a modal Swing error dialog for a failed file open. The localized title and message are
 * resolved first, and the dialog is then queued on the event dispatch thread.
 */
package com.fendato

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_error
import fendato.shared.generated.resources.desktop_open_file_failed
import java.awt.Frame
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import org.jetbrains.compose.resources.getString

internal suspend fun showOpenFileFailedDialog(
    e: Exception,
    currentWindow: Frame?,
) {
    // Both strings are resolved here, inside the coroutine, because the invokeLater block below is
    // not a suspend context.
    val failedMessage =
        getString(Res.string.desktop_open_file_failed, e.message.toString())
    val errorTitle = getString(Res.string.desktop_error)
    // The function returns once the dialog is queued and does not wait for it to be dismissed.
    SwingUtilities.invokeLater {
        JOptionPane.showMessageDialog(
            currentWindow,
            failedMessage,
            errorTitle,
            JOptionPane.ERROR_MESSAGE,
        )
    }
}
