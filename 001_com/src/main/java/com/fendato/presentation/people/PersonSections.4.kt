package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.painterResource

private val SectionTitleInset = 0.dp
private val DetailHeadingIconSize = 0.dp

// Unselected chip with a plus icon, used to add a detail.
@Composable
private fun DetailPill(text: String, onClick: () -> Unit) {
    PersonChoiceChip(
        text = text,
        selected = false,
        onClick = onClick,
        trailingIcon = painterResource(Res.drawable.plus),
        containerColor = personCardColor(),
    )
}

/**
 * Section header showing the kind's icon and display name in a muted
 * label style.
 */
@Composable
private fun DetailHeading(kind: PersonDetailKind) {
    // The icon and the text share one color, taken from the theme's onSurface at 60% alpha, so the
    // heading looks muted and follows the light or dark scheme.
    val color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    // The 6.dp bottom padding separates the heading from the content placed below it.
    Row(
        modifier = Modifier.padding(
            start = SectionTitleInset, end = SectionTitleInset, bottom = 6.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the Text beside it already gives the kind's
        // name, so screen readers announce it only once.
        Icon(
            painter = kindIcon(kind),
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(DetailHeadingIconSize),
        )
        Text(
            text = displayName(kind),
            style = MaterialTheme.typography.labelSmall,
            color = color,
        )
    }
}
