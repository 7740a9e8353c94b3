/*
 * Draws an editable five-star rating as tappable star icons on a rounded, tinted background, and
 * reports each pick through onChange in half-star units.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.star
import org.jetbrains.compose.resources.painterResource

/**
 * Five stars on [background] for a rating in half stars ([halfStars] 1 to 10, null for none).
 * A click on a star picks that many whole stars; a click on the star already picked clears it.
 */
@Composable
internal fun StarRatingPicker(
    halfStars: Int?,
    background: Color,
    onChange: (Int?) -> Unit,
) {
    Row(
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(background).padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        (1..5).forEach { star ->
            val isFilled = (halfStars ?: 0) >= star * 2
            // Only even values or null are ever sent: star n sends 2n, or null when the rating is
            // already exactly 2n. An odd rating such as 5 fills two stars, and a tap on star 3
            // then sends 6 rather than clearing. Unfilled stars use the outline colour at 40%
            // alpha.
            Icon(
                painter = painterResource(Res.drawable.star),
                contentDescription = null,
                modifier = Modifier.size(20.dp).clickable { onChange(if (halfStars == star * 2) null else star * 2) },
                tint = if (isFilled) RatingStarColor else MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
            )
        }
    }
}
