package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.unit.dp
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

/**
 * Three-slot policy: rating, full status and short status.
 *
 * The rating is placed at the start and the status at the end, both vertically centered.
 * The short status is used when rating + gap + full status is wider than [Constraints.maxWidth].
 */
internal object RatingBesideStatusMeasurePolicy : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Slots follow content order (rating, full status, short status); each must hold a child,
        // or first() throws.
        val ratingMeasurables = measurables[0]
        val fullMeasurables = measurables[1]
        val shortMeasurables = measurables[2]
        // Dropping minimums lets children take their natural size, so the width check compares
        // real content.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val ratingPlaceable = ratingMeasurables.first().measure(looseConstraints)
        val gapPx = RatingStatusGap.roundToPx()
        val fullStatusPlaceable = fullMeasurables.first().measure(looseConstraints)
        // Example in px: maxWidth 200, rating 80, gap 8, full status 120 gives 208 > 200, so the
        // short status is used.
        val useShortStatus =
            (ratingPlaceable.width + gapPx + fullStatusPlaceable.width) > constraints.maxWidth
        val statusPlaceable =
            if (useShortStatus) {
                shortMeasurables.first().measure(looseConstraints)
            } else {
                fullStatusPlaceable
            }
        return layout(constraints.maxWidth, constraints.maxHeight) {
            ratingPlaceable.place(0, (constraints.maxHeight - ratingPlaceable.height) / 2)
            statusPlaceable.place(
                x = constraints.maxWidth - statusPlaceable.width,
                y = (constraints.maxHeight - statusPlaceable.height) / 2,
            )
        }
    }
}

/** Space between the rating and the status beside it. */
private val RatingStatusGap = 8.dp
