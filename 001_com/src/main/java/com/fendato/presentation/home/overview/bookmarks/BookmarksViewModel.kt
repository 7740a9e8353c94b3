package com.fendato.presentation.home.overview.bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** The bookmarks of the active space grouped by month, and adding a URL to the Inbox note. */
class BookmarksViewModel(
    val repository: NoteRepository,
    internal val activeSpaceStore: ActiveSpaceStore,
) : ViewModel() {
    /** The note each bookmark block sits in, by block id. */
    internal val blockSourceMap = mutableMapOf<String, String>()
    internal val _groupedBlocks = MutableStateFlow<List<BookmarkGroup>>(emptyList())
    val groupedBlocks: StateFlow<List<BookmarkGroup>> = _groupedBlocks.asStateFlow()
    internal val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        viewModelScope.launch { activeSpaceStore.activeSpaceId.collectLatest { SpaceSessionStarter(this@BookmarksViewModel)(it) } }
    }

    /** Follows the bookmarks of [spaceId] until the space changes. */
    internal suspend fun startSessionForSpace(spaceId: String) {
        val loading = BookmarksLoadingHandler(this)
        flow { LatestBookmarksTransform(this@BookmarksViewModel)(this, spaceId) }.collect { loading(it) }
    }

    fun fetchMissingMetadata(blockId: String, url: String, noteId: String) {
        viewModelScope.launch(Dispatchers.IO) { insertBookmarkWithUrl(url, noteId, blockId) }
    }

    /** Appends a bookmark for [url] to the Inbox note, then fills in the page's title and image. */
    fun addBookmark(url: String) {
        viewModelScope.launch(Dispatchers.IO) { InsertBookmarkWithUrl(this@BookmarksViewModel, url).run() }
    }
}
