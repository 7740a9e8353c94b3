/*
 * A cold flow of tag lists: each time it is collected, it collects the source through a
 * PropertyTagsCollector built from the downstream collector and the property key.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.PropertyTagEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PropertyTagsFlow(
    private val source: Flow<List<PropertyTagEntity>>,
    private val propertyKey: String
) : Flow<List<PropertyTagEntity>> {
    override suspend fun collect(collector: FlowCollector<List<PropertyTagEntity>>) {
        source.collect(PropertyTagsCollector(collector, propertyKey))
    }
}
