package com.fendato.presentation.settings.cloud

import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringResource

/**
 * Words that are put together outside the view and only turned into text
 * once they reach a `@Composable`.
 */
sealed interface CloudText {
    /** A phrase, with the arguments formatted into it. */
    data class Phrase(
        val resource: StringResource,
        val arguments: List<Any> = emptyList(),
    ) : CloudText

    /** A plural phrase, chosen by [count]. */
    data class Counted(
        val resource: PluralStringResource,
        val count: Int,
    ) : CloudText
}
