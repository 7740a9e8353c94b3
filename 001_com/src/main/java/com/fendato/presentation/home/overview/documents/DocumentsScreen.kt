/*
 * Lists the document blocks from DocumentsViewModel in month groups, each row showing the file
 * name and size, with an Add action in the header that only calls onPickClick. A tap turns the
 * block's stored media path into an absolute one through MediaStorageHelper and passes it with the
 * file name to onOpenFile. Blocks whose localFilePath is null ignore taps.
 */
package com.fendato.presentation.home.overview.documents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.home.overview.OverviewMonthHeader
import com.fendato.presentation.home.overview.OverviewPage
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import org.jetbrains.compose.resources.stringResource

/** The documents of all notes by month; a click opens the file, "Add" picks one for the Inbox note. */
@Composable
fun DocumentsScreen(
    onBack: () -> Unit,
    onPickClick: () -> Unit,
    onOpenFile: (absolutePath: String, displayName: String) -> Unit,
    viewModel: DocumentsViewModel = koinViewModel(),
) {
    // Starts from the view model's empty initial list and recomposes on each new grouping.
    val groups by viewModel.groupedBlocks.collectAsState()
    // The helper is taken from Koin here rather than from the view model; it is only used to
    // resolve paths when a row is tapped.
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    // The Add label reuses the calendar_add string resource, as the other overview screens do.
    OverviewPage("Documents", onBack, action = { TextButton(onClick = onPickClick) { Text(stringResource(Res.string.calendar_add)) } }) {
        LazyColumn {
            // Groups are emitted in the order the view model gives them; header keys are month
            // texts and row keys are block ids, and all keys in one lazy list must be distinct.
            groups.forEach { group ->
                item(key = group.monthYear) { OverviewMonthHeader(group.monthYear) }
                items(group.blocks, key = { it.id }) { document ->
                    Column(
                        Modifier.fillMaxWidth()
                            .clickable { document.localFilePath?.let { onOpenFile(mediaStorageHelper.getAbsoluteMediaPath(it), document.fileName) } }
                            .padding(vertical = 6.dp),
                    ) {
                        // The file size comes as text already formatted on the block, so it is
                        // shown without any conversion.
                        Text(document.fileName)
                        Text(document.fileSizeString, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
