/*
 * Lists four file-private block parts: search, loading, card and nothing.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

private enum class MovieBlockPart { SEARCH, LOADING, CARD, NOTHING }
