/*
 * Declares twenty-one font resources as lazily built extension properties on Res.font and
 * registers them by name through _collectCommonMainFont0Resources. That collector is the only one
 * the font table in ActualResourceCollectors calls. Each font has exactly one TTF file under the
 * font folder of the MD prefix and an empty qualifier set, so the same file applies regardless of
 * locale, theme or density. The collector keys drop the "font:" prefix of the id, so inter_bold is
 * found under "inter_bold".
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix value as the MD in the drawable file. Since each is private, every file keeps its
 * own copy, and changing one leaves the other file's paths as they were.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

/**
 * Worked example: the id is "font:fuzzybubbles_bold" and the path is
 * "composeResources/fendato.shared.generated.resources/font/fuzzybubbles_bold.ttf". The collector
 * stores it under the key "fuzzybubbles_bold".
 */
@ResourceContentHash(-1947836277)
internal val Res.font.fuzzybubbles_bold: FontResource by lazy {
      // The two -1 arguments give the offset and size, so the whole TTF file is the resource.
      FontResource("font:fuzzybubbles_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/fuzzybubbles_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-1907310757)
internal val Res.font.fuzzybubbles_regular: FontResource by lazy {
      FontResource("font:fuzzybubbles_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/fuzzybubbles_regular.ttf", -1, -1),
    )
)
}

/**
 * Weights are separate resources: inter_bold, inter_medium and inter_regular each point at their
 * own file, and nothing in this code links them as one family.
 */
@ResourceContentHash(-598458457)
internal val Res.font.inter_bold: FontResource by lazy {
      FontResource("font:inter_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/inter_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(1364818641)
internal val Res.font.inter_medium: FontResource by lazy {
      FontResource("font:inter_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/inter_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(89588670)
internal val Res.font.inter_regular: FontResource by lazy {
      FontResource("font:inter_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/inter_regular.ttf", -1, -1),
    )
)
}

/**
 * The jetbrainsmono names are lowercase with no separators and are used as they stand in the id,
 * the path and the key.
 */
@ResourceContentHash(-1095293195)
internal val Res.font.jetbrainsmono_bold: FontResource by lazy {
      FontResource("font:jetbrainsmono_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/jetbrainsmono_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-841936836)
internal val Res.font.jetbrainsmono_medium: FontResource by lazy {
      FontResource("font:jetbrainsmono_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/jetbrainsmono_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(1600941972)
internal val Res.font.jetbrainsmono_regular: FontResource by lazy {
      FontResource("font:jetbrainsmono_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/jetbrainsmono_regular.ttf", -1, -1),
    )
)
}

/**
 * lora_bold follows the same one-file, no-qualifier pattern. A new weight needs a new property and
 * a new put, since nothing derives weights from a family name.
 */
@ResourceContentHash(1709585808)
internal val Res.font.lora_bold: FontResource by lazy {
      FontResource("font:lora_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/lora_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-719506415)
internal val Res.font.lora_medium: FontResource by lazy {
      FontResource("font:lora_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/lora_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(1028233028)
internal val Res.font.lora_regular: FontResource by lazy {
      FontResource("font:lora_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/lora_regular.ttf", -1, -1),
    )
)
}

@ResourceContentHash(581881238)
internal val Res.font.merriweather_bold: FontResource by lazy {
      FontResource("font:merriweather_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/merriweather_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(544837319)
internal val Res.font.merriweather_medium: FontResource by lazy {
      FontResource("font:merriweather_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/merriweather_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-109018598)
internal val Res.font.merriweather_regular: FontResource by lazy {
      FontResource("font:merriweather_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/merriweather_regular.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-1271863902)
internal val Res.font.opensans_bold: FontResource by lazy {
      FontResource("font:opensans_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/opensans_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-789453432)
internal val Res.font.opensans_medium: FontResource by lazy {
      FontResource("font:opensans_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/opensans_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-1852053700)
internal val Res.font.opensans_regular: FontResource by lazy {
      FontResource("font:opensans_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/opensans_regular.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-317912413)
internal val Res.font.poppins_bold: FontResource by lazy {
      FontResource("font:poppins_bold",
    setOf(
      ResourceItem(setOf(), "${MD}font/poppins_bold.ttf", -1, -1),
    )
)
}

@ResourceContentHash(-1933769947)
internal val Res.font.poppins_medium: FontResource by lazy {
      FontResource("font:poppins_medium",
    setOf(
      ResourceItem(setOf(), "${MD}font/poppins_medium.ttf", -1, -1),
    )
)
}

@ResourceContentHash(992584762)
internal val Res.font.poppins_regular: FontResource by lazy {
      FontResource("font:poppins_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/poppins_regular.ttf", -1, -1),
    )
)
}

/**
 * yuyushort_regular has only a regular weight in this file.
 */
@ResourceContentHash(-419016962)
internal val Res.font.yuyushort_regular: FontResource by lazy {
      FontResource("font:yuyushort_regular",
    setOf(
      ResourceItem(setOf(), "${MD}font/yuyushort_regular.ttf", -1, -1),
    )
)
}

/**
 * Calling this requires opting in to InternalResourceApi. It puts each font in alphabetical order,
 * and put replaces any value already stored under the same key.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Each Res.font read triggers that property's lazy initializer, so this call builds every
  // FontResource object. Nothing in this function opens the TTF files; it only builds the
  // descriptor objects.
  map.put("fuzzybubbles_bold", Res.font.fuzzybubbles_bold)
  map.put("fuzzybubbles_regular", Res.font.fuzzybubbles_regular)
  map.put("inter_bold", Res.font.inter_bold)
  map.put("inter_medium", Res.font.inter_medium)
  map.put("inter_regular", Res.font.inter_regular)
  map.put("jetbrainsmono_bold", Res.font.jetbrainsmono_bold)
  map.put("jetbrainsmono_medium", Res.font.jetbrainsmono_medium)
  map.put("jetbrainsmono_regular", Res.font.jetbrainsmono_regular)
  map.put("lora_bold", Res.font.lora_bold)
  map.put("lora_medium", Res.font.lora_medium)
  map.put("lora_regular", Res.font.lora_regular)
  map.put("merriweather_bold", Res.font.merriweather_bold)
  map.put("merriweather_medium", Res.font.merriweather_medium)
  map.put("merriweather_regular", Res.font.merriweather_regular)
  map.put("opensans_bold", Res.font.opensans_bold)
  map.put("opensans_medium", Res.font.opensans_medium)
  map.put("opensans_regular", Res.font.opensans_regular)
  map.put("poppins_bold", Res.font.poppins_bold)
  map.put("poppins_medium", Res.font.poppins_medium)
  map.put("poppins_regular", Res.font.poppins_regular)
  // Last of twenty-one puts, matching the twenty-one properties above one for one.
  map.put("yuyushort_regular", Res.font.yuyushort_regular)
}
