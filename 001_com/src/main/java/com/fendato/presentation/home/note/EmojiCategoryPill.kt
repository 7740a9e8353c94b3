/*
 * Provides pieces for the emoji category tabs: a label shortener and the pill that shows one
 * label. A name without " & " comes back whole. The pill is stateless: selection and the click
 * come from its caller, and its background is blurred through the HazeState it receives.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.noRippleClickable
import dev.chrisbanes.haze.HazeState

/**
 * Fifty-percent corners round both ends of the pill fully.
 */
private val PillShape = RoundedCornerShape(50)

/** Short tab label of an emoji group: the part before " & " ("Smileys & Emotion" → "Smileys"). */
internal fun emojiGroupLabel(groupName: String): String = groupName.substringBefore(" & ")

/** Tab pill of one emoji category; the selected one is filled with the primary colour. */
@Composable
internal fun EmojiCategoryPill(title: String, isSelected: Boolean, hazeState: HazeState, onSelect: () -> Unit) {
    // Read once, so the fill and text colour come from the same scheme.
    val colors = MaterialTheme.colorScheme
    // Clipping first keeps the blur and the click area inside the round shape. An unselected pill
    // is transparent, so the blur shows through.
    Surface(
        modifier = Modifier.clip(PillShape).fendatoBlur(hazeState, FendatoBlur.regular).noRippleClickable(onSelect),
        shape = PillShape,
        color = if (isSelected) colors.primary else Color.Transparent,
    ) {
        Text(
            title,
            color = if (isSelected) colors.onPrimary else colors.onSurface,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}
