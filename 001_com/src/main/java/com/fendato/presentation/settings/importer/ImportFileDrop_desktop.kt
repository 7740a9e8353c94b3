/*
 * Turns a composable into an OS file-drop area that reports only absolute paths. A drag starts a
 * session only while isEnabled is true and the drag offers the Java file-list flavor. During a
 * session, onDragOverChange gets true on entry and false on exit or end. On drop, droppedFilePaths
 * pulls the File entries. An empty result rejects the drop; otherwise the paths go to
 * onFilesDropped.
 */
package com.fendato.presentation.settings.importer

import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.awtTransferable
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException

/**
 * Accepts desktop file-list drag-and-drop from the native OS file manager and passes only local
 * paths downstream.
 */
@Composable
fun Modifier.importFileDropTarget(
    isEnabled: Boolean,
    onFilesDropped: (List<String>) -> Unit,
    onDragOverChange: (Boolean) -> Unit,
): Modifier {
    // Use the latest callbacks without recreating the drop target while it is active.
    val latestOnFilesDropped by rememberUpdatedState(onFilesDropped)
    val latestOnDragOverChange by rememberUpdatedState(onDragOverChange)
    // Built once by a keyless remember, so the same target instance serves every recomposition
    // while still calling the newest callbacks.
    val fileDropTarget =
        remember {
            object : DragAndDropTarget {
                override fun onEntered(event: DragAndDropEvent) {
                    latestOnDragOverChange(true)
                }

                override fun onExited(event: DragAndDropEvent) {
                    latestOnDragOverChange(false)
                }

                /**
                 * Clearing the flag here as well resets the hover state when the session finishes,
                 * including after a drop.
                 */
                override fun onEnded(event: DragAndDropEvent) {
                    latestOnDragOverChange(false)
                }

                override fun onDrop(event: DragAndDropEvent): Boolean {
                    val droppedPaths = droppedFilePaths(event)
                    // Rejects the drop without calling the callback, e.g. when the list held no
                    // File objects or reading the data failed.
                    if (droppedPaths.isEmpty()) return false

                    // Expose paths only; no file handles, streams, or permissions cross this boundary.
                    latestOnFilesDropped(droppedPaths)
                    return true
                }
            }
        }

    // When disabled or lacking the file-list flavor, no session starts and none of the target's
    // methods run.
    return dragAndDropTarget(
        shouldStartDragAndDrop = { event ->
            isEnabled &&
                event.awtTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
        },
        target = fileDropTarget,
    )
}

/** Reads the Java file-list flavor, keeping only `File` entries. */
private fun droppedFilePaths(event: DragAndDropEvent): List<String> =
    try {
        // The as? cast gives null for a non-list payload, which orEmpty turns into an empty
        // result.
        val files = event.awtTransferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<*>
        files
            .orEmpty()
            .filterIsInstance<File>()
            .map { file -> file.absolutePath }
    } catch (_: UnsupportedFlavorException) {
        // Read failures become an empty list, which makes onDrop reject the drop.
        emptyList()
    } catch (_: IOException) {
        emptyList()
    }
