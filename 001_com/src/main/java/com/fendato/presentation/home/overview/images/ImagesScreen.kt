/*
 * Shows the image blocks from ImagesViewModel as an adaptive grid of square, cropped thumbnails
 * under month headers, with an Add action in the header that only calls onPickImage. Each month
 * header spans a full grid row, so the images of every month start on a fresh row.
 */
package com.fendato.presentation.home.overview.images

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.presentation.home.overview.OverviewMonthHeader
import com.fendato.presentation.home.overview.OverviewPage
import java.io.File
import org.koin.compose.viewmodel.koinViewModel
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import org.jetbrains.compose.resources.stringResource

/** The images of all notes by month as a grid; "Add" picks one for the Inbox note. */
@Composable
fun ImagesScreen(
    onBack: () -> Unit,
    onPickImage: () -> Unit,
    viewModel: ImagesViewModel = koinViewModel(),
) {
    // Recomposes on each new grouping; before the first emission the grid is empty.
    val groups by viewModel.groupedBlocks.collectAsState()
    OverviewPage("Images", onBack, action = { TextButton(onClick = onPickImage) { Text(stringResource(Res.string.calendar_add)) } }) {
        // Adaptive fits as many columns as allow at least 140 dp each and shares out the rest,
        // e.g. 600 dp of width gives 4 columns of 150 dp.
        LazyVerticalGrid(GridCells.Adaptive(140.dp)) {
            groups.forEach { group ->
                item(key = group.monthYear, span = { GridItemSpan(maxLineSpan) }) { OverviewMonthHeader(group.monthYear) }
                // Keys are block ids and must not repeat across groups, since the grid shares one
                // key space with the month headers.
                items(group.blocks, key = { it.id }) { image ->
                    AsyncImage(
                        model = image.localFilePath?.let { File(DesktopAppStorage.mediaDirectory, it) } ?: image.sourceUrl,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.padding(3.dp).aspectRatio(1f),
                    )
                }
            }
        }
    }
}
