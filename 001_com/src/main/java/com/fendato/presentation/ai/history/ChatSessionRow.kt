/*
 * Renders one chat session in a history list as a selectable option row, with a trailing options
 * button that leads to rename and delete actions. The row's title comes from shownChatTitle and
 * its subtitle is the text of the session's last message. Three remembered flags drive the flow.
 * The button sets showMenu, the menu or sheet raises showRenameDialog or showDeleteConfirm, and
 * each dialog calls onRename or onDelete before clearing its own flag. Desktop platforms get a
 * dropdown anchored in the button's Box. Other platforms get a bottom-sheet row plus
 * ChatSessionOptionsBottomSheet, which reports the chosen action back through callbacks.
 */
package com.fendato.presentation.ai.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.chat.ChatSession
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.components.ModelOptionCard
import com.fendato.presentation.ai.components.clickableWithoutMobileRipple
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.shownChatTitle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_chat_name
import fendato.shared.generated.resources.ai_chat_options
import fendato.shared.generated.resources.ai_chat_options_title
import fendato.shared.generated.resources.ai_delete_this_chat
import fendato.shared.generated.resources.ai_delete_this_chat_message
import fendato.shared.generated.resources.ai_rename
import fendato.shared.generated.resources.ai_rename_chat
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_save
import org.jetbrains.compose.resources.stringResource

/**
 * The row never changes the session itself. Renaming and deletion happen only through onRename,
 * which receives the edited text, and onDelete. isActive only controls the selected styling of the
 * row.
 */
@Composable
fun ChatSessionRow(
    session: ChatSession,
    isActive: Boolean,
    onClick: () -> Unit,
    onRename: (String) -> Unit,
    onDelete: () -> Unit
) {
    // The flags are remembered per row instance, so each row keeps its own menu and dialog state.
    // The desktop menu items clear showMenu before raising a dialog flag.
    var showMenu by remember { mutableStateOf(false) }
    var showRenameDialog by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Read on each composition, this value chooses both the row component and where the menu
    // lives: a dropdown inside the button on desktop, or a separate bottom sheet below the row
    // elsewhere.
    val isDesktop = isDesktopPlatform()
    // Trailing "more" button; on desktop it also hosts the dropdown menu, elsewhere a bottom sheet is used.
    val menuOptionsButton: @Composable () -> Unit = {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Clicking the icon only sets showMenu. The desktop dropdown below and
            // ChatSessionOptionsBottomSheet further down both read that same flag, so what opens
            // depends on the platform.
            IconTooltip(
                text = stringResource(Res.string.ai_chat_options)
            ) {
                Icon(
                    Icons.Default.MoreVert, stringResource(Res.string.ai_chat_options),
                    modifier = Modifier
                        .size(20.dp)
                        .clickableWithoutMobileRipple { showMenu = true },
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )
            }
            // The dropdown sits inside the TopStart-aligned Box so it is positioned from the icon.
            // On non-desktop platforms nothing is composed here, and the bottom sheet reacts to
            // showMenu instead.
            if (isDesktop) {
                FendatoDesktopMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false },
                ) {
                    // Clearing showMenu before raising the dialog flag means the dropdown does not
                    // stay expanded behind the rename dialog.
                    DropdownMenuItem(
                        text = { Text(stringResource(Res.string.ai_rename)) },
                        onClick = {
                            showMenu = false
                            showRenameDialog = true
                        }
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(Res.string.common_delete)) },
                        onClick = {
                            showMenu = false
                            showDeleteConfirm = true
                        }
                    )
                }
            }
        }
    }

    // Title and subtitle are computed once and shared by both row variants. With no messages,
    // lastOrNull yields null and the subtitle falls back to an empty string. For example, a chat
    // with no messages yet shows its title with a blank subtitle.
    val optionTitle = shownChatTitle(session.title)
    val optionSubtitle = session.messages.lastOrNull()?.text ?: ""
    if (isDesktop) {
        FendatoDesktopMenuOption(
            text = optionTitle,
            subtitle = optionSubtitle,
            selected = isActive,
            onClick = onClick,
            trailingContent = menuOptionsButton,
        )
    } else {
        // On non-desktop, title and subtitle are each limited to one line, so long chat names or
        // long last messages do not make the row taller.
        FendatoBottomSheetOption(
            text = optionTitle,
            subtitle = optionSubtitle,
            selected = isActive,
            onClick = onClick,
            trailingContent = menuOptionsButton,
            maxLines = 1,
            subtitleMaxLines = 1,
        )
    }

    // The sheet is composed for every row on non-desktop but only appears when expanded is true.
    // Its rename and delete callbacks only raise the dialog flags. showMenu is cleared only
    // through onDismiss.
    if (!isDesktop) {
        ChatSessionOptionsBottomSheet(
            expanded = showMenu,
            onDismiss = { showMenu = false },
            onRenameClick = { showRenameDialog = true },
            onDeleteClick = { showDeleteConfirm = true },
        )
    }

    // The dialog content exists only while the flag is true, so closing it drops titleInput's
    // remembered state. Reopening seeds the field again from the current title.
    if (showRenameDialog) {
        val shownTitle = shownChatTitle(session.title)
        // remember has no key, so the initial text is taken from shownTitle when the dialog enters
        // composition. A title change while the dialog is open does not reset the field.
        var titleInput by remember { mutableStateOf(shownTitle) }
        FendatoAlertDialog(
            onDismissRequest = { showRenameDialog = false },
            title = stringResource(Res.string.ai_rename_chat),
        ) {
            // Submitting from the keyboard does the same as Save. It passes titleInput exactly as
            // typed to onRename, then closes the dialog.
            FendatoTextField(
                value = titleInput,
                onValueChange = { titleInput = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(Res.string.ai_chat_name),
                singleLine = true,
                onSubmit = {
                    onRename(titleInput)
                    showRenameDialog = false
                }
            )
            Spacer(modifier = Modifier.height(20.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel, like dismissing the dialog, only clears the flag. onRename is not called
                // and the edited text is discarded.
                FendatoButtonSecondary(
                    stringResource(Res.string.common_cancel),
                    modifier = Modifier.weight(1f),
                    onClick = { showRenameDialog = false }
                )
                FendatoButtonPrimary(
                    stringResource(Res.string.common_save),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        onRename(titleInput)
                        showRenameDialog = false
                    })
            }
        }
    }

    // Deletion goes through this confirmation dialog. onDelete is called only from the
    // error-colored button below, and cancel or dismiss just clear the flag.
    if (showDeleteConfirm) {
        FendatoAlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = stringResource(Res.string.ai_delete_this_chat)
        ) {
            Text(
                text = stringResource(Res.string.ai_delete_this_chat_message),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
            Spacer(modifier = Modifier.height(20.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                FendatoButtonSecondary(
                    stringResource(Res.string.common_cancel),
                    modifier = Modifier.weight(1f),
                    onClick = { showDeleteConfirm = false },
                )
                // A plain Material Button with the theme's error container and onError content
                // colors marks the destructive action. Its height and corner shape are set
                // explicitly here. onDelete runs before the flag is cleared, within the same click
                // handler.
                Button(
                    onClick = { onDelete(); showDeleteConfirm = false },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = FendatoShadowElevation.None,
                    )
                ) {
                    Text(
                        text = stringResource(Res.string.common_delete),
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }
    }
}

/**
 * Holds no state of its own. Visibility comes entirely from expanded, and the chosen action is
 * forwarded through onRenameClick or onDeleteClick to the row, which then raises the matching
 * dialog flag.
 */
@Composable
private fun ChatSessionOptionsBottomSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onRenameClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // The content lambda receives closeAnd from FendatoBottomSheet. Each option card passes its
    // action to closeAnd rather than calling it directly, and the close button uses the same
    // helper.
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_chat_options_title)
    ) { closeAnd ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ModelOptionCard(
                icon = {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
                    )
                },
                title = stringResource(Res.string.ai_rename),
                subtitle = null,
                onClick = { closeAnd { onRenameClick() } }
            )

            Spacer(modifier = Modifier.height(10.dp))

            ModelOptionCard(
                icon = {
                    Icon(
                        Icons.Outlined.DeleteForever,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
                    )
                },
                title = stringResource(Res.string.common_delete),
                subtitle = null,
                onClick = { closeAnd { onDeleteClick() } }
            )

            // Calls closeAnd with an empty block, so nothing is forwarded to the row and no dialog
            // flag is raised.
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_close),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                onClick = { closeAnd { } }
            )
        }
    }
}
