package com.fendato.presentation.shared.editor.blockViews.movie

/** Placeholders until the movie and watchlist block editors land. */
class MovieBlockEditor
class WatchlistBlockEditor
