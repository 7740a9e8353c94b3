/*
 * Emits one map built from an array of id-to-block pairs; when an id repeats, the pair nearest the
 * end of the array wins.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.FlowCollector

internal class PairMapTransform {
    suspend fun transform(
        collector: FlowCollector<Map<String, DatabaseBlock>>,
        pairs: Array<Pair<String, DatabaseBlock>>
    ) {
        collector.emit(pairs.toMap())
    }
}
