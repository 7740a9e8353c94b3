/*
 * Declares thirty drawable resources, each as a lazily built extension property on Res.drawable,
 * and registers all of them in a name-keyed map through _collectCommonMainDrawable2Resources.
 * Every resource has exactly one variant: a PNG under the drawable-xhdpi folder of the MD prefix,
 * tagged with the XHDPI density qualifier. The collector reads each property, which builds its
 * DrawableResource on first access. It puts each one under its bare name, without the "drawable:"
 * prefix that the resource id carries.
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Private to this file. Each path below is this prefix plus drawable-xhdpi/<name>.png.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

/**
 * Worked example: the id is "drawable:check_circle" and the single path is MD plus
 * "drawable-xhdpi/check_circle.png", giving
 * "composeResources/fendato.shared.generated.resources/drawable-xhdpi/check_circle.png". The
 * collector stores it under the key "check_circle".
 */
@ResourceContentHash(1587272417)
internal val Res.drawable.check_circle: DrawableResource by lazy {
      // The two -1 arguments fill ResourceItem's offset and size, so the item stands for the whole
      // PNG file rather than a slice of it.
      DrawableResource("drawable:check_circle",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/check_circle.png", -1, -1),
    )
)
}

/**
 * Only an XHDPI variant exists, so on any screen density the lookup has this single file to choose
 * from.
 */
@ResourceContentHash(892392293)
internal val Res.drawable.delete: DrawableResource by lazy {
      DrawableResource("drawable:delete",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/delete.png", -1, -1),
    )
)
}

@ResourceContentHash(446940292)
internal val Res.drawable.edit: DrawableResource by lazy {
      DrawableResource("drawable:edit",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/edit.png", -1, -1),
    )
)
}

/**
 * The name ic_add appears three times: in the id, in the file path and as the collector key. The
 * path locates the PNG, while the key is what lookups through allDrawableResources match against.
 */
@ResourceContentHash(-1665968842)
internal val Res.drawable.ic_add: DrawableResource by lazy {
      DrawableResource("drawable:ic_add",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_add.png", -1, -1),
    )
)
}

/**
 * ic_add_view and ic_add are separate entries with separate files. The shared prefix has no effect
 * on lookup, since map keys are matched whole.
 */
@ResourceContentHash(2075078336)
internal val Res.drawable.ic_add_view: DrawableResource by lazy {
      DrawableResource("drawable:ic_add_view",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_add_view.png", -1, -1),
    )
)
}

@ResourceContentHash(100684923)
internal val Res.drawable.ic_calculate: DrawableResource by lazy {
      DrawableResource("drawable:ic_calculate",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_calculate.png", -1, -1),
    )
)
}

@ResourceContentHash(-1717035781)
internal val Res.drawable.ic_calendar: DrawableResource by lazy {
      DrawableResource("drawable:ic_calendar",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_calendar.png", -1, -1),
    )
)
}

@ResourceContentHash(1852983288)
internal val Res.drawable.ic_cards: DrawableResource by lazy {
      DrawableResource("drawable:ic_cards",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_cards.png", -1, -1),
    )
)
}

@ResourceContentHash(1598024717)
internal val Res.drawable.ic_close: DrawableResource by lazy {
      DrawableResource("drawable:ic_close",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_close.png", -1, -1),
    )
)
}

@ResourceContentHash(-11864919)
internal val Res.drawable.ic_dashboard: DrawableResource by lazy {
      DrawableResource("drawable:ic_dashboard",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_dashboard.png", -1, -1),
    )
)
}

/**
 * ic_eye and ic_eye_off are two independent resources, each with its own PNG and its own key.
 */
@ResourceContentHash(-1808785722)
internal val Res.drawable.ic_eye: DrawableResource by lazy {
      DrawableResource("drawable:ic_eye",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_eye.png", -1, -1),
    )
)
}

@ResourceContentHash(-1482093322)
internal val Res.drawable.ic_eye_off: DrawableResource by lazy {
      DrawableResource("drawable:ic_eye_off",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_eye_off.png", -1, -1),
    )
)
}

@ResourceContentHash(597518612)
internal val Res.drawable.ic_group: DrawableResource by lazy {
      DrawableResource("drawable:ic_group",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_group.png", -1, -1),
    )
)
}

@ResourceContentHash(1322607819)
internal val Res.drawable.ic_hash: DrawableResource by lazy {
      DrawableResource("drawable:ic_hash",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_hash.png", -1, -1),
    )
)
}

@ResourceContentHash(1202343408)
internal val Res.drawable.ic_image: DrawableResource by lazy {
      DrawableResource("drawable:ic_image",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_image.png", -1, -1),
    )
)
}

@ResourceContentHash(-1774908325)
internal val Res.drawable.ic_list: DrawableResource by lazy {
      DrawableResource("drawable:ic_list",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_list.png", -1, -1),
    )
)
}

@ResourceContentHash(-1211231640)
internal val Res.drawable.ic_lock: DrawableResource by lazy {
      DrawableResource("drawable:ic_lock",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_lock.png", -1, -1),
    )
)
}

@ResourceContentHash(-1085934550)
internal val Res.drawable.ic_pin: DrawableResource by lazy {
      DrawableResource("drawable:ic_pin",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_pin.png", -1, -1),
    )
)
}

@ResourceContentHash(-674755753)
internal val Res.drawable.ic_plus: DrawableResource by lazy {
      DrawableResource("drawable:ic_plus",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_plus.png", -1, -1),
    )
)
}

@ResourceContentHash(-1425654671)
internal val Res.drawable.ic_sidebar: DrawableResource by lazy {
      DrawableResource("drawable:ic_sidebar",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_sidebar.png", -1, -1),
    )
)
}

@ResourceContentHash(-1039091427)
internal val Res.drawable.ic_smile: DrawableResource by lazy {
      DrawableResource("drawable:ic_smile",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_smile.png", -1, -1),
    )
)
}

/**
 * Every entry in this file differs only in its name. To add one, copy a block, change the name in
 * the id and the path, and add a matching put in the collector below.
 */
@ResourceContentHash(91975395)
internal val Res.drawable.ic_table: DrawableResource by lazy {
      DrawableResource("drawable:ic_table",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_table.png", -1, -1),
    )
)
}

@ResourceContentHash(-1029349043)
internal val Res.drawable.ic_trash: DrawableResource by lazy {
      DrawableResource("drawable:ic_trash",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_trash.png", -1, -1),
    )
)
}

@ResourceContentHash(1498249095)
internal val Res.drawable.ic_wall: DrawableResource by lazy {
      DrawableResource("drawable:ic_wall",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_wall.png", -1, -1),
    )
)
}

@ResourceContentHash(-1990758633)
internal val Res.drawable.ic_wrap_text: DrawableResource by lazy {
      DrawableResource("drawable:ic_wrap_text",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_wrap_text.png", -1, -1),
    )
)
}

@ResourceContentHash(426037868)
internal val Res.drawable.note: DrawableResource by lazy {
      DrawableResource("drawable:note",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/note.png", -1, -1),
    )
)
}

@ResourceContentHash(-63612473)
internal val Res.drawable.pencil: DrawableResource by lazy {
      DrawableResource("drawable:pencil",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/pencil.png", -1, -1),
    )
)
}

@ResourceContentHash(-973103078)
internal val Res.drawable.plus_square: DrawableResource by lazy {
      DrawableResource("drawable:plus_square",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/plus_square.png", -1, -1),
    )
)
}

/**
 * The digit in widget2 is part of the name and carries through unchanged into the id, the path and
 * the map key.
 */
@ResourceContentHash(-692001035)
internal val Res.drawable.widget2: DrawableResource by lazy {
      DrawableResource("drawable:widget2",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/widget2.png", -1, -1),
    )
)
}

/**
 * The one-letter name x is used as it stands in the id, the path and the key.
 */
@ResourceContentHash(-156228441)
internal val Res.drawable.x: DrawableResource by lazy {
      DrawableResource("drawable:x",
    setOf(
      ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/x.png", -1, -1),
    )
)
}

/**
 * Marked InternalResourceApi, so callers must opt in; the drawable table in
 * ActualResourceCollectors does so and passes its map here. That table calls this collector after
 * the Drawable0 and Drawable1 collectors. Because put replaces any existing value for a key, an
 * entry here overwrites an earlier one with the same name.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable2Resources(map: MutableMap<String, DrawableResource>) {
  // Reading Res.drawable.check_circle here triggers its lazy initializer, so one call of this
  // function builds all thirty resources at once.
  map.put("check_circle", Res.drawable.check_circle)
  map.put("delete", Res.drawable.delete)
  map.put("edit", Res.drawable.edit)
  map.put("ic_add", Res.drawable.ic_add)
  map.put("ic_add_view", Res.drawable.ic_add_view)
  map.put("ic_calculate", Res.drawable.ic_calculate)
  map.put("ic_calendar", Res.drawable.ic_calendar)
  map.put("ic_cards", Res.drawable.ic_cards)
  map.put("ic_close", Res.drawable.ic_close)
  map.put("ic_dashboard", Res.drawable.ic_dashboard)
  map.put("ic_eye", Res.drawable.ic_eye)
  map.put("ic_eye_off", Res.drawable.ic_eye_off)
  map.put("ic_group", Res.drawable.ic_group)
  map.put("ic_hash", Res.drawable.ic_hash)
  map.put("ic_image", Res.drawable.ic_image)
  map.put("ic_list", Res.drawable.ic_list)
  map.put("ic_lock", Res.drawable.ic_lock)
  map.put("ic_pin", Res.drawable.ic_pin)
  map.put("ic_plus", Res.drawable.ic_plus)
  map.put("ic_sidebar", Res.drawable.ic_sidebar)
  map.put("ic_smile", Res.drawable.ic_smile)
  map.put("ic_table", Res.drawable.ic_table)
  map.put("ic_trash", Res.drawable.ic_trash)
  map.put("ic_wall", Res.drawable.ic_wall)
  map.put("ic_wrap_text", Res.drawable.ic_wrap_text)
  map.put("note", Res.drawable.note)
  map.put("pencil", Res.drawable.pencil)
  map.put("plus_square", Res.drawable.plus_square)
  map.put("widget2", Res.drawable.widget2)
  // Last of thirty puts, matching the thirty properties above one for one. The map then holds
  // these names alongside whatever it already had.
  map.put("x", Res.drawable.x)
}
