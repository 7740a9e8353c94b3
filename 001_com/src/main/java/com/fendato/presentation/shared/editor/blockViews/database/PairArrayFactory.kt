/*
 * Each call returns a new array of nulls, sized to the number of flows given, so there is one slot
 * per flow.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
internal class PairArrayFactory(
    private val flows: Array<Flow<Pair<String, DatabaseBlock>>>
) : () -> Array<Pair<String, DatabaseBlock>?> {
    override fun invoke(): Array<Pair<String, DatabaseBlock>?> = arrayOfNulls(flows.size)
}
