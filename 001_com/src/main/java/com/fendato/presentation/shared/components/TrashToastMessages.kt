package com.fendato.presentation.shared.components

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_could_not_move_to_trash
import fendato.shared.generated.resources.message_could_not_restore
import fendato.shared.generated.resources.message_moved_to_trash
import fendato.shared.generated.resources.message_restored
import org.jetbrains.compose.resources.getString

/**
 * Toast messages for trash/restore. The note title is passed through [loadNoteTitleNames] and [NoteTitleNames.shown]
 * each time a message is built.
 */
suspend fun couldNotMoveToTrashMessage(): String = getString(Res.string.message_could_not_move_to_trash)

/**
 * The title names load again on every call, so each message uses the names current when it is
 * built.
 */
suspend fun movedToTrashMessage(title: String): String =
    getString(Res.string.message_moved_to_trash, loadNoteTitleNames().shown(title))

suspend fun couldNotRestoreMessage(): String = getString(Res.string.message_could_not_restore)

/**
 * Same title handling as movedToTrashMessage; both failure messages take no title.
 */
suspend fun restoredMessage(title: String): String =
    getString(Res.string.message_restored, loadNoteTitleNames().shown(title))
