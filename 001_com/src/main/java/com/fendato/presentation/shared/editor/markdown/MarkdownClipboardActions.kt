package com.fendato.presentation.shared.editor.markdown

/**
 * The focused text field's own clipboard handling, which the text context menu tries before the
 * platform's: copy and cut return true when they took the selection as markdown. The field sets
 * these while it has a selection; null means the menu falls back to the plain action.
 */
class MarkdownClipboardActions {
    var copySelection: (() -> Boolean)? = null
    var cutSelection: (() -> Boolean)? = null
    var deleteSelection: (() -> Unit)? = null
}
