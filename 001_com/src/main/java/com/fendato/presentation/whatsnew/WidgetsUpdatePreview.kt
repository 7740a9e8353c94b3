/*
 * Draws a looping animated mock-up of three home-screen widgets on a wallpaper backdrop. One
 * coroutine in WidgetsUpdatePreview drives three pieces of state: how many widgets are shown,
 * whether they are leaving, and a tap counter. Each PoppingWidget derives its visibility from the
 * first two and turns changes into alpha and scale animations. The tap counter passes through
 * JotWidgetCopy to JotButtonCopy, which replays a ripple on each increment. The widget copies are
 * static layouts built from the shared shape, padding and color values below, with
 * GradientCardHeader shared by the quote and jot cards.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.ui.theme.FontStylePreference
import com.fendato.ui.theme.LocalAppIsDark
import com.fendato.ui.theme.fontFamilyFor

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.fendato_ghost
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.star
import fendato.shared.generated.resources.whatsnew_note_card_cover
import fendato.shared.generated.resources.whatsnew_preview_jot_button
import fendato.shared.generated.resources.whatsnew_preview_jot_prompt
import fendato.shared.generated.resources.whatsnew_preview_quote
import fendato.shared.generated.resources.whatsnew_preview_reading_list

import kotlinx.coroutines.delay
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

import kotlin.time.Clock
import kotlin.time.Duration.Companion.milliseconds

/**
 * All three widgets clip to this shape, and the two half-width cards share SmallWidgetHeight so
 * the row lines up.
 */
private val WidgetShape = RoundedCornerShape(24.dp)
private val GradientCardPadding = 18.dp
private val QuoteWidgetHeight = 170.dp
private val SmallWidgetHeight = 182.dp
private val JotButtonHeight = 42.dp

// Layout metrics for the note card widget: a cover image over the top and a text band at the
// bottom, with the emoji icon overlapping the seam between them.
private val NoteCardTitleTopPadding = 27.dp
/**
 * This is not set on the title's text style; it only reserves room when the cover band height is
 * derived.
 */
private val NoteCardTitleLineHeight = 25.dp
private val NoteCardBottomPadding = 18.dp
private val NoteCardSidePadding = 18.dp
/**
 * How far the emoji rises above the cover's bottom edge. The emoji's top padding subtracts a
 * further 6dp.
 */
private val NoteCardIconOverhang = 12.dp

// Fixed colors drawn on the gradient cards, independent of the theme.
private val OnGradientTextColor = Color.White
/**
 * The tap color is more opaque than the resting glass fill, and the ripple scales its alpha down
 * further as it grows.
 */
private val JotButtonGlassColor = Color(0x33FFFFFF)
private val JotTapColor = Color(0x66FFFFFF)

/**
 * Top and bottom pairs read by gradientCardBrush: dusk for the quote card, copper for the jot
 * card.
 */
private val DuskGradientColors = GradientColors(Color(0xFF4F5B8A), Color(0xFF4F7F8A))
private val CopperGradientColors = GradientColors(Color(0xFF7A2E2A), Color(0xFFB8642F))

// Wallpaper backdrop colors, picked to match the app's light or dark appearance.
private val LightWallpaperColors = listOf(Color(0xFFCFCFD4), Color(0xFF9EA0A8))
private val DarkWallpaperColors = listOf(Color(0xFF2A2B31), Color(0xFF0D0D10))

/**
 * Number of reveal steps in the loop. It matches the three visibility thresholds below (count > 0,
 * > 1, > 2).
 */
private const val WIDGET_COUNT = 3

/**
 * Animated preview of the home-screen widgets: on a wallpaper backdrop the quote, note card and
 * jot widgets appear one by one, the jot button plays a tap, then all widgets leave and the cycle
 * repeats.
 */
@Composable
fun WidgetsUpdatePreview() {
    // Runs from 0 to 3 within a cycle, and the widget at position i shows once the count exceeds
    // i.
    var shownWidgetCount by remember { mutableIntStateOf(0) }
    // Overrides the count, so all widgets exit together while the count is still 3.
    var areWidgetsLeaving by remember { mutableStateOf(false) }
    // Only ever increases. It starts at 0, so the button plays no ripple until the loop first
    // increments it.
    var jotTapCount by remember { mutableIntStateOf(0) }

    // Restarts on frame re-entry (LaunchedEffect(Unit)), so revisiting the frame replays the cycle.
    LaunchedEffect(Unit) {
        // One cycle lasts 700 + 3×600 + 1000 + 2600 + 650 = 6750 ms, with the tap landing 3500 ms
        // after the reset.
        while (true) {
            // Both flags are reset before the first delay, so the widgets that just faded out stay
            // hidden (count 0) once the leaving flag drops.
            areWidgetsLeaving = false
            shownWidgetCount = 0
            delay(700.milliseconds)
            repeat(WIDGET_COUNT) {
                shownWidgetCount++
                delay(600.milliseconds)
            }
            delay(1000.milliseconds)
            // This fires 1000 ms after the third widget appears, when the jot card's spring entry
            // has had time to settle.
            jotTapCount++
            delay(2600.milliseconds)
            areWidgetsLeaving = true
            // Gives the 450 ms exit tweens time to finish before the next reset brings the widgets
            // back.
            delay(650.milliseconds)
        }
    }

    // Remembered without keys, so the label is computed once and is not refreshed while this stays
    // composed.
    val todayLabel = remember {
        formatDate(Clock.System.todayIn(TimeZone.currentSystemDefault()), DateTextStyle.SHORT_MONTH_DAY)
    }

    val isDark = LocalAppIsDark.current
    val wallpaperColors = if (isDark) DarkWallpaperColors else LightWallpaperColors

    UpdatePreviewFrame(true) {
        // The wallpaper gradient fills the whole column behind the widgets, with 12dp between
        // rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(wallpaperColors))
                .padding(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PoppingWidget(isShown = shownWidgetCount > 0 && !areWidgetsLeaving) {
                QuoteWidgetCopy(todayLabel)
            }
            // The two weighted children split the row width equally after the 12dp gap.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                PoppingWidget(
                    isShown = shownWidgetCount > 1 && !areWidgetsLeaving,
                    modifier = Modifier.weight(1f),
                ) {
                    NoteCardWidgetCopy()
                }
                PoppingWidget(
                    isShown = shownWidgetCount > 2 && !areWidgetsLeaving,
                    modifier = Modifier.weight(1f),
                ) {
                    // Only the tap counter flows down. The ripple itself is owned by the button.
                    JotWidgetCopy(todayLabel, tapCount = jotTapCount)
                }
            }
        }
    }
}

/**
 * Wraps one widget preview: it fades and springs in when shown, and fades and shrinks out when
 * hidden.
 */
@Composable
private fun PoppingWidget(isShown: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Fades in over 300 ms and out over 450 ms.
    val widgetAlpha by animateFloatAsState(
        targetValue = if (isShown) 1f else 0f,
        animationSpec = tween(durationMillis = if (isShown) 300 else 450),
        label = "widget_preview_alpha",
    )
    // On entry, the underdamped spring (damping 0.5) overshoots past 1 before settling, which
    // gives the pop. On exit, a 450 ms tween to 0.85 ends together with the fade.
    val widgetScale by animateFloatAsState(
        targetValue = if (isShown) 1f else 0.85f,
        animationSpec = if (isShown) spring(dampingRatio = 0.5f, stiffness = 200f) else tween(durationMillis = 450),
        label = "widget_preview_scale",
    )
    // The alpha and scale are applied in a graphics layer, so they do not change layout size. A
    // hidden widget keeps its space and the column does not shift.
    Box(
        modifier = modifier.graphicsLayer {
            alpha = widgetAlpha
            scaleX = widgetScale
            scaleY = widgetScale
        },
    ) {
        content()
    }
}

/** A vertical wash that holds one flat color across the top band before blending down. */
private fun gradientCardBrush(colors: GradientColors): Brush = Brush.verticalGradient(
    0f to colors.top,
    0.3f to colors.top,
    1f to colors.bottom,
)

/**
 * Puts the ghost icon at the start and the date at the end. sideInset lets the quote card indent
 * the header 4dp, while the jot card passes none.
 */
@Composable
private fun GradientCardHeader(todayLabel: String, dateFontFamily: FontFamily, sideInset: Dp = 0.dp) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = sideInset),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Res.drawable.fendato_ghost),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = OnGradientTextColor,
        )
        // The weighted spacer takes all free width and pushes the date to the end edge.
        Spacer(Modifier.weight(1f))
        Text(
            text = todayLabel,
            modifier = Modifier.padding(end = 2.dp),
            style = TextStyle(
                color = OnGradientTextColor.copy(alpha = 0.9f),
                fontSize = 13.sp,
                fontFamily = dateFontFamily,
            ),
        )
    }
}

@Composable
private fun QuoteWidgetCopy(todayLabel: String) {
    // The quote card always uses Lora, whatever the user's font preference.
    val loraFontFamily = fontFamilyFor(FontStylePreference.LORA)

    // Clipping comes before the background so the gradient follows the rounded corners. Padding
    // comes after so the gradient still fills to the edges.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(QuoteWidgetHeight)
            .clip(WidgetShape)
            .background(gradientCardBrush(DuskGradientColors))
            .padding(GradientCardPadding),
    ) {
        GradientCardHeader(todayLabel, dateFontFamily = loraFontFamily, sideInset = 4.dp)
        // weight(1f) gives this column the height left below the header, and the quote and author
        // are centered within it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(Res.string.whatsnew_preview_quote),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = OnGradientTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontStyle = FontStyle.Italic,
                    fontFamily = loraFontFamily,
                ),
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Mark Twain",
                style = TextStyle(
                    color = OnGradientTextColor.copy(alpha = 0.75f),
                    fontSize = 13.sp,
                    fontFamily = loraFontFamily,
                ),
            )
        }
    }
}

/**
 * The note card widget: a cover image over the top and a text band below, with an emoji icon on
 * the seam, the note title at the bottom and a star in the top corner.
 */
@Composable
internal fun NoteCardWidgetCopy() {
    // Card height minus the title's top padding, its line height and the bottom padding.
    val coverBandHeight = SmallWidgetHeight -
        NoteCardTitleTopPadding - NoteCardTitleLineHeight - NoteCardBottomPadding

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(SmallWidgetHeight)
            .clip(WidgetShape)
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The cover is cropped into the top band of 182 − 27 − 25 − 18 = 112dp, and the theme
        // background shows in the band below it.
        Image(
            painter = painterResource(Res.drawable.whatsnew_note_card_cover),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(coverBandHeight),
            contentScale = ContentScale.Crop,
        )
        // The top padding is 112 − 12 − 6 = 94dp, so the glyph starts above the cover's edge and
        // straddles the seam. Its start inset is 2dp less than the title's. As a later Box child,
        // it draws over the image.
        Text(
            text = "📚",
            modifier = Modifier.padding(
                start = NoteCardSidePadding - 2.dp,
                top = coverBandHeight - NoteCardIconOverhang - 6.dp,
            ),
            style = TextStyle(fontSize = 24.sp),
        )
        // Anchored to the bottom start, 18dp above the bottom edge and limited to one line.
        Text(
            text = stringResource(Res.string.whatsnew_preview_reading_list),
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(
                    start = NoteCardSidePadding,
                    end = NoteCardSidePadding,
                    bottom = NoteCardBottomPadding,
                ),
            maxLines = 1,
            style = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Default,
            ),
        )
        // Drawn last, so it sits over the cover in the top end corner.
        Icon(
            painter = painterResource(Res.drawable.star),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(14.dp)
                .size(14.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * Lays out the header, a prompt that takes the free height, and the button pinned at the bottom.
 * The card has the same fixed height as the note card.
 */
@Composable
private fun JotWidgetCopy(todayLabel: String, tapCount: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(SmallWidgetHeight)
            .clip(WidgetShape)
            .background(gradientCardBrush(CopperGradientColors))
            .padding(GradientCardPadding),
    ) {
        GradientCardHeader(todayLabel, dateFontFamily = FontFamily.Default)
        Spacer(Modifier.height(16.dp))
        // weight(1f) lets the prompt absorb the remaining space, which keeps the button at the
        // bottom. It is limited to two lines.
        Text(
            text = stringResource(Res.string.whatsnew_preview_jot_prompt),
            modifier = Modifier.weight(1f),
            maxLines = 2,
            style = TextStyle(
                color = OnGradientTextColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
            ),
        )
        Spacer(Modifier.height(12.dp))
        JotButtonCopy(tapCount = tapCount)
    }
}

/** A rounded glass button with a pen icon and label. */
@Composable
private fun JotButtonCopy(tapCount: Int) {
    // Rests at full progress (no glow) and replays the tap ripple whenever tapCount changes to a
    // non-zero value.
    val tapProgress = remember { Animatable(1f) }
    // Keyed on tapCount, so each new value cancels any running ripple and starts over. The zero
    // check keeps the first composition from playing one.
    LaunchedEffect(tapCount) {
        if (tapCount != 0) {
            // Snapping to 0 restarts the ripple from a zero radius before it grows again.
            tapProgress.snapTo(0f)
            tapProgress.animateTo(targetValue = 1f, animationSpec = tween(durationMillis = 650))
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(JotButtonHeight)
            .clip(CircleShape)
            .background(JotButtonGlassColor)
            .drawBehind {
                // The value is read inside the draw lambda, so the ripple redraws each frame
                // without recomposing the row.
                val progress = tapProgress.value
                // At progress 1, the resting state, nothing is drawn.
                if (progress < 1f) {
                    // The circle is centered in the button and clipped to its pill shape. At
                    // progress 0.5, the radius is 0.3 of the button width and the alpha is half of
                    // JotTapColor's. At progress 1, the radius reaches 0.6 of the width as the
                    // alpha fades to zero.
                    drawCircle(
                        color = JotTapColor.copy(alpha = JotTapColor.alpha * (1f - progress)),
                        radius = size.width * 0.6f * progress,
                    )
                }
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Res.drawable.pen),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = OnGradientTextColor,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(Res.string.whatsnew_preview_jot_button),
            maxLines = 1,
            style = TextStyle(
                color = OnGradientTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Default,
            ),
        )
    }
}
