/*
 * Renders a decimal text field for one numeric filter value, with a unit label at its end. The
 * field keeps the typed text in local state and reports each parsed value, capped at an optional
 * maximum, back to the caller.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.subtleFillColor

private val FilterValueShape = RoundedCornerShape(12.dp)

@Composable
private fun WatchlistFilterNumberValue(
    number: Double?,
    placeholder: String,
    unit: String,
    highestNumber: Double? = null,
    onNumberChange: (Double?) -> Unit,
) {
    // Without a key, remember seeds the text only on first composition, with an empty string for a
    // null number, so a later change to number does not overwrite what the user typed.
    var text by remember { mutableStateOf(number?.let(::numberText).orEmpty()) }

    // The raw text is always kept, even when it fails to parse. Then onNumberChange gets null.
    // With highestNumber 10.0, text parsing to 25.0 stays on screen but reports 10.0.
    FendatoTextField(
        value = text,
        onValueChange = { value ->
            text = value
            NumberUtils.parseFlexibleNumber(value)
                ?.let { parsed ->
                    highestNumber?.let(parsed::coerceAtMost) ?: parsed
                }
                .also(onNumberChange)
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = placeholder,
        keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
            ),
        trailingContent = {
            BasicText(
                text = unit,
                style =
                    MaterialTheme.typography.bodyLarge.copy(
                        color =
                            MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
            )
        },
    )
}
