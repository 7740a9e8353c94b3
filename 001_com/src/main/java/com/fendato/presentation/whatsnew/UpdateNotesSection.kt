package com.fendato.presentation.whatsnew

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.StringResource

/**
 * A single feature section shown on the "What's New" screen.
 *
 * [heading] — short title shown as the section header (mandatory).
 * [whereToFind] — optional path instruction hint shown below the heading.
 * [description] — optional longer explanation text. Omit when not needed.
 * [items] — bullet items (use for simple sections). Omit when not needed.
 * [isNew] — marks the section as a new feature.
 * [screenshotPaths] — resource-relative paths to UI screenshot images.
 * [preview] — optional composable preview of the feature.
 */
class UpdateNotesSection(
    val heading: StringResource,
    val whereToFind: StringResource? = null,
    val description: StringResource? = null,
    val items: List<StringResource> = emptyList(),
    val isNew: Boolean = false,
    val screenshotPaths: List<String> = emptyList(),
    val preview: (@Composable () -> Unit)? = null,
)
