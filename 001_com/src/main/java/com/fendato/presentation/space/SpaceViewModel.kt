package com.fendato.presentation.space

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import kotlinx.coroutines.launch

/** Switches the active space. */
class SpaceViewModel(
    private val spaceRepository: SpaceRepository,
    private val activeSpaceStore: ActiveSpaceStore,
) : ViewModel() {
    /** Makes [spaceId] the active space, adding its row first when this device lacks it. */
    fun openSpace(spaceId: String) {
        viewModelScope.launch {
            spaceRepository.ensureSpaceExists(spaceId)
            activeSpaceStore.setActiveSpace(spaceId)
        }
    }
}
