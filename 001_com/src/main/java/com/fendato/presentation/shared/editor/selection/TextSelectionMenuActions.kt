/*
 * Bundles optional selection menu callbacks; each defaults to null, and toggleFormat receives a
 * String.
 */
package com.fendato.presentation.shared.editor.selection

class TextSelectionMenuActions(
    val copy: (() -> Unit)? = null,
    val cut: (() -> Unit)? = null,
    val paste: (() -> Unit)? = null,
    val delete: (() -> Unit)? = null,
    val selectAll: (() -> Unit)? = null,
    val toggleFormat: ((String) -> Unit)? = null,
)
