package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieCastMember
import com.fendato.presentation.shared.components.subtleFillColor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.logo_facebook
import fendato.shared.generated.resources.logo_imdb
import fendato.shared.generated.resources.logo_instagram
import fendato.shared.generated.resources.logo_x
import fendato.shared.generated.resources.user2
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.painterResource

private val MonthShortNames = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

/** A release or air date as shown in the details, e.g. "Mar 5, 2021". */
fun releaseDateText(date: LocalDate): String =
    "${MonthShortNames[date.month.ordinal]} ${date.day}, ${date.year}"

/** A season's number of episodes, e.g. "8 episodes". */
fun episodeCountText(count: Int): String = if (count == 1) "1 episode" else "$count episodes"

/** Colors of the details pages, taken from the theme. */
@Composable
internal fun detailsColors(): DetailsColors = DetailsColors(
    text = MaterialTheme.colorScheme.onSurface,
    secondaryText = MaterialTheme.colorScheme.outline,
    panel = subtleFillColor(),
    chipBackground = chipContainerColor(),
)

/**
 * A long text cut to [collapsedLines] lines; when it is cut, a click on it shows it whole and a
 * second click cuts it again.
 */
@Composable
internal fun MovieReadMoreText(text: String, color: Color, collapsedLines: Int) {
    var isExpanded by remember(text) { mutableStateOf(false) }
    var isCut by remember(text) { mutableStateOf(false) }
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodyLarge,
        maxLines = if (isExpanded) Int.MAX_VALUE else collapsedLines,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { if (!isExpanded) isCut = it.hasVisualOverflow },
        modifier = Modifier.clickable(enabled = isCut || isExpanded) { isExpanded = !isExpanded },
    )
}

/** The IMDb page at [path] (e.g. "title/tt0111161" or "name/nm0000151"). */
internal fun imdbLinkOf(path: String): MovieLink =
    MovieLink(label = "IMDb", address = "https://www.imdb.com/$path", icon = Res.drawable.logo_imdb)

/** Links to the social profiles whose handles are not blank, in the order Instagram, Facebook, X. */
internal fun socialLinksOf(instagramHandle: String, facebookHandle: String, xHandle: String): List<MovieLink> = listOfNotNull(
    instagramHandle.takeIf { it.isNotBlank() }
        ?.let { MovieLink("Instagram", "https://www.instagram.com/$it", Res.drawable.logo_instagram) },
    facebookHandle.takeIf { it.isNotBlank() }
        ?.let { MovieLink("Facebook", "https://www.facebook.com/$it", Res.drawable.logo_facebook) },
    xHandle.takeIf { it.isNotBlank() }
        ?.let { MovieLink("X", "https://x.com/$it", Res.drawable.logo_x, keepsIconColors = false) },
)

/** One chip per link; a click opens its address. */
@Composable
internal fun MovieLinkChips(
    links: List<MovieLink>,
    pillBackground: Color,
    pillText: Color,
    modifier: Modifier = Modifier,
) {
    val uriHandler = LocalUriHandler.current
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        links.forEach { link ->
            MovieChip(
                label = link.label,
                onClick = { runCatching { uriHandler.openUri(link.address) } },
                modifier = Modifier.height(movieChipHeight()),
                background = pillBackground,
                contentColor = pillText,
                leading = {
                    if (link.keepsIconColors) {
                        Image(painterResource(link.icon), contentDescription = null, modifier = Modifier.size(14.dp))
                    } else {
                        Icon(painterResource(link.icon), contentDescription = null, modifier = Modifier.size(14.dp), tint = pillText)
                    }
                },
            )
        }
    }
}

/** A cast member's headshot at 2:3; a person icon stands in while there is none. */
@Composable
internal fun MoviePersonPhoto(member: MovieCastMember, colors: DetailsColors, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .aspectRatio(2f / 3f)
            .clip(RoundedCornerShape(PosterCornerRadius))
            .background(colors.chipBackground),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(Res.drawable.user2),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(0.4f),
            tint = colors.secondaryText,
        )
        if (member.photoFilePath != null || member.photoUrl != null) {
            MovieImage(member.photoFilePath, member.photoUrl, Modifier.fillMaxSize())
        }
    }
}
