/*
 * Shows the AI chat history as a searchable list of saved sessions, with a row to start a new
 * chat. ChatHistorySheet places the list in a bottom sheet. ChatHistoryMenuContent reads the
 * session list and the active session id from RagViewModel. It filters the sessions by a local
 * search query and lays them out one way on desktop and another elsewhere. Opening a session or
 * starting a new chat goes through the caller's closeAnd callback, while rename and delete call
 * the view model directly.
 */
package com.fendato.presentation.ai.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.ai.components.RagDesktopMenuItem
import com.fendato.presentation.ai.components.desktopMenuRowHorizontalPadding
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoSearchSheetBody
import com.fendato.presentation.shared.components.FendatoTextField

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_chat_history_title
import fendato.shared.generated.resources.ai_new_chat
import fendato.shared.generated.resources.ai_no_chats_match
import fendato.shared.generated.resources.ai_no_chats_yet
import fendato.shared.generated.resources.ai_recent_chats
import fendato.shared.generated.resources.ai_search_chats

import org.jetbrains.compose.resources.stringResource

/**
 * Horizontal inset used for rows and the section label on non-desktop platforms, where the sheet
 * itself adds no horizontal padding.
 */
private val SheetEdgePadding = 20.dp

/**
 * Sets the sheet's content padding to zero so each row can apply its own platform-specific inset,
 * and passes the sheet's closeAnd callback through to the menu content.
 */
@Composable
internal fun ChatHistorySheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
) {
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_chat_history_title),
        contentHorizontalPadding = 0.dp,
        scrollsContent = false,
    ) { closeAnd ->
        ChatHistoryMenuContent(viewModel, closeAnd)
    }
}

/**
 * closeAnd receives an action instead of being called with no arguments, so opening a session or
 * starting a new chat is handed to the container. Rename and delete are not routed through it.
 */
@Composable
internal fun ChatHistoryMenuContent(
    viewModel: RagViewModel,
    closeAnd: (() -> Unit) -> Unit,
) {
    val sessions by viewModel.sessions.collectAsState()
    val currentSessionId by viewModel.currentSessionId.collectAsState()
    // The query lives only in remembered local state, so it starts empty each time this content
    // enters composition.
    var searchQuery by remember { mutableStateOf("") }
    val rowHorizontalPadding =
        if (isDesktopPlatform()) desktopMenuRowHorizontalPadding else SheetEdgePadding
    val sectionLabelHorizontalPadding = if (isDesktopPlatform()) 0.dp else SheetEdgePadding

    // Recomputed only when the session list or the query changes. A blank query such as "  " keeps
    // every session. Otherwise the match is a case-insensitive substring test on the title, so
    // "rec" matches "Recipe ideas".
    val filteredSessions = remember(sessions, searchQuery) {
        if (searchQuery.isBlank()) sessions
        else sessions.filter { it.title.contains(searchQuery, ignoreCase = true) }
    }

    // Defined once and called from both layouts below, so desktop and mobile show the same label,
    // list and new-chat entry under their own search fields.
    val content: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.ai_recent_chats),
            modifier = Modifier.padding(horizontal = sectionLabelHorizontalPadding),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall,
        )
        Spacer(Modifier.height(8.dp))
        if (filteredSessions.isEmpty()) {
            // With no rows to show, a blank query means no sessions exist yet, while a non-blank
            // query means none matched.
            Text(
                text = if (searchQuery.isBlank()) {
                    stringResource(Res.string.ai_no_chats_yet)
                } else {
                    stringResource(Res.string.ai_no_chats_match)
                },
                modifier = Modifier.padding(
                    horizontal = rowHorizontalPadding,
                    vertical = 12.dp,
                ),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelSmall,
            )
        } else {
            Column {
                // A session is marked active when its id equals currentSessionId. This compares
                // the unfiltered current id, so the active session is only highlighted when it
                // passes the filter.
                filteredSessions.forEach { session ->
                    ChatSessionRow(
                        session = session,
                        isActive = session.id == currentSessionId,
                        onClick = { closeAnd { viewModel.loadSession(session.id) } },
                        onRename = { viewModel.renameSession(session.id, it) },
                        onDelete = { viewModel.deleteSession(session.id) },
                    )
                }
            }
        }

        val newChatIcon: @Composable () -> Unit = {
            Icon(
                Icons.Default.AutoAwesome,
                null,
                modifier = Modifier.size(20.dp),
            )
        }
        if (isDesktopPlatform()) {
            // On desktop the new-chat entry uses the desktop menu item style. Both branches clear
            // the chat through closeAnd.
            RagDesktopMenuItem(
                icon = newChatIcon,
                label = stringResource(Res.string.ai_new_chat),
                onClick = { closeAnd { viewModel.clearChat() } },
            )
        } else {
            FendatoBottomSheetOption(
                text = stringResource(Res.string.ai_new_chat),
                onClick = { closeAnd { viewModel.clearChat() } },
                leadingIcon = newChatIcon,
            )
        }
    }

    // On desktop the search field is drawn here with the row inset. Other platforms delegate the
    // field and its layout to FendatoSearchSheetBody.
    if (isDesktopPlatform()) {
        Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Spacer(Modifier.height(10.dp))
            FendatoTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                placeholder = stringResource(Res.string.ai_search_chats),
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = rowHorizontalPadding),
            )
            Spacer(Modifier.height(10.dp))
            content()
        }
    } else {
        FendatoSearchSheetBody(
            searchText = searchQuery,
            onSearchTextChange = { searchQuery = it },
            placeholder = stringResource(Res.string.ai_search_chats),
        ) {
            content()
        }
    }
}
