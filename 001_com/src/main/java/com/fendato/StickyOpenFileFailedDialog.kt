/*
 * Reports a failed file open from a sticky-note window in an error dialog. The localized message
 * embeds the exception text, and the dialog is parented to that window when one is given.
 */
package com.fendato

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_error
import fendato.shared.generated.resources.desktop_open_file_failed
import java.awt.Frame
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import org.jetbrains.compose.resources.getString

internal suspend fun showStickyOpenFileFailedDialog(
    e: Exception,
    stickyWindow: Frame?,
) {
    // The strings are loaded before switching threads, because getString suspends and the Swing
    // callback cannot.
    val failedMessage =
        getString(Res.string.desktop_open_file_failed, e.message.toString())
    val errorTitle = getString(Res.string.desktop_error)
    // The dialog is built on the event dispatch thread, and the caller resumes immediately.
    SwingUtilities.invokeLater {
        JOptionPane.showMessageDialog(
            stickyWindow,
            failedMessage,
            errorTitle,
            JOptionPane.ERROR_MESSAGE,
        )
    }
}
