/*
 * Forwards each emitted tag list downstream, keeping only tags whose propertyKey equals the
 * configured key.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.PropertyTagEntity
import kotlinx.coroutines.flow.FlowCollector

class PropertyTagsCollector(
    private val downstream: FlowCollector<List<PropertyTagEntity>>,
    private val propertyKey: String,
) : FlowCollector<List<PropertyTagEntity>> {
    override suspend fun emit(value: List<PropertyTagEntity>) {
        // An empty result is still emitted.
        downstream.emit(value.filter { it.propertyKey == propertyKey })
    }
}
