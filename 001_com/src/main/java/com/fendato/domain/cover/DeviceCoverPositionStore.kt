/*
 * Tracks a position value for each note and cover image pair, backed by SettingsManager. Reads
 * check an in-memory state map, then settings, then the centered default, and cache the result.
 * Writes update the map before persisting, and flows derived from the map emit that pair's
 * changes.
 */
package com.fendato.domain.cover

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

const val CENTERED_COVER_POSITION = 0.5f

class DeviceCoverPositionStore(
    private val settingsManager: SettingsManager,
) {
    /**
     * Keyed by note id and image path, so one image on two notes keeps separate positions.
     */
    private val positionsByCover = MutableStateFlow<Map<Pair<String, String>, Float>>(emptyMap())

    fun currentPositionOf(noteId: String, coverImagePath: String): Float {
        val cover = noteId to coverImagePath
        positionsByCover.value[cover]?.let { return it }

        val savedPosition = settingsManager.getCoverImagePosition(noteId, coverImagePath)
            ?: CENTERED_COVER_POSITION

        // Cache the stored value unless another caller put one in first.
        positionsByCover.update { positions ->
            if (positions.containsKey(cover)) {
                positions
            } else {
                positions + (cover to savedPosition)
            }
        }
        return savedPosition
    }

    fun positionOf(noteId: String, coverImagePath: String): Flow<Float> {
        // Calling this first caches the entry, so collectors start from the saved or centered
        // value.
        val firstPosition = currentPositionOf(noteId, coverImagePath)
        return positionsByCover
            .map { positions -> positions[noteId to coverImagePath] ?: firstPosition }
            .distinctUntilChanged()
    }

    fun savePosition(noteId: String, coverImagePath: String, position: Float) {
        positionsByCover.update { positions ->
            positions + ((noteId to coverImagePath) to position)
        }
        settingsManager.saveCoverImagePosition(noteId, coverImagePath, position)
    }
}
