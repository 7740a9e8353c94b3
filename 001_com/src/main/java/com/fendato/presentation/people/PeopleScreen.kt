package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.domain.people.ContactImportProgress
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.components_people_selected
import fendato.shared.generated.resources.import_button
import fendato.shared.generated.resources.people_move_to_trash
import fendato.shared.generated.resources.search_people
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The People list: everyone by letter, a new person, contact import from `.vcf` files, and a
 * selection that can be moved to the trash. A person opens through [onNavigateToPersonNote].
 */
@Composable
fun PeopleScreen(
    onNavigateBack: () -> Unit,
    onNavigateToPersonNote: ((String) -> Unit)? = null,
    onCreatePersonNote: (() -> Unit)? = null,
) {
    val viewModel: PeopleViewModel = koinViewModel()
    val rows by viewModel.rows.collectAsState()
    val selected by viewModel.selectedPersonNoteIds.collectAsState()
    val progress by viewModel.contactImportProgress.collectAsState()
    val pickContactFiles = rememberContactFilePicker(viewModel::importContactFiles)
    CountPeopleScreenAsOpen()
    // A finished import is reported here while the screen is open; ContactImportResultToasts
    // reports it otherwise.
    LaunchedEffect(progress) {
        val finished = progress as? ContactImportProgress.Finished ?: return@LaunchedEffect
        // The message is read before the result is taken: taking it changes progress, which
        // cancels this effect.
        val message = contactImportMessage(finished.result)
        if (viewModel.takeFinishedImportResult() != null) showNativeToast(message)
    }
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    val items = remember(rows) { peopleListItems(rows.orEmpty()) }
    val isSelecting = selected.isNotEmpty()
    val open: (String) -> Unit = { personNoteId -> onNavigateToPersonNote?.invoke(personNoteId) }
    val listState = rememberLazyListState()

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.common_back))
            }
            Column(Modifier.weight(1f)) {
                Text(
                    if (isSelecting) "${selected.size} ${stringResource(Res.string.components_people_selected)}"
                    else stringResource(Res.string.search_people),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                val importing = progress as? ContactImportProgress.Importing
                Text(
                    if (importing != null) importingContactsLabel(importing) else peopleCountLabel(rows.orEmpty().size),
                    style = MaterialTheme.typography.bodySmall,
                    color = mutedTextColor(),
                )
            }
            if (isSelecting) {
                IconButton(onClick = viewModel::moveSelectedToTrash) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(Res.string.people_move_to_trash))
                }
                TextButton(onClick = viewModel::clearSelection) { Text(stringResource(Res.string.common_cancel)) }
            } else {
                TextButton(onClick = pickContactFiles) { Text(stringResource(Res.string.import_button)) }
                IconButton(onClick = { onCreatePersonNote?.invoke() ?: viewModel.createPerson("", open) }) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(Res.string.calendar_add))
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // Called from a lambda: a class cannot stand in for a composable function type at run time.
            val itemContent = PeopleListItemContent(
                items,
                today,
                selected,
                isSelecting,
                open,
                viewModel::togglePersonSelection,
                viewModel::moveToTrash,
                viewModel::moveSelectedToTrash,
            )
            LazyColumn(state = listState, modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                items(
                    count = items.size,
                    key = PeopleListItemKey(::peopleListItemKey, items),
                    contentType = PeopleListContentType({ it::class }, items),
                ) { index -> itemContent(this, index) }
            }
            PeopleFastScroller(listState, items.map { it.letter }, Modifier.align(Alignment.CenterEnd))
        }
    }
}

/** The rows under a heading per first letter, each row knowing whether it opens or closes its letter. */
internal fun peopleListItems(rows: List<PersonListRow>): List<PeopleListItem> =
    rows.groupBy { personGroupLetter(it.person.title) }.flatMap { (letter, group) ->
        listOf(LetterHeaderItem(letter)) + group.mapIndexed { index, row ->
            PersonItem(letter, row, isFirstInLetter = index == 0, isLastInLetter = index == group.lastIndex)
        }
    }

private fun peopleListItemKey(item: PeopleListItem): Any = when (item) {
    is LetterHeaderItem -> "letter-${item.letter}"
    is PersonItem -> item.row.person.noteId
}
