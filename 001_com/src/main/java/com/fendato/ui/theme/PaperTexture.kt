package com.fendato.ui.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.random.Random

/** Width and height of the repeating paper-grain noise tile. */
private const val NOISE_TILE_SIZE = 256

/** Seed for the noise speck-pattern randomizer —  fixed, so the grain stays identical across launches. */
private const val NOISE_SEED = 7

/** Transparency steps for the noise speck layers. */
private val NoiseSpeckAlphas = listOf(0.25f, 0.5f, 0.75f, 1f)

/** Colours for the speck layers: black leaves darker specks, white leaves lighter ones. */
private val NoiseSpeckColors = listOf(Color.Black, Color.White)

/** Size of one grain speck in dp. */
private const val GRAIN_SIZE_DP = 0.75f

/** Opacity of the strongest possible texture layer before the percentage setting scales it again. */
private const val STRONGEST_TEXTURE_ALPHA = 0.144f

/**
 * Strength of the printed-paper grain drawn behind the content, from 0 (off) to 100 (strongest).
 * Any positive value turns the texture on. Defaults to 0, so only surfaces that provide a
 * non-zero value show the grain.
 */
val LocalPaperTextureStrength = staticCompositionLocalOf { 0 }

/** Shared scroll-driven parallax target for the paper grain on this surface, nothing by default. */
val LocalPaperGrainMover = staticCompositionLocalOf<PaperGrainMover> { NoOpPaperGrainMover }

/** Areas that show the paper texture. Defaults to the whole app. */
val LocalPaperTextureAreas = staticCompositionLocalOf { setOf(PaperTextureArea.WHOLE_APP) }

/**
 * True below a note box that draws grain.
 */
private val LocalInsideTexturedNote = staticCompositionLocalOf { false }
val LocalHoldsPaperGrainStill = staticCompositionLocalOf { false }
/**
 * Regions of the nearest box that draws grain; null when there is none.
 */
private val LocalStillPaperGrainRegions = staticCompositionLocalOf<StillPaperGrainRegions?> { null }

/** Reads the saved comma-separated area names back, skipping names that are no longer known. */
fun paperTextureAreasNamed(savedAreas: String): Set<PaperTextureArea> =
    savedAreas.split(",").mapNotNull { name -> PaperTextureArea.entries.firstOrNull { it.name == name } }.toSet()

/**
 * Written in the comma-separated form that paperTextureAreasNamed reads back.
 */
fun paperTextureAreasSavedValue(areas: Set<PaperTextureArea>): String =
    areas.joinToString(",") { it.name }

/**
 * Whether [area] should show the paper texture, given which areas the user has enabled. [WHOLE_APP]
 * on means every area shows it.
 */
fun isPaperTextureAreaChecked(areas: Set<PaperTextureArea>, area: PaperTextureArea): Boolean =
    PaperTextureArea.WHOLE_APP in areas || area in areas

/** Which areas stay enabled after the user taps a paper-texture checkbox. */
fun paperTextureAreasWithToggled(areas: Set<PaperTextureArea>, tappedArea: PaperTextureArea): Set<PaperTextureArea> =
    when {
        // Tapping WHOLE_APP while it is on clears everything, including areas picked one by one.
        // Tapping it while off replaces the list with WHOLE_APP alone.
        tappedArea == PaperTextureArea.WHOLE_APP && PaperTextureArea.WHOLE_APP in areas -> emptySet()
        tappedArea == PaperTextureArea.WHOLE_APP -> setOf(PaperTextureArea.WHOLE_APP)
        // With WHOLE_APP on, unchecking another area expands into an explicit list: every area
        // stays on except WHOLE_APP and the tapped one.
        PaperTextureArea.WHOLE_APP in areas ->
            PaperTextureArea.entries.toSet() - PaperTextureArea.WHOLE_APP - tappedArea
        tappedArea in areas -> areas - tappedArea
        else -> areas + tappedArea
    }

/** Keeps the paper grain under this element still while the surrounding grain follows scrolling. */
@Composable
fun Modifier.stillPaperGrain(
    shape: Shape,
    holdsStill: Boolean = LocalHoldsPaperGrainStill.current
): Modifier {
    val regions = LocalStillPaperGrainRegions.current
    // Without a grain source above, or when not held still, the modifier is returned unchanged.
    if (!holdsStill || regions == null) return this

    // Stable per call site, so this element's region can be removed on dispose.
    val key = remember { Any() }
    DisposableEffect(regions, key) {
        onDispose { regions.remove(key) }
    }
    return onGloballyPositioned { coordinates -> regions.place(key, coordinates, shape) }
}

@Composable
private fun paperTextureShownHere(): Boolean =
    if (LocalPaperTextureAreas.current.contains(PaperTextureArea.WHOLE_APP)) true
    else LocalInsideTexturedNote.current

/**
 * A [Box] that renders the printed-paper grain behind its [content]. The generated noise tile and
 * its brush are shared by every box.
 */
@Composable
fun PaperTextureBox(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    PaperTextureLayerBox(
        modifier = modifier,
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        isShown = paperTextureShownHere(),
        content = content
    )
}

/** A box with its own paper grain layer; its area is kept out of the parent's moving grain. */
@Composable
fun SeparatePaperGrainBox(
    shape: Shape,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val parentRegions = LocalStillPaperGrainRegions.current
    val key = remember { Any() }
    DisposableEffect(parentRegions, key) {
        onDispose { parentRegions?.remove(key) }
    }
    val placementModifier =
        if (parentRegions == null) Modifier
        else Modifier.onGloballyPositioned { coordinates -> parentRegions.place(key, coordinates, shape, false) }

    // Grain shows only inside a grain source. keepsParentGrainStill hands the parent's follower to
    // this box's own follower.
    PaperTextureLayerBox(
        modifier = modifier.then(placementModifier),
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false,
        isShown = parentRegions != null,
        keepsParentGrainStill = true,
        content = content
    )
}

/** A [Box] that wears the paper grain like PaperTextureBox. */
@Composable
fun NotePaperTextureBox(area: PaperTextureArea, modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.TopStart, content: @Composable BoxScope.() -> Unit) {
    val areas = LocalPaperTextureAreas.current
    // The whole-app case is left to PaperTextureBox. A note box shows grain only when its own area
    // is picked on its own.
    val show = PaperTextureArea.WHOLE_APP !in areas && area in areas
    val insideNote = LocalInsideTexturedNote.current
    // Provided as true below a shown note, so PaperTextureBox children keep their grain there.
    CompositionLocalProvider(LocalInsideTexturedNote provides (show || insideNote)) {
        // A note nested inside an already textured note draws no layer of its own, so the grain is
        // not drawn twice.
        PaperTextureLayerBox(modifier, contentAlignment, false, isShown = show && !insideNote, content = content)
    }
}

@Composable
private fun PaperTextureLayerBox(
    modifier: Modifier,
    contentAlignment: Alignment,
    propagateMinConstraints: Boolean,
    isShown: Boolean,
    keepsParentGrainStill: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    val textureStrength =
        if (!isShown) 0 else LocalPaperTextureStrength.current.coerceAtMost(100)
    val density = LocalDensity.current.density
    val grainSize = grainScaleFor(density)
    // For example, density 2 gives grainSize 1.5 and a 384 px tile. Density 1 gives 0.75, raised
    // to 1, so the tile is 256 px.
    val noiseTileDisplaySizePx = NOISE_TILE_SIZE * grainSize
    val showsGrain = textureStrength > 0
    val parentMover = LocalPaperGrainMover.current
    // Only a GrainScrollFollower can be handed on. The default mover is not one, so this is null
    // then.
    val keptStill = if (keepsParentGrainStill) parentMover as? GrainScrollFollower else null
    val follower = remember(noiseTileDisplaySizePx, keptStill) {
        GrainScrollFollower(noiseTileDisplaySizePx, keptStill)
    }
    val stillRegions = remember { StillPaperGrainRegions() }
    val parentStillRegions = LocalStillPaperGrainRegions.current
    // Scroll and placement tracking are attached only while grain is drawn.
    val grainSourceModifier =
        if (!showsGrain) Modifier
        else Modifier
            .nestedScroll(follower)
            .onPlaced { stillRegions.boxCoordinates = it }
    Box(
        modifier = modifier.then(grainSourceModifier),
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints
    ) {
        // When this box draws no grain, the parent's mover and regions pass through. Nested still
        // elements then still register with the nearest grain source.
        CompositionLocalProvider(
            LocalPaperGrainMover provides if (showsGrain) follower else parentMover,
            LocalStillPaperGrainRegions provides if (showsGrain) stillRegions else parentStillRegions
        ) {
            content()
        }
        // These layers come after content in the Box, so they draw over it at textureAlpha.
        if (showsGrain) {
            val paperNoiseBrush = loadedPaperNoiseBrush()
            if (paperNoiseBrush != null) {
                // For example, strength 50 gives 0.5 × 0.144 = 0.072.
                val textureAlpha = textureStrength / 100f * STRONGEST_TEXTURE_ALPHA
                // Clipped to bounds because the grain is drawn a full tile past the box on every
                // side.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clipToBounds()
                        .drawWithContent {
                            // The moving grain is cut away where still regions sit, so those spots
                            // never show both layers.
                            val coveredPath =
                                stillRegions.coveredPath(this, layoutDirection)
                            if (coveredPath == null) {
                                drawContent()
                            } else {
                                clipPath(coveredPath, clipOp = ClipOp.Difference) { this@drawWithContent.drawContent() }
                            }
                        }
                ) {
                    Spacer(
                        Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                // Offsets are applied as layer translation, so scrolling moves the
                                // drawn grain rather than rerunning drawBehind.
                                translationX = follower.offsetX
                                translationY = follower.offsetY
                            }
                            .drawBehind {
                                drawPaperGrain(
                                    paperNoiseBrush,
                                    grainSize,
                                    noiseTileDisplaySizePx,
                                    textureAlpha
                                )
                            }
                    )
                }
                // This layer has no translation, so the grain inside the still regions stays put
                // while the rest scrolls.
                Spacer(
                    Modifier
                        .matchParentSize()
                        .drawBehind {
                            val path =
                                stillRegions.stillGrainPath(this, layoutDirection)
                                    ?: return@drawBehind
                            clipPath(path, clipOp = ClipOp.Intersect) {
                                drawPaperGrain(
                                    paperNoiseBrush,
                                    grainSize,
                                    noiseTileDisplaySizePx,
                                    textureAlpha
                                )
                            }
                        }
                )
            }
        }
    }
}

/**
 * The noise shader tile is expensive to generate (over 65K pixels).
 * [loadedPaperNoiseBrush] generates it once on first use only.
 */
private val paperNoiseBrushState = mutableStateOf<ShaderBrush?>(null)

/** Held while the tile is generated, so later callers find it ready and bail out. */
private val paperNoiseTileLock = Mutex()

/** The shared noise brush, or null until it's been generated (it will be, moments later). */
@Composable
private fun loadedPaperNoiseBrush(): ShaderBrush? {
    // Read before the effect runs, so the first composition gets null. The later state write
    // recomposes with the brush.
    val loaded = paperNoiseBrushState.value
    // Every call site launches this effect, but the lock and the null check let only the first one
    // build the tile. Later ones wait, then return.
    LaunchedEffect(Unit) {
        paperNoiseTileLock.withLock {
            if (paperNoiseBrushState.value != null) return@withLock
            // The tile is built off the main thread.
            val noiseTile = withContext(Dispatchers.Default) { createPaperNoiseTile() }
            paperNoiseBrushState.value =
                ShaderBrush(ImageShader(noiseTile, TileMode.Repeated, TileMode.Repeated))
        }
    }
    return loaded
}

/** Builds the noise tile from one-pixel specks in every colour and alpha step, spread by a seeded random. */
internal fun createPaperNoiseTile(): ImageBitmap {
    val noiseSizePx = NOISE_TILE_SIZE
    val bitmap = ImageBitmap(noiseSizePx, noiseSizePx)
    val random = Random(NOISE_SEED)
    val lookCombos = NoiseSpeckColors.flatMap { color ->
        NoiseSpeckAlphas.map { alpha -> color.copy(alpha = alpha) }
    }
    val byLook = lookCombos.associateWith { mutableListOf<Offset>() }
    // Each of the 65,536 pixels gets one of the 8 looks (2 colours × 4 alphas). The fixed seed
    // gives the same tile on every launch.
    for (px in 0 until noiseSizePx) for (py in 0 until noiseSizePx) {
        val look = lookCombos[random.nextInt(lookCombos.size)]
        // The half-pixel offset centres the 1 px square, non-antialiased point on exactly one
        // pixel.
        byLook.getValue(look).add(Offset(px + 0.5f, py + 0.5f))
    }
    val canvas = Canvas(bitmap)
    // Grouping by look needs one drawPoints per look, 8 calls in all.
    for ((look, offsets) in byLook) {
        val specksPaint = Paint().apply {
            color = look
            strokeWidth = 1f
            strokeCap = StrokeCap.Square
            isAntiAlias = false
        }
        canvas.drawPoints(PointMode.Points, offsets, specksPaint)
    }
    return bitmap
}

/**
 * Never below 1, so a tile pixel never shrinks under one device pixel.
 */
private fun grainScaleFor(density: Float): Float =
    (density * GRAIN_SIZE_DP).coerceAtLeast(1f)

private fun DrawScope.drawPaperGrain(
    paperNoiseBrush: ShaderBrush, grainSize: Float,
    noiseTileDisplaySizePx: Float, textureAlpha: Float
) {
    // Start exactly one full (scaled) noise tile above and to the left of the normal screen origin.
    // After the grid has moved by exactly that many device pixels, the tile repeats and the motion is seamless.
    translate(left = -noiseTileDisplaySizePx, top = -noiseTileDisplaySizePx) {
        scale(grainSize, pivot = Offset.Zero) {
            // One tile of margin on each side keeps the surface covered while the grid is shifted
            // up to a full tile either way. The rect size is divided by grainSize because it is
            // measured in scaled units. For example, width 1080 with a 384 px tile gives 1848 px,
            // or 1232 units.
            val coverPx = size.width + noiseTileDisplaySizePx * 2
            val coverPy = size.height + noiseTileDisplaySizePx * 2
            drawRect(
                brush = paperNoiseBrush,
                size = Size(coverPx / grainSize, coverPy / grainSize),
                alpha = textureAlpha
            )
        }
    }
}
