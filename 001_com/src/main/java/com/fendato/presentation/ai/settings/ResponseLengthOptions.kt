/*
 * Defines the fixed set of response-length choices, each pairing a localised label and subtitle
 * resource from the generated Res strings with a token count.
 */
package com.fendato.presentation.ai.settings

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_response_length_balanced
import fendato.shared.generated.resources.ai_response_length_balanced_subtitle
import fendato.shared.generated.resources.ai_response_length_long
import fendato.shared.generated.resources.ai_response_length_long_subtitle
import fendato.shared.generated.resources.ai_response_length_max
import fendato.shared.generated.resources.ai_response_length_max_subtitle
import fendato.shared.generated.resources.ai_response_length_short
import fendato.shared.generated.resources.ai_response_length_short_subtitle

/**
 * Entries run from the smallest to the largest token count, each one double the one before: 512,
 * 1024, 2048, 4096. The list is read-only, so adding a choice means adding another
 * ResponseLengthOption here along with its two string resources.
 */
val responseLengthOptions = listOf(
    ResponseLengthOption(
        label    = Res.string.ai_response_length_short,
        subtitle = Res.string.ai_response_length_short_subtitle,
        tokens   = 512,
    ),
    ResponseLengthOption(
        label    = Res.string.ai_response_length_balanced,
        subtitle = Res.string.ai_response_length_balanced_subtitle,
        tokens   = 1024,
    ),
    ResponseLengthOption(
        label    = Res.string.ai_response_length_long,
        subtitle = Res.string.ai_response_length_long_subtitle,
        tokens   = 2048,
    ),
    ResponseLengthOption(
        label    = Res.string.ai_response_length_max,
        subtitle = Res.string.ai_response_length_max_subtitle,
        tokens   = 4096,
    ),
)
