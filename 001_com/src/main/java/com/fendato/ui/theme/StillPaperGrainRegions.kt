/*
 * Tracks shaped regions placed inside a box and merges them into two outline paths: one covering
 * every region, and one covering only regions that draw still grain. Callers set boxCoordinates
 * first; place then records each region's bounds relative to that box, and remove drops a region.
 * Any change to a region clears one cache shared by both path getters, and the cache is also
 * rebuilt when density or layout direction changes.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal class StillPaperGrainRegions {
    /**
     * While this is null, place returns at once and records nothing.
     */
    var boxCoordinates: LayoutCoordinates? = null
    private val regions = mutableStateMapOf<Any, StillGrainRegion>()
    private var cachedCoveredPath: Path? = null
    private var cachedStillGrainPath: Path? = null
    private var cachedOutlineDensity: Float = 0f
    private var cachedOutlineLayoutDirection: LayoutDirection? = null

    fun place(
        regionKey: Any,
        coordinates: LayoutCoordinates,
        shape: Shape,
        drawsStillGrain: Boolean = true,
    ) {
        val boxLayout = boxCoordinates ?: return
        if (!boxLayout.isAttached || !coordinates.isAttached) return
        // Coordinates under a different root cannot be measured against the box, so any earlier
        // entry for the key is dropped.
        if (boxLayout.findRootCoordinates() != coordinates.findRootCoordinates()) {
            remove(regionKey)
            return
        }

        // With clipBounds false, the full unclipped bounds are kept, so the outline matches the
        // whole region even when part of it is clipped.
        val bounds = boxLayout.localBoundingBoxOf(coordinates, clipBounds = false)
        val existing = regions[regionKey]
        val hasSameBounds = existing?.bounds == bounds
        val hasSameShape = existing?.shape == shape
        val hasSameGrainEligibility = existing?.drawsStillGrain == drawsStillGrain
        // For a new key, existing is null, so every comparison is false and the region is
        // inserted. Placing a region again with identical values keeps the cached paths.
        if (!hasSameBounds || !hasSameShape || !hasSameGrainEligibility) {
            regions[regionKey] = StillGrainRegion(
                bounds = bounds,
                shape = shape,
                drawsStillGrain = drawsStillGrain,
            )
            forgetCachedPaths()
        }
    }

    fun remove(regionKey: Any) {
        if (regions.remove(regionKey) != null) forgetCachedPaths()
    }

    fun coveredPath(density: Density, layoutDirection: LayoutDirection): Path? {
        if (regions.isEmpty()) return null
        refreshCachedPaths(density, layoutDirection)
        return cachedCoveredPath
    }

    fun stillGrainPath(density: Density, layoutDirection: LayoutDirection): Path? {
        if (regions.isEmpty()) return null
        refreshCachedPaths(density, layoutDirection)
        return cachedStillGrainPath
    }

    private fun forgetCachedPaths() {
        cachedCoveredPath = null
        cachedStillGrainPath = null
    }

    private fun refreshCachedPaths(density: Density, layoutDirection: LayoutDirection) {
        // A null covered path marks the cache as cleared. The still-grain path can be null even
        // when the cache is fresh, so it is not checked here.
        val hasFreshCache =
            cachedCoveredPath != null &&
                cachedOutlineDensity == density.density &&
                cachedOutlineLayoutDirection == layoutDirection
        if (hasFreshCache) return

        val coveredPath = Path()
        val stillGrainPath = Path()
        var hasStillGrainRegion = false
        regions.values.forEach { region ->
            val pathInRegion = Path().apply {
                // The outline is built at the origin from the region's size and is offset by its
                // top-left corner when added.
                addOutline(region.shape.createOutline(region.bounds.size, layoutDirection, density))
            }
            coveredPath.addPath(pathInRegion, region.bounds.topLeft)
            if (region.drawsStillGrain) {
                stillGrainPath.addPath(pathInRegion, region.bounds.topLeft)
                hasStillGrainRegion = true
            }
        }
        cachedCoveredPath = coveredPath
        // This is null when no region draws still grain.
        cachedStillGrainPath = stillGrainPath.takeIf { hasStillGrainRegion }
        cachedOutlineDensity = density.density
        cachedOutlineLayoutDirection = layoutDirection
    }
}
