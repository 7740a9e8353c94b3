package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieCastMember
import com.fendato.domain.model.MoviePerson
import com.fendato.domain.model.MoviePersonRole
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.editor.defaultBlockShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.movie_person_best_known_for
import fendato.shared.generated.resources.movie_person_biography
import fendato.shared.generated.resources.movie_person_birthplace
import fendato.shared.generated.resources.movie_person_born
import fendato.shared.generated.resources.movie_person_died
import fendato.shared.generated.resources.movie_person_known_for
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

// Person detail sheet: the headshot with the person's facts beside it, then the biography,
// the "Best known for" titles and the link chips; on phone a full-width Close button ends it.

/**
 * One person's page. [member] is the tapped cast entry — its name is the fallback title and it
 * supplies the headshot — and [personId] is the id the details are loaded with. A tapped
 * "Best known for" title opens [MovieTitlePreviewDialog] over this sheet, which stays open
 * behind it.
 */
@Composable
internal fun MoviePersonSheet(
    member: MovieCastMember,
    personId: Long,
    onDismiss: () -> Unit,
) {
    val titleSource = koinInject<MovieTitleSource>()
    val livePerson = rememberLiveTmdbLoad(personId) { titleSource.loadPerson(personId) }
    // The "Best known for" title currently previewed over this sheet, if any.
    var titleToPreview by remember { mutableStateOf<MovieTitleToPreview?>(null) }
    // Null while loading and also when the load ends without a person; the header and body both
    // branch on it, and livePerson tells these two cases apart.
    val person = livePerson.loadedValue
    val colors = detailsColors()
    // The title falls back to the cast entry's name until the person loads, and also when the
    // loaded name is blank.
    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = person?.name?.takeIf { it.isNotBlank() } ?: member.name,
        contentHorizontalPadding = 0.dp,
        desktopMaxWidth = PersonSheetDesktopWidth,
    ) { closeAnd ->
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(top = 4.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(PersonSectionGap),
        ) {
            MoviePersonHeader(member, person, livePerson)

            // Body placeholders while the details load; the text sections appear once they arrive.
            if (livePerson.load == LiveTmdbLoad.Loading) MoviePersonBodySkeleton()
            // Only the loaded person fills the body; a failed load leaves it empty, with its
            // message shown in the header.
            if (person != null) {
                // A blank biography drops the whole section, title included.
                if (person.biography.isNotBlank()) {
                    MoviePersonSection(stringResource(Res.string.movie_person_biography)) {
                        MovieReadMoreText(person.biography, colors.text, collapsedLines = SHORT_BIOGRAPHY_LINES)
                    }
                }
                if (person.roles.isNotEmpty()) {
                    MoviePersonSection(stringResource(Res.string.movie_person_best_known_for), padsContent = false) {
                        // A tapped title opens its in-place preview.
                        MoviePersonRoles(person.roles) { role -> titleToPreview = role.toTitleToPreview() }
                    }
                }
                // The link chips come last.
                val links = personLinksOf(person)
                // No links means no chip row at all, so no trailing gap is added.
                if (links.isNotEmpty()) {
                    MovieLinkChips(
                        links = links,
                        pillBackground = colors.chipBackground,
                        pillText = colors.text,
                        modifier = Modifier.padding(horizontal = PersonSheetSidePadding),
                    )
                }
            }
            // Phone sheet: a full-width close button at the foot.
            if (!isDesktopPlatform()) {
                val closeText = stringResource(Res.string.common_close)
                // Closes through the sheet's closeAnd with an empty follow-up, rather than calling
                // onDismiss directly.
                FendatoButtonPrimary(
                    text = closeText,
                    onClick = { closeAnd {} },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = PersonSheetSidePadding),
                )
            }
        }
    }
    // The in-place title preview over this still-open person page.
    titleToPreview?.let { preview ->
        MovieTitlePreviewDialog(title = preview, onDismiss = { titleToPreview = null })
    }
}

/**
 * Headshot on the left, the label/value facts stacked beside it. While the person loads the
 * facts column shows a skeleton; if nothing loaded it shows the load message instead.
 */
@Composable
private fun MoviePersonHeader(
    member: MovieCastMember,
    person: MoviePerson?,
    livePerson: LiveTmdbLoadState<MoviePerson>,
) {
    val photoWidth = if (isDesktopPlatform()) PersonPhotoWidthDesktop else PersonPhotoWidthPhone
    val colors = detailsColors()
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = PersonSheetSidePadding),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The headshot comes from the tapped cast entry, not the loaded person, so it shows while
        // loading and after a failed load.
        MoviePersonPhoto(member, colors, Modifier.width(photoWidth))

        // weight(1f) gives the facts column whatever width is left after the headshot and the 20
        // dp gap.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Loading is checked before the null case on purpose: person is also null while the
            // load runs, so testing null first would show the load message instead of the
            // skeleton.
            when {
                livePerson.load == LiveTmdbLoad.Loading -> MoviePersonFactsSkeleton()
                person == null -> LiveTmdbLoadMessage(livePerson, colors.text, colors.chipBackground)
                else -> personFactsOf(person).forEach { (label, value) ->
                    MoviePersonFact(label, value)
                }
            }
        }
    }
}

/**
 * One fact: a small muted label with the value straight below it.
 */
@Composable
private fun MoviePersonFact(label: String, value: String) {
    val colors = detailsColors()
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = colors.secondaryText,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            color = colors.text,
        )
    }
}

/**
 * A titled section on the person page. The title always keeps the side inset; with
 * [padsContent] false the content spans the full width, so a scrolling row can run edge to edge.
 */
@Composable
private fun MoviePersonSection(
    title: String,
    padsContent: Boolean = true,
    content: @Composable () -> Unit,
) {
    val colors = detailsColors()
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge,
            color = colors.text,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = PersonSheetSidePadding),
        )
        // With padsContent false, the child is expected to supply its own inset, as the phone
        // LazyRow does through contentPadding.
        Box(modifier = if (padsContent) Modifier.padding(horizontal = PersonSheetSidePadding) else Modifier) {
            content()
        }
    }
}

/**
 * Every best-known-for title as a poster with its role and year; tapping one calls [onOpenRole].
 */
@Composable
private fun MoviePersonRoles(roles: List<MoviePersonRole>, onOpenRole: (MoviePersonRole) -> Unit) {
    // Cells are addressed by index, so the same layout can draw placeholders from a count alone.
    MoviePersonRolesLayout(itemCount = roles.size) { index, posterWidth ->
        val role = roles[index]
        MovieRolePoster(role = role, width = posterWidth, onClick = { onOpenRole(role) })
    }
}

/**
 * The best-known-for arrangement, shared by the loaded roles and their skeleton: a wrapping grid
 * on desktop and a horizontally scrolling row of fixed-width cells on phone.
 */
@Composable
private fun MoviePersonRolesLayout(
    itemCount: Int,
    item: @Composable (index: Int, cellWidth: Dp) -> Unit,
) {
    if (isDesktopPlatform()) {
        // The grid is given the indexes themselves; an itemCount of 6 gives [0, 1, 2, 3, 4, 5].
        MovieAdaptiveGrid(
            (0 until itemCount).toList(),
            RolePosterMinWidthDesktop,
            RoleGap,
            RoleRowGap,
            Modifier.padding(horizontal = PersonSheetSidePadding),
            cell = item,
        )
    } else {
        // The inset goes in contentPadding rather than a padding modifier, so the first and last
        // cells line up with the side inset at rest but the row still scrolls out to the sheet's
        // edges.
        LazyRow(
            contentPadding = PaddingValues(horizontal = PersonSheetSidePadding),
            horizontalArrangement = Arrangement.spacedBy(RoleGap),
        ) {
            items(itemCount) { index ->
                item(index, RolePosterWidthPhone)
            }
        }
    }
}

/**
 * Placeholder for the facts column: label-over-value line pairs.
 */
@Composable
private fun MoviePersonFactsSkeleton() {
    val progress = rememberShimmerProgress()
    val colors = detailsColors()
    val shimmer = shimmerColorsOf(colors.chipBackground, colors.text)
    // Both lines of a pair get the same index.
    repeat(SKELETON_PERSON_FACTS) { index ->
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            MovieSkeletonLine(widthFraction = 0.3f, height = 10.dp, progress = progress, colors = shimmer, itemIndex = index)
            MovieSkeletonLine(widthFraction = 0.7f, height = 14.dp, progress = progress, colors = shimmer, itemIndex = index)
        }
    }
}

/**
 * Placeholder for the biography and best-known-for sections while the person loads, under the
 * real section titles and with the same cell layout as [MoviePersonRoles].
 */
@Composable
private fun MoviePersonBodySkeleton() {
    // One progress value is shared by both placeholder sections here.
    val progress = rememberShimmerProgress()
    val colors = detailsColors()
    val shimmer = shimmerColorsOf(colors.chipBackground, colors.text)
    MoviePersonSection(stringResource(Res.string.movie_person_biography)) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Five lines, the same count as SHORT_BIOGRAPHY_LINES, with the last two shortened so
            // the block reads like a paragraph.
            listOf(1f, 1f, 1f, 0.9f, 0.55f).forEachIndexed { index, widthFraction ->
                MovieSkeletonLine(widthFraction, 12.dp, progress, shimmer, index)
            }
        }
    }
    // Uses the same unpadded section and the same layout as the loaded roles, so placeholders sit
    // where the real posters will.
    MoviePersonSection(stringResource(Res.string.movie_person_best_known_for), padsContent = false) {
        MoviePersonRolesLayout(itemCount = SKELETON_PERSON_ROLES) { index, posterWidth ->
            MoviePosterSkeleton(width = posterWidth, progress = progress, shimmerColors = shimmer, itemIndex = index)
        }
    }
}

/**
 * One best-known-for title: its poster, the title, and a line with the role and the year.
 * The whole cell is clickable, clipped to [defaultBlockShape].
 */
@Composable
private fun MovieRolePoster(role: MoviePersonRole, width: Dp, onClick: () -> Unit) {
    val colors = detailsColors()
    // Clipped before clickable, so the press feedback stays inside the rounded shape.
    Column(
        modifier = Modifier
            .width(width)
            .clip(defaultBlockShape)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        MoviePoster(filePath = null, url = role.posterUrl, width = width, cornerRadius = PosterCornerRadius)
        Text(
            text = role.title,
            style = MaterialTheme.typography.labelSmall,
            color = colors.text,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Blank parts are dropped before joining: a role and a year give "role · year", one of
        // them gives just that one, and neither gives an empty string.
        val roleLine = listOf(role.roleName, role.yearText)
            .filter { it.isNotBlank() }
            .joinToString(separator = " · ")
        // Empty only when both parts were blank; the line is then left out rather than kept as an
        // empty row.
        if (roleLine.isNotEmpty()) {
            Text(
                text = roleLine,
                style = MaterialTheme.typography.labelSmall,
                color = colors.secondaryText,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The facts that exist, as localized label + value: Known for, Born, Birthplace, Died.
 * Blank or missing facts are left out.
 */
@Composable
private fun personFactsOf(person: MoviePerson): List<Pair<String, String>> = listOfNotNull(
    person.knownFor.takeIf { it.isNotBlank() }
        ?.let { stringResource(Res.string.movie_person_known_for) to it },
    person.birthday?.let { stringResource(Res.string.movie_person_born) to releaseDateText(it) },
    person.placeOfBirth.takeIf { it.isNotBlank() }
        ?.let { stringResource(Res.string.movie_person_birthplace) to it },
    person.deathday?.let { stringResource(Res.string.movie_person_died) to releaseDateText(it) },
)

/**
 * The person's links: IMDb first when the person has an IMDb id, then the social profiles.
 */
private fun personLinksOf(person: MoviePerson): List<MovieLink> = buildList {
    // A blank IMDb id adds no IMDb link; otherwise the id is passed behind a "name/" prefix.
    person.imdbId.takeIf { it.isNotBlank() }?.let { add(imdbLinkOf("name/$it")) }
    addAll(socialLinksOf(person.instagramHandle, person.facebookHandle, person.xHandle))
}

/** The sheet's width on desktop, and the side inset of its sections. */
private val PersonSheetDesktopWidth = 560.dp
/**
 * The one side inset for the header, section titles, chips, the close button and the phone row's
 * content padding; changing it moves all of them together.
 */
private val PersonSheetSidePadding = 20.dp

/** Space between the person page's sections. */
private val PersonSectionGap = 28.dp

/** The headshot's width on desktop. */
private val PersonPhotoWidthDesktop = 112.dp

/** The headshot's width on phone. */
private val PersonPhotoWidthPhone = 104.dp

/**
 * The "Best known for" cells: minimum cell width and gaps of the desktop grid, and the fixed
 * cell width of the phone row.
 */
private val RolePosterMinWidthDesktop = 140.dp
private val RoleGap = 12.dp
private val RoleRowGap = 20.dp
private val RolePosterWidthPhone = 104.dp

/** Biography lines shown before it is expanded. */
private const val SHORT_BIOGRAPHY_LINES = 5

/** How many fact rows and role cells the placeholders show. */
private const val SKELETON_PERSON_FACTS = 3
/**
 * The placeholder always shows this many cells, whatever number of roles later arrives.
 */
private const val SKELETON_PERSON_ROLES = 6
