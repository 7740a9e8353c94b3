/*
 * Shows a popup menu of actions for a link the user right-clicked in the editor, with rows chosen
 * by the kind of link. The link and the click position come from the shared LinkHoverState, and
 * MenuAtClickPositionProvider anchors the popup at that position. Each link kind gets two rows:
 * one that opens or acts on the target and one that copies it. Every row calls
 * hoverState.closeMenu() before its action, and dismissing the popup calls it too. Web, email and
 * phone actions and all copying go through rememberWebLinkActions, while opening a note is passed
 * to the caller's onOpenNoteLink.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.FendatoPopupMenuRow
import com.fendato.presentation.shared.components.FendatoPopupMenuSurface
import com.fendato.presentation.shared.components.MenuAtClickPositionProvider

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.editor_call_number
import fendato.shared.generated.resources.editor_copy_email
import fendato.shared.generated.resources.editor_copy_link_sentence_case
import fendato.shared.generated.resources.editor_copy_number
import fendato.shared.generated.resources.editor_open_link
import fendato.shared.generated.resources.editor_open_note
import fendato.shared.generated.resources.editor_send_email

import org.jetbrains.compose.resources.stringResource

/**
 * Renders the right-click link context menu as a popup positioned at the click location.
 *
 * Nothing is shown while [LinkHoverState.rightClickedLink] is null.
 *
 * @param hoverState Shared hover/context-menu state.
 * @param onOpenNoteLink Called when the user taps "Open note" on a note-link menu. Receives the
 *   note id. Defaults to a no-op.
 * @param findNote Resolves a note id to its [NoteMetadataEntity] for display-title lookup.
 *   May return null. Defaults to always returning null.
 */
@Composable
fun LinkContextMenu(
    hoverState: LinkHoverState,
    onOpenNoteLink: (noteId: String) -> Unit = {},
    findNote: (noteId: String) -> NoteMetadataEntity? = { null },
) {
    // Returning here skips every later composable call, including rememberWebLinkActions, so those
    // run only while a link is right-clicked.
    val link = hoverState.rightClickedLink ?: return
    val webLinkActions = rememberWebLinkActions()
    val clickPos = hoverState.rightClickPosition
    // Keyed on the click position, so a new provider is built only when the click moves. toInt
    // truncates the fractional pixel, so an x of 120.7 becomes 120.
    val positionProvider = remember(clickPos) {
        MenuAtClickPositionProvider(IntOffset(clickPos.x.toInt(), clickPos.y.toInt()))
    }

    // The 1 dp box gives the Popup a parent in the layout without taking visible space. Actual
    // placement comes from the position provider.
    Box(modifier = Modifier.size(1.dp), contentAlignment = Alignment.TopStart) {
        // A focusable popup takes focus. Its dismiss lambda is remembered per hoverState, so the
        // same instance is reused across recompositions.
        Popup(
            popupPositionProvider = positionProvider,
            onDismissRequest = remember(hoverState) { { hoverState.closeMenu() } },
            properties = PopupProperties(focusable = true),
        ) {
            FendatoPopupMenuSurface {
                // Each branch emits exactly two rows. Each row's click lambda is remembered with
                // the link among its keys, so a different link yields a lambda that captures its
                // own value.
                when (link) {
                    is HoveredLink.Web -> {
                        val openText = stringResource(Res.string.editor_open_link)
                        FendatoPopupMenuRow(
                            label = openText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    // The menu is closed before the external action runs, so it
                                    // never stays open over the browser or after a copy.
                                    hoverState.closeMenu()
                                    webLinkActions.openLink(link.url)
                                }
                            },
                        )
                        val copyText = stringResource(Res.string.editor_copy_link_sentence_case)
                        FendatoPopupMenuRow(
                            label = copyText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    // Copies the raw URL string unchanged.
                                    webLinkActions.copyLink(link.url)
                                }
                            },
                        )
                    }

                    is HoveredLink.Note -> {
                        val untitled = stringResource(Res.string.common_untitled)
                        // The lookup runs on every recomposition of this branch because it is not
                        // remembered. With the default findNote it always yields null, so the
                        // title becomes the untitled label.
                        val note = findNote(link.noteId)
                        // Falls back to the untitled label when the note is missing or its title is blank.
                        val displayTitle = note?.title?.takeIf { it.isNotBlank() } ?: untitled
                        val openNoteText = stringResource(Res.string.editor_open_note)
                        FendatoPopupMenuRow(
                            label = openNoteText,
                            onClick = remember(hoverState, link, onOpenNoteLink) {
                                {
                                    hoverState.closeMenu()
                                    // Only the note id is passed on. Title resolution matters only
                                    // for the copy row.
                                    onOpenNoteLink(link.noteId)
                                }
                            },
                        )
                        // Copy produces a Markdown fendato:// link using the note's display title.
                        val copyLinkText = stringResource(Res.string.editor_copy_link_sentence_case)
                        FendatoPopupMenuRow(
                            label = copyLinkText,
                            onClick = remember(hoverState, link, displayTitle, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    webLinkActions.copyLink("[$displayTitle](fendato://note/${link.noteId})")
                                }
                            },
                        )
                    }

                    is HoveredLink.Email -> {
                        val sendEmailText = stringResource(Res.string.editor_send_email)
                        FendatoPopupMenuRow(
                            label = sendEmailText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    // Hands the bare address to openEmail, which decides how to
                                    // build and launch the mail action.
                                    webLinkActions.openEmail(link.email)
                                }
                            },
                        )
                        val copyEmailText = stringResource(Res.string.editor_copy_email)
                        FendatoPopupMenuRow(
                            label = copyEmailText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    // The email is copied through copyLink as the plain address,
                                    // with no scheme added.
                                    webLinkActions.copyLink(link.email)
                                }
                            },
                        )
                    }

                    is HoveredLink.Phone -> {
                        val callText = stringResource(Res.string.editor_call_number)
                        FendatoPopupMenuRow(
                            label = callText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    // The phone string is passed as stored in the link, without
                                    // reformatting here.
                                    webLinkActions.openPhone(link.phone)
                                }
                            },
                        )
                        val copyNumberText = stringResource(Res.string.editor_copy_number)
                        FendatoPopupMenuRow(
                            label = copyNumberText,
                            onClick = remember(hoverState, link, webLinkActions) {
                                {
                                    hoverState.closeMenu()
                                    // Copies the number through the same copyLink path used for
                                    // URLs, as plain text.
                                    webLinkActions.copyLink(link.phone)
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}
