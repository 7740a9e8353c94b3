package fendato.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Private to this file. Each path below is this prefix plus drawable/<name>.xml.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@ResourceContentHash(-692001035)
internal val Res.drawable.widget2: DrawableResource by lazy {
      DrawableResource("drawable:widget2",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/widget2.xml", -1, -1),
    )
)
}

@ResourceContentHash(-156228441)
internal val Res.drawable.x: DrawableResource by lazy {
      DrawableResource("drawable:x",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/x.xml", -1, -1),
    )
)
}

/**
 * Keys drop the "drawable:" prefix used in each id, e.g. "x" for "drawable:x". Reading each
 * property here forces its lazy creation.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable2Resources(map: MutableMap<String, DrawableResource>) {
  map.put("widget2", Res.drawable.widget2)
  map.put("x", Res.drawable.x)
}
