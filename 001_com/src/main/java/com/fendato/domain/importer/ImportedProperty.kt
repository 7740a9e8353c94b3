/*
 * Pairs a front matter value with the built-in or custom property destination it is imported into.
 */
package com.fendato.domain.importer

import androidx.compose.runtime.internal.StabilityInferred
import com.fendato.domain.importer.markdown.FrontMatterValue

@StabilityInferred(parameters = 1)
data class ImportedProperty(
    val destination: PropertyDestination,
    val value: FrontMatterValue,
)
