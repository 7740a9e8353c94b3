/*
 * Renders a looping preview of the app's color themes for the what's-new screen.
 * ThemesUpdatePreview steps an index through availableColorThemes every 1400 ms, builds the shown
 * theme's color scheme, and passes seven of its roles through fadingColor so each change blends
 * over 700 ms. The animated scheme is installed with MaterialTheme only around ThemePreviewNote,
 * which draws a sample note entirely from those roles. ThemeNameChip sits outside that theme: it
 * gets the animated colors only as swatch arguments and crossfades the theme's label by its text.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.presentation.settings.label
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.LocalAppIsDark
import com.fendato.ui.theme.availableColorThemes
import com.fendato.ui.theme.sourceColorSchemes
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.whatsnew_preview_camera_charger
import fendato.shared.generated.resources.whatsnew_preview_passport
import fendato.shared.generated.resources.whatsnew_preview_reading_list
import fendato.shared.generated.resources.whatsnew_preview_reading_list_books
import fendato.shared.generated.resources.whatsnew_preview_train_tickets
import fendato.shared.generated.resources.whatsnew_preview_trip_text
import fendato.shared.generated.resources.whatsnew_preview_trip_title
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource
import kotlin.time.Duration.Companion.milliseconds

/**
 * Time each theme stays selected before the index advances; it is twice THEME_COLOR_FADE_MILLIS,
 * so each color fade ends halfway through a theme's turn.
 */
private val ThemeShowDuration = 1400.milliseconds

/**
 * Length of each role's tween; against 1400 ms of showing, a theme appears fully settled for the
 * last 700 ms of its turn.
 */
private const val THEME_COLOR_FADE_MILLIS = 700

/**
 * Cycles the preview through every available theme, wrapping from the last back to the first; with
 * four themes the index goes 0, 1, 2, 3, 0, one step every 1400 ms.
 */
@Composable
internal fun ThemesUpdatePreview() {
    val themes = availableColorThemes()
    // remember keeps the index across recompositions, so the loop and the theme lookup share one
    // counter.
    val shownIndex = remember { mutableIntStateOf(0) }
    // Keyed on the theme count: if the count changes, the running loop is cancelled and a new one
    // starts, while the remembered index carries over.
    LaunchedEffect(themes.size) {
        while (true) {
            delay(ThemeShowDuration)
            // The modulo wraps the index; with three themes, 2 becomes (2 + 1) % 3 = 0.
            shownIndex.intValue = (shownIndex.intValue + 1) % themes.size
        }
    }
    // Clamps an index left over from a longer list; index 4 after the list shrinks to three themes
    // reads index 2 until the loop wraps it.
    val shownTheme = themes[shownIndex.intValue.coerceAtMost(themes.lastIndex)]
    val isDark = LocalAppIsDark.current
    // Rebuilt on each recomposition from the shown theme and the app's dark flag, so a dark-mode
    // switch also changes the target colors and the listed roles fade to them.
    val baseScheme = shownTheme.colorSchemeFor(isDark, true, sourceColorSchemes = shownTheme.sourceColorSchemes())

    // Only the roles the preview draws with fade between presets.
    val animated = baseScheme.copy(
        primary = fadingColor(baseScheme.primary),
        secondary = fadingColor(baseScheme.secondary),
        background = fadingColor(baseScheme.background),
        onBackground = fadingColor(baseScheme.onBackground),
        surface = fadingColor(baseScheme.surface),
        onSurface = fadingColor(baseScheme.onSurface),
        outline = fadingColor(baseScheme.outline),
    )

    // ThemeNameChip is a BoxScope extension, so the frame's content lambda runs with a Box scope
    // receiver.
    UpdatePreviewFrame {
        MaterialTheme(colorScheme = animated) {
            ThemePreviewNote()
        }
        // The chip is outside the animated MaterialTheme, so its own background and text use the
        // surrounding app theme; only the swatches follow the preview colors.
        val noteLabel = shownTheme.label()
        ThemeNameChip(
            themeName = noteLabel,
            swatchColors = listOf(animated.background, animated.surface, animated.onSurface),
        )
    }
}

/**
 * Returns the current frame of a 700 ms tween toward target; if target changes mid-fade, the
 * animation turns toward the new value from wherever it is.
 */
@Composable
private fun fadingColor(target: Color): Color {
    val animated by animateColorAsState(
        targetValue = target,
        animationSpec = tween(durationMillis = THEME_COLOR_FADE_MILLIS),
        label = "theme_preview_color",
    )
    return animated
}

/** Sample note drawn with the currently shown theme. */
@Composable
internal fun ThemePreviewNote() {
    // Every color here is read from MaterialTheme, so the note shows whichever scheme the caller
    // installs around it; ThemesUpdatePreview supplies the fading one.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = UpdatePreviewNoteTopPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        UpdatePreviewNoteTopButtons(modifier = Modifier.padding(horizontal = 16.dp))

        Spacer(Modifier.height(18.dp))
        Column(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(Res.string.whatsnew_preview_trip_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(Res.string.whatsnew_preview_trip_text),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(8.dp))
            // Fixed states give one struck-through item beside two open ones, so both checklist
            // styles appear in every theme.
            PreviewChecklistLine(stringResource(Res.string.whatsnew_preview_train_tickets), checked = true)
            PreviewChecklistLine(stringResource(Res.string.whatsnew_preview_passport), checked = false)
            PreviewChecklistLine(stringResource(Res.string.whatsnew_preview_camera_charger), checked = false)

            Spacer(Modifier.height(14.dp))
            // The card's surface sits on the note's background, so both of those fading roles are
            // visible at once.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(NoteCardShape)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    stringResource(Res.string.whatsnew_preview_reading_list),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // The small label uses outline, making that role visible in the preview too.
                Text(
                    stringResource(Res.string.whatsnew_preview_reading_list_books),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}

/**
 * Checked lines are muted with the outline color and struck through; unchecked lines use
 * onBackground with no decoration.
 */
@Composable
private fun PreviewChecklistLine(text: String, checked: Boolean) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FendatoCheckbox(checked, null)
        Text(
            text,
            style = MaterialTheme.typography.bodyLarge,
            color = if (checked) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.onBackground,
            textDecoration = if (checked) TextDecoration.LineThrough else null,
        )
    }
}

/** Current theme name + overlapping swatch preview, pinned to the bottom-start corner. */
@Composable
private fun BoxScope.ThemeNameChip(themeName: String, swatchColors: List<Color>) {
    // Modifier order matters: the first 16 dp padding is the margin from the frame corner, clip,
    // background and border then shape the pill, and the last padding is the space inside the
    // border.
    Row(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(16.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface)
            .fendatoBorder(CircleShape)
            .padding(start = 8.dp, end = 14.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Negative spacing overlaps the circles: each 16 dp swatch starts 11 dp after the previous
        // one, so three span 16 + 11 + 11 = 38 dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(SwatchOverlap),
            verticalAlignment = Alignment.Top,
        ) {
            swatchColors.forEach { color ->
                Box(
                    modifier = Modifier
                        .size(SwatchSize)
                        .clip(CircleShape)
                        .background(color)
                        .fendatoBorder(CircleShape),
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // Crossfades over 200 ms only when the label string changes; two themes with equal labels
        // switch with no transition.
        AnimatedContent(
            targetState = themeName,
            transitionSpec = {
                fadeIn(animationSpec = tween(durationMillis = 200)) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 200))
            },
            label = "theme_preview_name",
        ) { currentName ->
            Text(
                text = currentName,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

private val NoteCardShape = RoundedCornerShape(14.dp)
private val SwatchSize = 16.dp
/**
 * Negative gap for the swatch row's spacedBy, pulling each circle 5 dp over the one before it.
 */
private val SwatchOverlap = (-5).dp
