package com.fendato.presentation.settings.importer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.fendato.domain.importer.ImportPaths
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.import_fendato_picker_title
import fendato.shared.generated.resources.import_markdown_picker_title
import java.awt.Dialog
import java.awt.FileDialog
import java.awt.Frame
import java.awt.KeyboardFocusManager
import java.io.FilenameFilter
import org.jetbrains.compose.resources.stringResource

/**
 * Opens a desktop multi-file picker that narrows selection to the files [ImportPaths] supports.
 *
 * Returns only local filesystem paths so callers never gain access to streams, SAF handles, or
 * permissions on this platform.
 */
@Composable
fun rememberImportFilePicker(onFilesPicked: (List<String>) -> Unit): () -> Unit {
    val latestOnFilesPicked by rememberUpdatedState(onFilesPicked)
    // The title is read through updated state so a changed string reaches the next dialog without
    // recreating the returned lambda.
    val latestPickerTitle by rememberUpdatedState(stringResource(Res.string.import_markdown_picker_title))

    return remember {
        {
            // A new dialog is built per call, so mode and filter never carry over between the two
            // pickers.
            val dialog = fileDialogAboveActiveWindow(latestPickerTitle)
            // Allow many files in one pass.
            dialog.isMultipleMode = true

            // AWT invokes this synchronously while the native dialog is visible; isVisible blocks
            // until the user accepts or cancels.
            dialog.filenameFilter =
                FilenameFilter { _, name ->
                    ImportPaths.isSupportedPickedFile(name)
                }
            dialog.isVisible = true

            // Cancel leaves files empty, so the callback receives an empty list.
            latestOnFilesPicked(dialog.files.map { file -> file.absolutePath })
        }
    }
}

/**
 * Opens a desktop single-file picker for a `.fendato` backup bundle.
 *
 * Uses the same native dialog family as the markdown importer. The filter is intentionally lenient
 * (`.fendato` or `.zip`). Returns a local filesystem path only so downstream code never gains stream
 * or permission access on this platform.
 */
@Composable
fun rememberBackupFilePicker(onFilePicked: (String) -> Unit): () -> Unit {
    val latestOnFilePicked by rememberUpdatedState(onFilePicked)
    val latestPickerTitle by rememberUpdatedState(stringResource(Res.string.import_fendato_picker_title))

    return remember {
        {
            val dialog = fileDialogAboveActiveWindow(latestPickerTitle)
            // Lenient filter: accepts `.fendato` and `.zip` names.
            dialog.filenameFilter =
                FilenameFilter { _, name ->
                    name.endsWith(".fendato", ignoreCase = true) || name.endsWith(".zip", ignoreCase = true)
                }
            // Multiple mode is left at its default, so at most one file comes back and firstOrNull
            // takes it.
            dialog.isVisible = true

            // Cancel leaves files empty without firing the callback.
            dialog.files.firstOrNull()?.let { file -> latestOnFilePicked(file.absolutePath) }
        }
    }
}

/**
 * `FileDialog` is AWT-owned; it is parented to the active window when there is one, without
 * constructing a Swing `JFileChooser`.
 */
fun fileDialogAboveActiveWindow(title: String): FileDialog {
    // activeWindow is null when no window of this app has focus; the dialog is then unowned.
    return when (val activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow) {
        is Dialog -> FileDialog(activeWindow, title, FileDialog.LOAD)
        is Frame -> FileDialog(activeWindow, title, FileDialog.LOAD)
        else -> FileDialog(null as Frame?, title, FileDialog.LOAD)
    }
}
