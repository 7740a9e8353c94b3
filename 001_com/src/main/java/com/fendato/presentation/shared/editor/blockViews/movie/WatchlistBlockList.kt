package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.WatchlistBlock

/**
 * A watchlist as a titled list of its titles, with a search field to add one and a button to
 * remove each, all through [WatchlistBlockEditor].
 */
@Composable
fun WatchlistBlockView(
    block: WatchlistBlock,
    editor: WatchlistBlockEditor?,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDelete: () -> Unit,
    afterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // A host without a watchlist editor shows the watchlist's name only.
    if (editor == null) {
        Text(block.title.ifBlank { "Watchlist" }, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = 4.dp))
        return
    }
    val titles by editor.titlesOf(block.watchlistNoteId).collectAsState(initial = emptyList())
    val addingIds by editor.addingToWatchlistIds.collectAsState()
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf(emptyList<MovieSearchResult>()) }
    // Searches again whenever the query changes; a blank query shows no results.
    LaunchedEffect(query) {
        results = if (query.isBlank()) emptyList() else runCatching { editor.search(query) }.getOrDefault(emptyList())
    }
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .then(if (inSelectionMode) Modifier.clickable(onClick = onToggleSelection) else Modifier),
        shape = MaterialTheme.shapes.medium,
        tonalElevation = 1.dp,
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(block.title.ifBlank { "Watchlist" }, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                TextButton(onClick = onDelete, enabled = !inSelectionMode) { Text("Delete") }
            }
            titles.forEach { title ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(title.details?.title.orEmpty(), modifier = Modifier.weight(1f))
                    TextButton(onClick = { editor.removeTitle(block.watchlistNoteId, title.id) }, enabled = !inSelectionMode) { Text("Remove") }
                }
            }
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text(if (block.watchlistNoteId in addingIds) "Adding\u2026" else "Add a title") },
                singleLine = true,
                enabled = !inSelectionMode,
                modifier = Modifier.fillMaxWidth(),
            )
            results.take(8).forEach { result ->
                Text(
                    "${result.title} ${result.yearText}".trim(),
                    modifier = Modifier.fillMaxWidth().clickable {
                        afterKeyboardCloses {
                            editor.addTitle(block.watchlistNoteId, result)
                            query = ""
                        }
                    }.padding(vertical = 6.dp),
                )
            }
        }
    }
}
