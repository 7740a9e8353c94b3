package com.fendato.presentation.properties

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The custom properties of the active space and the saved tags of each property, keyed by the
 * tag's property key. Deletes run on [appScope] so they finish when the screen closes.
 */
class PropertiesViewModel(
    private val repository: NoteRepository,
    private val appScope: CoroutineScope,
) : ViewModel() {
    val customProperties: StateFlow<List<CustomPropertyEntity>> = repository.getCustomProperties()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val tagsByProperty: StateFlow<Map<String, List<PropertyTagEntity>>> = repository.allPropertyTags
        .map { tags -> tags.groupBy { it.propertyKey } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /** Deletes the property together with its saved tags. */
    fun deleteProperty(propertyId: String) {
        val tagIds = tagsByProperty.value[propertyId].orEmpty().map { it.tagId }
        appScope.launch { repository.deleteCustomPropertiesAndTags(listOf(propertyId), tagIds) }
    }

    fun deleteTag(tagId: String) {
        appScope.launch { repository.deleteCustomPropertiesAndTags(emptyList(), listOf(tagId)) }
    }
}
