/*
 * Sets the forced blur fallback flag from each emitted fade style; it is true only for "FALLBACK".
 */
package com.fendato.presentation

import com.fendato.presentation.shared.components.isBlurFallbackForced
import kotlinx.coroutines.flow.FlowCollector

private object BlurFallbackCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        isBlurFallbackForced().value = value == "FALLBACK"
    }
}
