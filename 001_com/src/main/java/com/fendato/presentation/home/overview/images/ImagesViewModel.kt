package com.fendato.presentation.home.overview.images

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.home.overview.monthYearOf
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The images of the active space grouped by month, newest first. */
class ImagesViewModel(repository: NoteRepository) : ViewModel() {
    val groupedBlocks: StateFlow<List<ImageGroup>> = repository.getAllImagesFlow().map { images ->
        images.sortedByDescending { it.noteCreatedAt }.groupBy { monthYearOf(it.noteCreatedAt) }.map { (monthYear, entities) ->
            ImageGroup(monthYear, entities.first().noteCreatedAt, entities.map { ImageBlock(it.blockId, it.localFilePath, it.sourceUrl) })
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
