package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieSearchResult

/** The movie search, bound to the given editor. */
internal class MovieBlockEditorSearch(private val editor: MovieBlockEditor) :
    suspend (String) -> List<MovieSearchResult> {
    /**
     * Suspends as long as editor.search does and passes the query on unchanged.
     */
    override suspend fun invoke(query: String): List<MovieSearchResult> = editor.search(query)
}
