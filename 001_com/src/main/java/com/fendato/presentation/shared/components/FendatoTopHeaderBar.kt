/*
 * Draws a full-width header bar with an optional top-edge fade and a row holding a back button, an
 * optional sidebar toggle, a title and caller slots. The fade style and the progressive flag come
 * from SettingsManager flows through rememberTopBarFadeStyle and rememberTopBarFadeProgressive.
 * The header then takes one of two paths. The flat path stretches a band over the bar with
 * flatFadeBox. The progressive path uses a fixed-height band that is laid out at zero size, so it
 * can reach below the bar. Both bands are drawn before the content, so they sit behind it. The
 * chosen style and topEdgeFadeAlpha also build a TopHeaderButtonTint, which is provided to the
 * content through LocalTopHeaderButtonTint.
 */
package com.fendato.presentation.shared.components

import androidx.compose.animation.core.Easing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.TopBarFadeStyle
import com.fendato.presentation.shared.stableStatusBarsPadding
import com.fendato.ui.theme.LocalHoldsPaperGrainStill
import com.fendato.ui.theme.stillPaperGrain

import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.common_back

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Side length of the back button, and of the spacer that holds its place when the button is hidden
 * but space is reserved.
 */
val TopHeaderBarButtonSize: Dp = 44.dp

/**
 * Default inset on each side of a centered title, which keeps its text clear of the buttons at
 * both ends of the row.
 */
private val DefaultTitleSideInset: Dp = 56.dp

/**
 * Height of the progressive color band. It can be taller than the bar because the band is laid out
 * at zero size.
 */
val TopEdgeGradientHeight: Dp = 200.dp

/**
 * Number of color stops in the top-edge gradient. Positions are index / 23, so the stops run from
 * 0.0 at index 0 to 1.0 at index 23.
 */
private const val TopEdgeGradientStopCount = 24

/**
 * Added to the flat band's reach on mobile only; desktop adds nothing.
 */
private val MobileFlatFadeExtraGap: Dp = 6.dp

/**
 * Chosen once when the file is initialised, unlike TopHeaderBarTopPadding, which checks the
 * platform on every read.
 */
val TopEdgeBlurHeight: Dp = if (isDesktopPlatform()) 100.dp else 140.dp

/**
 * Fallback for content outside a header: fadeProgress 0 and fullTintAlpha 0, the same value the
 * header itself provides for styles other than COLOR and BLUR.
 */
val LocalTopHeaderButtonTint: ProvidableCompositionLocal<TopHeaderButtonTint> =
    compositionLocalOf {
        TopHeaderButtonTint(fadeProgress = 0f, fullTintAlpha = 0f)
    }

/**
 * Shapes both the color gradient and the blur fade with smoothStep: 0 maps to 0, 0.5 to 0.5 and 1
 * to 1, with flat slopes at both ends.
 */
private val TopEdgeFadeEasing = Easing { position -> smoothStep(position) }

/** Blur fades from full strength at the top edge to none at the bottom. */
private val TopEdgeBlurFade =
    HazeProgressive.verticalGradient(
        easing = TopEdgeFadeEasing,
        startIntensity = 1f,
        endIntensity = 0f,
    )

/**
 * A getter, so the platform check runs again on each read.
 */
val TopHeaderBarTopPadding: Dp
    get() = if (isDesktopPlatform()) 20.dp else 10.dp

/**
 * Builds padding with the same start and end value; the bottom defaults to 0, which also feeds the
 * flat band's reach in FendatoTopHeaderBar.
 */
fun topHeaderBarPadding(
    top: Dp = TopHeaderBarTopPadding,
    horizontal: Dp = 16.dp,
    bottom: Dp = 0.dp,
): PaddingValues = PaddingValues(start = horizontal, top = top, end = horizontal, bottom = bottom)

/**
 * Shared top header bar: background, optional top edge color or blur fade,
 * back button (with optional sidebar toggle), title, leading/center/trailing
 * content and an overlay. The default [contentPadding] is [topHeaderBarPadding].
 */
@Composable
fun FendatoTopHeaderBar(
    modifier: Modifier = Modifier,
    title: String = "",
    titlePlacement: TopHeaderTitlePlacement = TopHeaderTitlePlacement.Center,
    titleVisibility: Float = 1f,
    titleStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    titleColor: Color = MaterialTheme.colorScheme.onSurface,
    titleFontWeight: FontWeight = FontWeight.Bold,
    titleSideInset: Dp = DefaultTitleSideInset,
    titlePadding: PaddingValues = PaddingValues(0.dp),
    titleLeadingIcon: (@Composable () -> Unit)? = null,
    titleTrailingIcon: (@Composable () -> Unit)? = null,
    onTitleClick: (() -> Unit)? = null,
    showBackButton: Boolean = true,
    /** When false and the back button is hidden, no space is reserved for it. */
    reserveBackButtonSpace: Boolean = true,
    /** Shows the sidebar toggle from [LocalDesktopSidebarToggle] before the back button. */
    showsSidebarToggle: Boolean = true,
    backIcon: Painter = painterResource(Res.drawable.chevron_left),
    backContentDescription: String? = stringResource(Res.string.common_back),
    backTooltip: String? = null,
    backButtonTint: Color = MaterialTheme.colorScheme.primary,
    backButtonBackground: Color = Color.Transparent,
    onBackClick: () -> Unit = {},
    background: Color = Color.Transparent,
    topEdgeFadeAlpha: Float = 1f,
    topEdgeColor: Color = MaterialTheme.colorScheme.background,
    topEdgeGradientHeight: Dp = TopEdgeGradientHeight,
    topEdgeBlurHeight: Dp = TopEdgeBlurHeight,
    /**
     * When set, the flat fade band has exactly this height. Null sizes it to the
     * bar's height plus the difference between top and bottom content padding.
     */
    flatFadeHeight: Dp? = null,
    hazeState: HazeState? = null,
    hazeStyle: HazeStyle = FendatoBlur.regular,
    applyStatusBarPadding: Boolean = !isDesktopPlatform(),
    contentPadding: PaddingValues = topHeaderBarPadding(),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    onPositioned: (LayoutCoordinates) -> Unit = {},
    leadingContent: @Composable RowScope.() -> Unit = {},
    centerContent: (@Composable RowScope.() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    overlayContent: @Composable BoxScope.() -> Unit = {},
) {
    // Both settings are read on every composition of the bar, so a changed preference redraws all
    // headers.
    val fadeStyle = rememberTopBarFadeStyle()
    // A style that reports isAlwaysFlatOnThisPlatform forces the flat path, even when the user
    // chose progressive.
    val fadeProgressive = rememberTopBarFadeProgressive() &&
        !fadeStyle.isAlwaysFlatOnThisPlatform()
    // Remembered per edge color. It is built even on the flat path, where it is not drawn.
    val topEdgeGradient = rememberTopEdgeGradient(topEdgeColor)
    // Each style only draws when its strength and band height are positive.
    val flatFade = fadeStyle == TopBarFadeStyle.COLOR &&
        topEdgeFadeAlpha > 0f &&
        topEdgeGradientHeight > 0.dp
    val blurFade = fadeStyle == TopBarFadeStyle.BLUR &&
        topEdgeFadeAlpha > 0f &&
        topEdgeBlurHeight > 0.dp
    // A BLUR style without a hazeState draws no blur band on either path.
    val blurBandSource = if (blurFade) hazeState else null

    // Applies to the bands and to all content below, including caller slots.
    CompositionLocalProvider(
        // Paper grain inside the bar stays still.
        LocalHoldsPaperGrainStill provides true,
    ) {
        Box(
            modifier =
                modifier
                    .fillMaxWidth()
                    .background(background),
        ) {
            if (!fadeProgressive) {
                // Extra height for the flat band beyond the bar. With mobile defaults (top 10,
                // bottom 0) it is 10 - 0 + 6 = 16 dp; on desktop it is 20 - 0 + 0 = 20 dp.
                val flatFadeToFrameEdge =
                    (contentPadding.calculateTopPadding() - contentPadding.calculateBottomPadding()) +
                        (
                            if (isDesktopPlatform()) {
                                0.dp
                            } else {
                                MobileFlatFadeExtraGap
                            }
                        )
                if (flatFade) {
                    // matchParentSize takes the outer Box's size without affecting it; flatFadeBox
                    // then lengthens the drawn band while still reporting that size.
                    Box(
                        Modifier
                            .matchParentSize()
                            .flatFadeBox(flatFadeHeight, flatFadeToFrameEdge)
                            .stillPaperGrain(RectangleShape)
                            .drawBehind {
                                // The alpha is clamped so that values outside 0..1 still draw as
                                // fully clear or fully solid.
                                drawRect(
                                    color = topEdgeColor,
                                    alpha = topEdgeFadeAlpha.coerceIn(0f, 1f),
                                )
                            },
                    )
                }
                if (blurBandSource != null) {
                    // Same sizing as the color band, but it blurs the content recorded in
                    // blurBandSource and fades the effect by the clamped alpha.
                    Box(
                        Modifier
                            .matchParentSize()
                            .flatFadeBox(flatFadeHeight, flatFadeToFrameEdge)
                            .stillPaperGrain(RectangleShape)
                            .hazeEffect(
                                state = blurBandSource,
                                style = hazeStyle,
                            ) {
                                alpha = topEdgeFadeAlpha.coerceIn(0f, 1f)
                            },
                    )
                }
            } else {
                // The progressive bands have a fixed height from the top edge and take no space,
                // so the bar's own height does not change.
                if (flatFade) {
                    TopEdgeColorFadeBand(
                        gradient = topEdgeGradient,
                        fadeHeight = topEdgeGradientHeight,
                        fadeAlpha = topEdgeFadeAlpha,
                    )
                }
                if (blurBandSource != null) {
                    TopEdgeBlurBand(
                        hazeState = blurBandSource,
                        hazeStyle = hazeStyle,
                        blurHeight = topEdgeBlurHeight,
                        blurAlpha = topEdgeFadeAlpha,
                    )
                }
            }
            // The tint depends only on the style, not on whether a band is drawn. BLUR without a
            // hazeState still gets the 0.65 maximum.
            val buttonTint =
                when (fadeStyle) {
                    TopBarFadeStyle.COLOR ->
                        TopHeaderButtonTint(
                            fadeProgress = topEdgeFadeAlpha.coerceIn(0f, 1f),
                            fullTintAlpha = 0.8f,
                        )
                    TopBarFadeStyle.BLUR ->
                        TopHeaderButtonTint(
                            fadeProgress = topEdgeFadeAlpha.coerceIn(0f, 1f),
                            fullTintAlpha = 0.65f,
                        )
                    else ->
                        TopHeaderButtonTint(fadeProgress = 0f, fullTintAlpha = 0f)
                }
            CompositionLocalProvider(LocalTopHeaderButtonTint provides buttonTint) {
                // Status-bar padding comes before contentPadding, so content sits below the status
                // bar. onGloballyPositioned comes after both and reports the padded inner area.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .then(
                                if (applyStatusBarPadding) {
                                    Modifier.stableStatusBarsPadding()
                                } else {
                                    Modifier
                                },
                            ).padding(contentPadding)
                            .onGloballyPositioned(onPositioned),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = verticalAlignment,
                    ) {
                        // Kept as a lambda so the same back button, or its reserved spacer, can go
                        // inside the sidebar row or straight into the outer row.
                        val backButtonSlot =
                            @Composable {
                                if (showBackButton) {
                                    TopBarIconButton(
                                        backIcon,
                                        backContentDescription,
                                        backButtonBackground,
                                        backButtonTint,
                                        hazeState,
                                        hazeStyle,
                                        TopHeaderBarButtonSize,
                                        tooltip = backTooltip,
                                        onClick = onBackClick,
                                    )
                                } else if (reserveBackButtonSpace) {
                                    // Keeps leading content and the title at the same position
                                    // whether or not the back button shows.
                                    Spacer(Modifier.size(TopHeaderBarButtonSize))
                                }
                            }
                        // LocalDesktopSidebarToggle supplies a callback or null; null, or
                        // showsSidebarToggle false, puts the back slot directly in the row.
                        val onShowSidebar =
                            if (showsSidebarToggle) LocalDesktopSidebarToggle.current else null
                        if (onShowSidebar != null) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(DesktopSidebarToggleGap),
                                verticalAlignment = verticalAlignment,
                            ) {
                                DesktopSidebarToggleButton(
                                    onShowSidebar,
                                    hazeState,
                                    hazeStyle,
                                    backButtonTint,
                                    backButtonBackground,
                                )
                                backButtonSlot()
                            }
                        } else {
                            backButtonSlot()
                        }
                        leadingContent()
                        // Start placement gives the title all remaining row width through
                        // weight(1f), which also pushes actions to the end.
                        if (titlePlacement == TopHeaderTitlePlacement.Start) {
                            Box(
                                modifier =
                                    Modifier
                                        .weight(1f)
                                        .padding(end = 16.dp),
                                contentAlignment = Alignment.CenterStart,
                            ) {
                                TopHeaderBarTitle(
                                    text = title,
                                    style = titleStyle,
                                    color = titleColor,
                                    fontWeight = titleFontWeight,
                                    visibility = titleVisibility,
                                    padding = titlePadding,
                                    leadingIcon = titleLeadingIcon,
                                    trailingIcon = titleTrailingIcon,
                                    onClick = onTitleClick,
                                )
                            }
                        }
                        // centerContent takes the middle slot in place of the flexible spacer.
                        // With Start placement no spacer is added, because the title's weight
                        // already fills the gap.
                        if (centerContent != null) {
                            centerContent()
                        } else if (titlePlacement != TopHeaderTitlePlacement.Start) {
                            Spacer(Modifier.weight(1f))
                        }
                        actions()
                    }
                    // A centered title is drawn in the outer Box over the row, not inside it, so
                    // it is centered on the full bar width. titleSideInset keeps it off the
                    // buttons at both ends.
                    if (titlePlacement == TopHeaderTitlePlacement.Center) {
                        TopHeaderBarTitle(
                            text = title,
                            style = titleStyle,
                            color = titleColor,
                            fontWeight = titleFontWeight,
                            visibility = titleVisibility,
                            padding = titlePadding,
                            leadingIcon = titleLeadingIcon,
                            trailingIcon = titleTrailingIcon,
                            onClick = onTitleClick,
                            modifier =
                                Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth()
                                    .padding(horizontal = titleSideInset),
                        )
                    }
                    // Composed last inside the Box, so it draws above the row and the centered
                    // title.
                    overlayContent()
                }
            }
        }
    }
}

/**
 * The user's saved fade style. Unknown values fall back to BLUR; FALLBACK, and
 * BLUR where blur isn't available, resolve to COLOR.
 */
@Composable
fun rememberTopBarFadeStyle(): TopBarFadeStyle {
    // Every caller gets the SettingsManager from Koin; the stored value is a style name string.
    val settingsManager = koinInject<SettingsManager>()
    // Starts from the synchronous getter, so the first frame already uses the saved style rather
    // than a default.
    val storedStyle by settingsManager.topBarFadeStyleFlow.collectAsState(
        initial = settingsManager.getTopBarFadeStyle(),
    )
    // Keyed by the stored string, so parsing and resolving run again only when the setting
    // changes.
    return remember(storedStyle) {
        val savedStyle =
            runCatching { TopBarFadeStyle.valueOf(storedStyle) }.getOrDefault(TopBarFadeStyle.BLUR)
        when (savedStyle) {
            TopBarFadeStyle.FALLBACK -> TopBarFadeStyle.COLOR
            TopBarFadeStyle.BLUR ->
                if (!HazeDefaults.blurEnabled()) TopBarFadeStyle.COLOR else TopBarFadeStyle.BLUR
            else -> savedStyle
        }
    }
}

/** Whether the user chose a progressive (gradient) top bar fade. */
@Composable
fun rememberTopBarFadeProgressive(): Boolean {
    val settingsManager = koinInject<SettingsManager>()
    // The starting value comes from the synchronous getter, so the first frame matches the saved
    // choice before the flow emits.
    val progressive by settingsManager.topBarFadeProgressiveFlow.collectAsState(
        initial = settingsManager.isTopBarFadeProgressive(),
    )
    return progressive
}

@Composable
private fun rememberTopEdgeGradient(edgeColor: Color): Brush =
    remember(edgeColor) {
        // The alpha at each stop is 1 - smoothStep(position). Index 0 is fully opaque, index 23 is
        // clear, and index 11 (position ≈ 0.478, smoothStep ≈ 0.467) has an alpha of about 0.533.
        val colorStops =
            Array(TopEdgeGradientStopCount) { index ->
                val position = index / (TopEdgeGradientStopCount - 1).toFloat()
                position to edgeColor.copy(alpha = 1f - smoothStep(position))
            }
        Brush.verticalGradient(*colorStops)
    }

/**
 * Computes 3p² - 2p³. It is only used for positions in 0..1, where the result also stays in 0..1.
 */
private fun smoothStep(position: Float): Float = position * position * (3f - 2f * position)

/**
 * Fixed band height when [fixedHeight] is set, otherwise the available height
 * plus [extraHeight]; the layout itself keeps the incoming size.
 */
private fun Modifier.flatFadeBox(
    fixedHeight: Dp?,
    extraHeight: Dp,
): Modifier =
    layout { measurable, constraints ->
        val height =
            (
                if (fixedHeight != null) {
                    // A fixed height ignores the bar's size entirely; negative values end up as 0
                    // after coerceAtLeast.
                    fixedHeight.roundToPx()
                } else {
                    // Assumes a bounded maxHeight, which matchParentSize gives. For example, a 64
                    // dp bar with 16 dp extra yields an 80 dp band.
                    constraints.maxHeight + extraHeight.roundToPx()
                }
            ).coerceAtLeast(0)
        // The band is measured at exactly the full width and the computed height, regardless of
        // its own content.
        val placeable =
            measurable.measure(
                Constraints.fixed(constraints.maxWidth, height),
            )
        // Reports the incoming size rather than the band's, so the taller band spills below the
        // bar without enlarging the parent.
        layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, 0) }
    }

/** Gradient band of a fixed height that takes up no space in its parent. */
@Composable
private fun TopEdgeColorFadeBand(
    gradient: Brush,
    fadeHeight: Dp,
    fadeAlpha: Float,
) {
    // Rounded once to whole pixels; the measure policy below is rebuilt only when this pixel value
    // changes.
    val fadeHeightPx = with(LocalDensity.current) { fadeHeight.roundToPx() }
    Layout(
        content = {
            Box(
                Modifier.drawBehind {
                    drawRect(
                        brush = gradient,
                        alpha = fadeAlpha.coerceIn(0f, 1f),
                    )
                },
            )
        },
        measurePolicy =
            remember(fadeHeightPx) {
                object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        // An unbounded width gives a zero-width band, because fixed constraints
                        // cannot take an infinite width.
                        val bandWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else 0
                        val band =
                            measurables.first().measure(Constraints.fixed(bandWidth, fadeHeightPx))
                        // A zero-size result takes no room in the parent; the band placed at 0,0
                        // extends down from the parent's top-left corner.
                        return layout(0, 0) { band.place(0, 0) }
                    }
                }
            },
    )
}

/** Progressive blur band of a fixed height that takes up no space in its parent. */
@Composable
private fun TopEdgeBlurBand(
    hazeState: HazeState,
    hazeStyle: HazeStyle,
    blurHeight: Dp,
    blurAlpha: Float,
) {
    // Pixel height of the blur band, rounded once; it keys the remembered measure policy below.
    val blurHeightPx = with(LocalDensity.current) { blurHeight.roundToPx() }
    Layout(
        content = {
            Box(
                Modifier.hazeEffect(
                    state = hazeState,
                    style = hazeStyle,
                ) {
                    // The overall alpha and the progressive fade combine: blur is strongest at the
                    // top and gone at the bottom, all scaled by the clamped alpha.
                    alpha = blurAlpha.coerceIn(0f, 1f)
                    progressive = TopEdgeBlurFade
                },
            )
        },
        measurePolicy =
            remember(blurHeightPx) {
                object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        // Same sizing as the color band: full bounded width, fixed height and zero
                        // reported size.
                        val bandWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else 0
                        val band =
                            measurables.first().measure(Constraints.fixed(bandWidth, blurHeightPx))
                        return layout(0, 0) { band.place(0, 0) }
                    }
                }
            },
    )
}

/**
 * Draws the title row: an optional leading icon with an 8 dp gap, then single-line text that
 * ellipsizes, then an optional trailing icon after a 4 dp gap. The whole row fades by visibility
 * and is clickable only while visible. Returns without drawing when the text is empty and there
 * are no icons.
 */
@Composable
private fun TopHeaderBarTitle(
    text: String,
    style: TextStyle,
    color: Color,
    fontWeight: FontWeight,
    visibility: Float,
    padding: PaddingValues,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    if (text.isEmpty() && leadingIcon == null && trailingIcon == null) return

    // Remembered so the same interaction source survives recompositions of the title.
    val titleInteractionSource =
        remember {
            MutableInteractionSource()
        }
    val titleModifier =
        modifier
            .graphicsLayer { alpha = visibility }
            .then(
                if (onClick != null) {
                    Modifier.clickable(
                        interactionSource = titleInteractionSource,
                        indication = NoRippleIndicationNodeFactory,
                        enabled = visibility > 0f,
                        onClick = onClick,
                    )
                } else {
                    Modifier
                },
            ).padding(padding)

    Row(
        modifier = titleModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingIcon != null) {
            leadingIcon()
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = false),
            color = color,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style,
        )
        if (trailingIcon != null) {
            Spacer(modifier = Modifier.width(4.dp))
            trailingIcon()
        }
    }
}
