/*
 * Turns one of three desktop cursor choices into an AWT cursor and installs it as the hover
 * pointer icon through a Compose modifier. With overrideDescendants false, child elements may set
 * their own hover icons.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import java.awt.Cursor

@OptIn(ExperimentalComposeUiApi::class)
internal fun Modifier.desktopPointerCursor(
  cursor: DesktopCursor,
  overrideDescendants: Boolean = false,
): Modifier =
  pointerHoverIcon(
    icon =
      PointerIcon(
        when (cursor) {
          DesktopCursor.HAND -> Cursor(Cursor.HAND_CURSOR)
          // The north and east resize cursors cover the vertical and horizontal cases, and the
          // when expression must handle every DesktopCursor value.
          DesktopCursor.RESIZE_VERTICAL -> Cursor(Cursor.N_RESIZE_CURSOR)
          DesktopCursor.RESIZE_HORIZONTAL -> Cursor(Cursor.E_RESIZE_CURSOR)
        }
      ),
    overrideDescendants = overrideDescendants,
  )
