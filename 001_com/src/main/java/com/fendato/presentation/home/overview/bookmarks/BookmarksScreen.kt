/*
 * Shows the bookmark groups from BookmarksViewModel in a lazy list beneath a URL entry row, and
 * hands new URLs to the view model. Each group becomes one header item followed by one row per
 * bookmark. Tapping a row asks the platform URI handler to open the bookmark's URL. Adding calls
 * addBookmark with the trimmed text and clears the field at once, without waiting for the write to
 * finish.
 */
package com.fendato.presentation.home.overview.bookmarks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.presentation.home.overview.OverviewMonthHeader
import com.fendato.presentation.home.overview.OverviewPage
import org.koin.compose.viewmodel.koinViewModel
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import org.jetbrains.compose.resources.stringResource

/** The bookmarks of all notes by month; a URL typed here goes to the Inbox note. */
@Composable
fun BookmarksScreen(
    onBack: () -> Unit,
    viewModel: BookmarksViewModel = koinViewModel(),
) {
    // Recomposes whenever the view model publishes new groups; before the first emission the
    // initial empty list shows no rows.
    val groups by viewModel.groupedBlocks.collectAsState()
    val uriHandler = LocalUriHandler.current
    // The typed URL is kept with remember, so it survives recomposition but starts empty again
    // when the screen is left and reopened.
    var newUrl by remember { mutableStateOf("") }
    OverviewPage("Bookmarks", onBack) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(newUrl, { newUrl = it }, placeholder = { Text("https://") }, singleLine = true, modifier = Modifier.weight(1f))
            // The button stays disabled while the field is empty or holds only spaces. Surrounding
            // spaces are trimmed before the URL is passed on, and the field is reset in the same
            // click.
            Button(onClick = { viewModel.addBookmark(newUrl.trim()); newUrl = "" }, enabled = newUrl.isNotBlank(), modifier = Modifier.padding(start = 8.dp)) {
                Text(stringResource(Res.string.calendar_add))
            }
        }
        // Header items are keyed by month text and rows by block id, and lazy list keys must be
        // unique across the whole list, so two groups with the same month text or one block id in
        // two groups would clash.
        LazyColumn {
            groups.forEach { group ->
                item(key = group.monthYear) { OverviewMonthHeader(group.monthYear) }
                // runCatching swallows any exception from openUri, such as a URL that no app can
                // handle, so a tap on a bad URL does nothing instead of crashing.
                items(group.blocks, key = { it.id }) { bookmark ->
                    Row(
                        Modifier.fillMaxWidth().clickable { runCatching { uriHandler.openUri(bookmark.url) } }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            // A null title falls back to the URL, so such a bookmark shows its URL
                            // on both lines; each line is cut to one line with an ellipsis.
                            Text(bookmark.title ?: bookmark.url, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(bookmark.url, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // The page's preview image, as the bookmark block in a note shows it.
                        bookmark.previewImageUrl?.let {
                            // Cropped into a fixed 96 by 56 dp box with rounded corners; when
                            // previewImageUrl is null no image is drawn and the text column takes
                            // the full width.
                            AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop,
                                modifier = Modifier.padding(start = 8.dp).width(96.dp).height(56.dp).clip(RoundedCornerShape(6.dp)))
                        }
                    }
                }
            }
        }
    }
}
