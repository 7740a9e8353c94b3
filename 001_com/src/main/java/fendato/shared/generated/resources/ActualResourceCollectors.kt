/*
 * Builds one name-keyed lookup table per resource kind (drawables, strings, string arrays,
 * plurals, fonts) and exposes each one through an extension property on Res. Each table is filled
 * lazily on first read. One mutable map is handed to a chain of collector functions, and each
 * collector puts its own entries into it. A later put replaces an earlier one under the same key,
 * so the call order decides which entry wins on a clash.
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Built once, on the first read of allDrawableResources. Kotlin's default lazy is synchronized, so
 * concurrent first reads share one build.
 */
@OptIn(InternalResourceApi::class)
private val drawableResourceMap: Map<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>().apply {
        _collectCommonMainDrawable0Resources(this)
        _collectCommonMainDrawable1Resources(this)
        _collectCommonMainDrawable2Resources(this)
    }
}

@OptIn(InternalResourceApi::class)
private val stringResourceMap: Map<String, StringResource> by lazy {
    mutableMapOf<String, StringResource>().apply {
        // The calls run in the text order of their names (0, 10 to 19, 1, 20 to 23, 2 to 9), not
        // in numeric order. That only matters if two collectors put the same key.
        _collectCommonMainString0Resources(this)
        _collectCommonMainString10Resources(this)
        _collectCommonMainString11Resources(this)
        _collectCommonMainString12Resources(this)
        _collectCommonMainString13Resources(this)
        _collectCommonMainString14Resources(this)
        _collectCommonMainString15Resources(this)
        _collectCommonMainString16Resources(this)
        _collectCommonMainString17Resources(this)
        _collectCommonMainString18Resources(this)
        _collectCommonMainString19Resources(this)
        _collectCommonMainString1Resources(this)
        _collectCommonMainString20Resources(this)
        _collectCommonMainString21Resources(this)
        _collectCommonMainString22Resources(this)
        _collectCommonMainString23Resources(this)
        _collectCommonMainString2Resources(this)
        _collectCommonMainString3Resources(this)
        _collectCommonMainString4Resources(this)
        _collectCommonMainString5Resources(this)
        _collectCommonMainString6Resources(this)
        _collectCommonMainString7Resources(this)
        _collectCommonMainString8Resources(this)
        _collectCommonMainString9Resources(this)
    }
}

@OptIn(InternalResourceApi::class)
private val stringArrayResourceMap: Map<String, StringArrayResource> by lazy {
    // No collector is called here, so allStringArrayResources is always an empty map.
    mutableMapOf<String, StringArrayResource>().apply {
    }
}

@OptIn(InternalResourceApi::class)
private val pluralStringResourceMap: Map<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>().apply {
        _collectCommonMainPlurals0Resources(this)
    }
}

@OptIn(InternalResourceApi::class)
private val fontResourceMap: Map<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>().apply {
        _collectCommonMainFont0Resources(this)
    }
}

/**
 * Each getter only reads its own lazy table, so the first read of any one of them builds that
 * table alone and leaves the others unbuilt.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResourceMap

internal val Res.allStringResources: Map<String, StringResource>
    get() = stringResourceMap

internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResourceMap

internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResourceMap

internal val Res.allFontResources: Map<String, FontResource>
    get() = fontResourceMap
