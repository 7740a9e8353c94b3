/*
 * Returns a remembered action that opens a multi-select file dialog limited to vCard names, reads
 * every chosen file on the IO dispatcher and passes the resulting byte arrays to the caller's
 * callback. Files that fail to read are skipped, and a native toast appears only when none could
 * be read.
 */
package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.settings.importer.fileDialogAboveActiveWindow
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_choose_contact_files
import fendato.shared.generated.resources.people_could_not_read_file
import java.io.FilenameFilter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@Composable
fun rememberContactFilePicker(onFilesRead: (List<ByteArray>) -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    // The remembered lambda keeps calling the newest callback even though it is not rebuilt when
    // the callback changes.
    val currentOnFilesRead by rememberUpdatedState(onFilesRead)
    val dialogTitle = stringResource(Res.string.people_choose_contact_files)
    // Keyed on the localized title, so the lambda is rebuilt only when that text changes.
    return remember(dialogTitle) {
        {
            val dialog = fileDialogAboveActiveWindow(dialogTitle).apply {
                isMultipleMode = true
                filenameFilter =
                    FilenameFilter { _, name -> name.endsWith(".vcf", true) || name.endsWith(".vcard", true) }
                isVisible = true
            }
            val selectedFiles = dialog.files.toList()
            // An empty selection starts no coroutine and shows no toast.
            if (selectedFiles.isNotEmpty()) {
                scope.launch {
                    val contents = withContext(Dispatchers.IO) {
                        // Three chosen files with one failing read give two byte arrays, in the
                        // original order.
                        selectedFiles.mapNotNull { file ->
                            try {
                                file.readBytes()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    if (contents.isNotEmpty()) {
                        currentOnFilesRead(contents)
                    } else {
                        showNativeToast(getString(Res.string.people_could_not_read_file))
                    }
                }
            }
        }
    }
}
