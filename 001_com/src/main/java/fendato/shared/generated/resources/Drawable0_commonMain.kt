/*
 * Declares one lazily built DrawableResource per image name as an extension property on
 * Res.drawable, each pointing at a single XHDPI PNG under the shared path prefix. It then
 * registers all of them in a map the caller supplies, keyed by the bare name.
 * _collectCommonMainDrawable0Resources reads each property in turn. The first read runs that
 * property's lazy initializer, which builds the id and the ResourceItem and caches the object. The
 * only shared state is the prefix constant and the cached delegate values, so repeated collection
 * hands out the same instances, and properties can also be read directly with no required call
 * order.
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every resource path below is this prefix followed by "drawable-xhdpi/<name>.png". For example,
 * abstract resolves to "composeResources/fendato.shared.generated.resources/drawable-xhdpi/abstract.png".
 * Changing the prefix moves every lookup at once, so it has to keep matching the folder the PNG
 * files are packaged under.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

/**
 * The name abstract is a Kotlin modifier keyword, not a hard keyword, so it works as a property
 * name without backticks. The map key, the id and the file name all use it exactly as written.
 */
@delegate:ResourceContentHash(-38362350)
internal val Res.drawable.abstract: DrawableResource by lazy { DrawableResource("drawable:abstract", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/abstract.png", -1, -1))) }

/**
 * The id is "drawable:" plus the file name, and the path is the prefix plus "drawable-xhdpi/" plus
 * the same name with ".png". All three must change together when a file is renamed, or the id, the
 * path and the map key fall out of step.
 */
@delegate:ResourceContentHash(-853788199)
internal val Res.drawable.address_card: DrawableResource by lazy { DrawableResource("drawable:address_card", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/address_card.png", -1, -1))) }

/**
 * There is one ResourceItem, its image drawn at two pixels a dp (XHDPI); being the only variant, it
 * serves every configuration, scaled down on screens of lower density. The two -1 values are the offset and
 * size arguments; -1 marks no byte range, so the whole file is read.
 */
@delegate:ResourceContentHash(215688023)
internal val Res.drawable.arrow_down: DrawableResource by lazy { DrawableResource("drawable:arrow_down", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_down.png", -1, -1))) }

/**
 * Nothing is built when the file loads. The lazy block runs on the first read of arrow_left, and
 * every later read returns that same cached DrawableResource. Kotlin's default lazy is
 * synchronized, so two threads reading at once still get one instance.
 */
@delegate:ResourceContentHash(92185040)
internal val Res.drawable.arrow_left: DrawableResource by lazy { DrawableResource("drawable:arrow_left", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_left.png", -1, -1))) }

/**
 * arrow_right and arrow_right2 are unrelated as far as this code goes. Each has its own lazy, its
 * own id and its own file, and neither refers to the other.
 */
@delegate:ResourceContentHash(-2058616711)
internal val Res.drawable.arrow_right: DrawableResource by lazy { DrawableResource("drawable:arrow_right", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_right.png", -1, -1))) }

/**
 * The trailing digit is just part of the name. Traced through: the id is "drawable:arrow_right2",
 * the path is the prefix plus "drawable-xhdpi/arrow_right2.png", and the map key in the function
 * below is "arrow_right2".
 */
@delegate:ResourceContentHash(1224525110)
internal val Res.drawable.arrow_right2: DrawableResource by lazy { DrawableResource("drawable:arrow_right2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_right2.png", -1, -1))) }

@delegate:ResourceContentHash(-870009988)
internal val Res.drawable.arrow_up: DrawableResource by lazy { DrawableResource("drawable:arrow_up", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_up.png", -1, -1))) }

/**
 * Underscores stay underscores everywhere. The id is "drawable:arrow_up_down" and the file is
 * arrow_up_down.png, with no conversion to hyphens or camel case, so the PNG on disk must carry
 * the same underscored name.
 */
@delegate:ResourceContentHash(-910613582)
internal val Res.drawable.arrow_up_down: DrawableResource by lazy { DrawableResource("drawable:arrow_up_down", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/arrow_up_down.png", -1, -1))) }

/**
 * Map lookups compare keys exactly, so this entry is found only under the key "astroid". The id
 * and the file name repeat that spelling letter for letter.
 */
@delegate:ResourceContentHash(2060515323)
internal val Res.drawable.astroid: DrawableResource by lazy { DrawableResource("drawable:astroid", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/astroid.png", -1, -1))) }

/**
 * A two-letter name follows the same rule as any other, with no minimum length. The key "at" does
 * not match longer names that begin with those letters, because keys are whole strings.
 */
@delegate:ResourceContentHash(852175560)
internal val Res.drawable.at: DrawableResource by lazy { DrawableResource("drawable:at", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/at.png", -1, -1))) }

/**
 * Its ResourceContentHash value is the same as the one on circle_plus further down. The two remain
 * separate entries with separate ids, paths and map keys, and nothing in this code merges
 * resources by that value.
 */
@delegate:ResourceContentHash(-713846557)
internal val Res.drawable.badge_plus: DrawableResource by lazy { DrawableResource("drawable:badge_plus", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/badge_plus.png", -1, -1))) }

/**
 * The qualifier set holds exactly one ResourceItem, so badge_question_mark has no variant for
 * other qualifiers. Adding one means adding another ResourceItem to the set, with its own
 * qualifiers and its own path.
 */
@delegate:ResourceContentHash(-1724478027)
internal val Res.drawable.badge_question_mark: DrawableResource by lazy { DrawableResource("drawable:badge_question_mark", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/badge_question_mark.png", -1, -1))) }

/**
 * bell and bell_off2 are two separate files. Choosing between them is up to the callers, since
 * nothing here ties one to the other.
 */
@delegate:ResourceContentHash(-1592610435)
internal val Res.drawable.bell: DrawableResource by lazy { DrawableResource("drawable:bell", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bell.png", -1, -1))) }

@delegate:ResourceContentHash(-290815015)
internal val Res.drawable.bell_off2: DrawableResource by lazy { DrawableResource("drawable:bell_off2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bell_off2.png", -1, -1))) }

/**
 * bold here and format_bold further down point to different PNGs, bold.png and format_bold.png.
 * Swapping one key for the other changes which image is loaded.
 */
@delegate:ResourceContentHash(1718424401)
internal val Res.drawable.bold: DrawableResource by lazy { DrawableResource("drawable:bold", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bold.png", -1, -1))) }

@delegate:ResourceContentHash(-2454172)
internal val Res.drawable.bolt_lightning: DrawableResource by lazy { DrawableResource("drawable:bolt_lightning", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bolt_lightning.png", -1, -1))) }

/**
 * Building the DrawableResource only stores strings and does not open the file. If bookmark.png
 * were renamed on disk, nothing at this point would notice.
 */
@delegate:ResourceContentHash(-404652728)
internal val Res.drawable.bookmark: DrawableResource by lazy { DrawableResource("drawable:bookmark", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bookmark.png", -1, -1))) }

@delegate:ResourceContentHash(-2074881783)
internal val Res.drawable.bug: DrawableResource by lazy { DrawableResource("drawable:bug", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/bug.png", -1, -1))) }

@delegate:ResourceContentHash(-1088062675)
internal val Res.drawable.building: DrawableResource by lazy { DrawableResource("drawable:building", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/building.png", -1, -1))) }

/**
 * calendar is the start of several names: calendar_add, calendar_add3, calendar_clock,
 * calendar_date and calendar_day. Each is its own entry, and no prefix matching is used to pick
 * between them.
 */
@delegate:ResourceContentHash(-1113558946)
internal val Res.drawable.calendar: DrawableResource by lazy { DrawableResource("drawable:calendar", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar.png", -1, -1))) }

@delegate:ResourceContentHash(2083157485)
internal val Res.drawable.calendar_add: DrawableResource by lazy { DrawableResource("drawable:calendar_add", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar_add.png", -1, -1))) }

/**
 * calendar_add3 sits beside calendar_add as an independent entry. The suffix is not a version or
 * density marker; the density is the qualifier set's.
 */
@delegate:ResourceContentHash(1488016483)
internal val Res.drawable.calendar_add3: DrawableResource by lazy { DrawableResource("drawable:calendar_add3", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar_add3.png", -1, -1))) }

@delegate:ResourceContentHash(1854168417)
internal val Res.drawable.calendar_clock: DrawableResource by lazy { DrawableResource("drawable:calendar_clock", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar_clock.png", -1, -1))) }

@delegate:ResourceContentHash(-1316464947)
internal val Res.drawable.calendar_date: DrawableResource by lazy { DrawableResource("drawable:calendar_date", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar_date.png", -1, -1))) }

@delegate:ResourceContentHash(-420611635)
internal val Res.drawable.calendar_day: DrawableResource by lazy { DrawableResource("drawable:calendar_day", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/calendar_day.png", -1, -1))) }

@delegate:ResourceContentHash(-2102893746)
internal val Res.drawable.camera: DrawableResource by lazy { DrawableResource("drawable:camera", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/camera.png", -1, -1))) }

@delegate:ResourceContentHash(-655180006)
internal val Res.drawable.card_edit2: DrawableResource by lazy { DrawableResource("drawable:card_edit2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/card_edit2.png", -1, -1))) }

@delegate:ResourceContentHash(-317911282)
internal val Res.drawable.carousel_h: DrawableResource by lazy { DrawableResource("drawable:carousel_h", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/carousel_h.png", -1, -1))) }

@delegate:ResourceContentHash(133734986)
internal val Res.drawable.category2: DrawableResource by lazy { DrawableResource("drawable:category2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/category2.png", -1, -1))) }

/**
 * check, check_read and check_square are three distinct ids. The map key for each is the full
 * name, so a lookup of "check" returns only this entry, never check_square.
 */
@delegate:ResourceContentHash(-580750473)
internal val Res.drawable.check: DrawableResource by lazy { DrawableResource("drawable:check", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/check.png", -1, -1))) }

@delegate:ResourceContentHash(1242326211)
internal val Res.drawable.check_read: DrawableResource by lazy { DrawableResource("drawable:check_read", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/check_read.png", -1, -1))) }

@delegate:ResourceContentHash(1592256133)
internal val Res.drawable.check_square: DrawableResource by lazy { DrawableResource("drawable:check_square", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/check_square.png", -1, -1))) }

/**
 * The chevron entries sit beside the arrow entries above but use their own files. The two groups
 * share nothing beyond the path prefix.
 */
@delegate:ResourceContentHash(1304141355)
internal val Res.drawable.chevron_down: DrawableResource by lazy { DrawableResource("drawable:chevron_down", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/chevron_down.png", -1, -1))) }

@delegate:ResourceContentHash(-1732283778)
internal val Res.drawable.chevron_left: DrawableResource by lazy { DrawableResource("drawable:chevron_left", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/chevron_left.png", -1, -1))) }

@delegate:ResourceContentHash(34784788)
internal val Res.drawable.chevron_right: DrawableResource by lazy { DrawableResource("drawable:chevron_right", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/chevron_right.png", -1, -1))) }

@delegate:ResourceContentHash(759860776)
internal val Res.drawable.circle_minus: DrawableResource by lazy { DrawableResource("drawable:circle_minus", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/circle_minus.png", -1, -1))) }

/**
 * This entry carries the same annotation value as badge_plus. The map still keeps both, because
 * the keys "badge_plus" and "circle_plus" differ.
 */
@delegate:ResourceContentHash(-713846557)
internal val Res.drawable.circle_plus: DrawableResource by lazy { DrawableResource("drawable:circle_plus", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/circle_plus.png", -1, -1))) }

@delegate:ResourceContentHash(-105075212)
internal val Res.drawable.circle_x: DrawableResource by lazy { DrawableResource("drawable:circle_x", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/circle_x.png", -1, -1))) }

@delegate:ResourceContentHash(-1610002668)
internal val Res.drawable.clipboard_text3: DrawableResource by lazy { DrawableResource("drawable:clipboard_text3", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/clipboard_text3.png", -1, -1))) }

@delegate:ResourceContentHash(2134681416)
internal val Res.drawable.clock_circle: DrawableResource by lazy { DrawableResource("drawable:clock_circle", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/clock_circle.png", -1, -1))) }

@delegate:ResourceContentHash(-1916804845)
internal val Res.drawable.code: DrawableResource by lazy { DrawableResource("drawable:code", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/code.png", -1, -1))) }

@delegate:ResourceContentHash(1746396643)
internal val Res.drawable.cog: DrawableResource by lazy { DrawableResource("drawable:cog", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/cog.png", -1, -1))) }

/**
 * copy is declared as a property on the Res.drawable receiver, so it is its own member name and is
 * not the copy function of a data class.
 */
@delegate:ResourceContentHash(-2052386415)
internal val Res.drawable.copy: DrawableResource by lazy { DrawableResource("drawable:copy", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/copy.png", -1, -1))) }

@delegate:ResourceContentHash(-1529988504)
internal val Res.drawable.daily: DrawableResource by lazy { DrawableResource("drawable:daily", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/daily.png", -1, -1))) }

@delegate:ResourceContentHash(2074113107)
internal val Res.drawable.danger2: DrawableResource by lazy { DrawableResource("drawable:danger2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/danger2.png", -1, -1))) }

@delegate:ResourceContentHash(-1407869638)
internal val Res.drawable.database: DrawableResource by lazy { DrawableResource("drawable:database", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/database.png", -1, -1))) }

@delegate:ResourceContentHash(606007195)
internal val Res.drawable.doc_add: DrawableResource by lazy { DrawableResource("drawable:doc_add", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/doc_add.png", -1, -1))) }

/**
 * Its annotation value matches the one on file_text. Both are still stored and looked up
 * separately, under their own ids and keys.
 */
@delegate:ResourceContentHash(865975297)
internal val Res.drawable.doc_text: DrawableResource by lazy { DrawableResource("drawable:doc_text", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/doc_text.png", -1, -1))) }

@delegate:ResourceContentHash(446118419)
internal val Res.drawable.doc_text_plus: DrawableResource by lazy { DrawableResource("drawable:doc_text_plus", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/doc_text_plus.png", -1, -1))) }

/**
 * The digits after the last underscore are part of the name, not a size or a density. The only
 * qualifier is still XHDPI, and the file is document_text_12.png.
 */
@delegate:ResourceContentHash(-67842342)
internal val Res.drawable.document_text_12: DrawableResource by lazy { DrawableResource("drawable:document_text_12", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/document_text_12.png", -1, -1))) }

@delegate:ResourceContentHash(1221615802)
internal val Res.drawable.documents_stack: DrawableResource by lazy { DrawableResource("drawable:documents_stack", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/documents_stack.png", -1, -1))) }

/**
 * dot_grid and dot_grid_off are two separate images, not one image with an off state. Nothing here
 * derives one from the other.
 */
@delegate:ResourceContentHash(2036240775)
internal val Res.drawable.dot_grid: DrawableResource by lazy { DrawableResource("drawable:dot_grid", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/dot_grid.png", -1, -1))) }

@delegate:ResourceContentHash(-2140660581)
internal val Res.drawable.dot_grid_off: DrawableResource by lazy { DrawableResource("drawable:dot_grid_off", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/dot_grid_off.png", -1, -1))) }

/**
 * download and download3 are both declared, and there is no download2 here. The digit appears only
 * inside the id, the file name and the key.
 */
@delegate:ResourceContentHash(1991466721)
internal val Res.drawable.download: DrawableResource by lazy { DrawableResource("drawable:download", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/download.png", -1, -1))) }

@delegate:ResourceContentHash(1013607541)
internal val Res.drawable.download3: DrawableResource by lazy { DrawableResource("drawable:download3", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/download3.png", -1, -1))) }

/**
 * The next declaration, fendato_ghost, breaks the alphabetical run that ellipsis continues.
 * Declaration order has no effect on lookups, because every access goes by name.
 */
@delegate:ResourceContentHash(37856964)
internal val Res.drawable.ellipsis: DrawableResource by lazy { DrawableResource("drawable:ellipsis", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ellipsis.png", -1, -1))) }

/**
 * This name follows the same rule as the rest: id "drawable:fendato_ghost", path ending
 * "drawable-xhdpi/fendato_ghost.png", and key "fendato_ghost".
 */
@delegate:ResourceContentHash(-893299163)
internal val Res.drawable.fendato_ghost: DrawableResource by lazy { DrawableResource("drawable:fendato_ghost", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/fendato_ghost.png", -1, -1))) }

@delegate:ResourceContentHash(-781407881)
internal val Res.drawable.eraser: DrawableResource by lazy { DrawableResource("drawable:eraser", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/eraser.png", -1, -1))) }

@delegate:ResourceContentHash(-172981588)
internal val Res.drawable.eye3: DrawableResource by lazy { DrawableResource("drawable:eye3", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/eye3.png", -1, -1))) }

@delegate:ResourceContentHash(-1975120728)
internal val Res.drawable.eye_closed: DrawableResource by lazy { DrawableResource("drawable:eye_closed", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/eye_closed.png", -1, -1))) }

/**
 * eye_open and eye_closed point at separate PNGs, so showing either state means loading a
 * different resource.
 */
@delegate:ResourceContentHash(-1751358491)
internal val Res.drawable.eye_open: DrawableResource by lazy { DrawableResource("drawable:eye_open", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/eye_open.png", -1, -1))) }

@delegate:ResourceContentHash(398064952)
internal val Res.drawable.file_code_corner: DrawableResource by lazy { DrawableResource("drawable:file_code_corner", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/file_code_corner.png", -1, -1))) }

@delegate:ResourceContentHash(1764828698)
internal val Res.drawable.file_down: DrawableResource by lazy { DrawableResource("drawable:file_down", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/file_down.png", -1, -1))) }

@delegate:ResourceContentHash(-1551097337)
internal val Res.drawable.file_pdf: DrawableResource by lazy { DrawableResource("drawable:file_pdf", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/file_pdf.png", -1, -1))) }

/**
 * This shares its annotation value with doc_text, yet it stays a distinct resource. The id
 * "drawable:file_text" and the path file_text.png are its own, and the map holds it under
 * "file_text" beside "doc_text".
 */
@delegate:ResourceContentHash(865975297)
internal val Res.drawable.file_text: DrawableResource by lazy { DrawableResource("drawable:file_text", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/file_text.png", -1, -1))) }

@delegate:ResourceContentHash(97105402)
internal val Res.drawable.film: DrawableResource by lazy { DrawableResource("drawable:film", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/film.png", -1, -1))) }

@delegate:ResourceContentHash(1399784023)
internal val Res.drawable.fire: DrawableResource by lazy { DrawableResource("drawable:fire", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/fire.png", -1, -1))) }

@delegate:ResourceContentHash(2040586681)
internal val Res.drawable.flag: DrawableResource by lazy { DrawableResource("drawable:flag", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/flag.png", -1, -1))) }

@delegate:ResourceContentHash(421685043)
internal val Res.drawable.floppy: DrawableResource by lazy { DrawableResource("drawable:floppy", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/floppy.png", -1, -1))) }

/**
 * The folder entries that follow (folder_input, folder_open, folder_plus and folder_sync) differ
 * from this one only in the name that fills the id, the path and the key.
 */
@delegate:ResourceContentHash(-1533695586)
internal val Res.drawable.folder: DrawableResource by lazy { DrawableResource("drawable:folder", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/folder.png", -1, -1))) }

@delegate:ResourceContentHash(488795849)
internal val Res.drawable.folder_input: DrawableResource by lazy { DrawableResource("drawable:folder_input", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/folder_input.png", -1, -1))) }

@delegate:ResourceContentHash(2132951230)
internal val Res.drawable.folder_open: DrawableResource by lazy { DrawableResource("drawable:folder_open", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/folder_open.png", -1, -1))) }

@delegate:ResourceContentHash(1476681790)
internal val Res.drawable.folder_plus: DrawableResource by lazy { DrawableResource("drawable:folder_plus", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/folder_plus.png", -1, -1))) }

@delegate:ResourceContentHash(-352347938)
internal val Res.drawable.folder_sync: DrawableResource by lazy { DrawableResource("drawable:folder_sync", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/folder_sync.png", -1, -1))) }

/**
 * format_bold sits side by side with bold above, each with its own lazy. Callers must pick the
 * name of the image they want.
 */
@delegate:ResourceContentHash(1083376810)
internal val Res.drawable.format_bold: DrawableResource by lazy { DrawableResource("drawable:format_bold", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/format_bold.png", -1, -1))) }

@delegate:ResourceContentHash(-2008174850)
internal val Res.drawable.format_italic: DrawableResource by lazy { DrawableResource("drawable:format_italic", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/format_italic.png", -1, -1))) }

@delegate:ResourceContentHash(-671608366)
internal val Res.drawable.format_strikethrough: DrawableResource by lazy { DrawableResource("drawable:format_strikethrough", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/format_strikethrough.png", -1, -1))) }

@delegate:ResourceContentHash(473269548)
internal val Res.drawable.format_underline: DrawableResource by lazy { DrawableResource("drawable:format_underline", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/format_underline.png", -1, -1))) }

@delegate:ResourceContentHash(1915076079)
internal val Res.drawable.funnel: DrawableResource by lazy { DrawableResource("drawable:funnel", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/funnel.png", -1, -1))) }

@delegate:ResourceContentHash(-445563826)
internal val Res.drawable.ghost_smile: DrawableResource by lazy { DrawableResource("drawable:ghost_smile", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ghost_smile.png", -1, -1))) }

@delegate:ResourceContentHash(-1409204601)
internal val Res.drawable.globe: DrawableResource by lazy { DrawableResource("drawable:globe", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/globe.png", -1, -1))) }

/**
 * group is an ordinary identifier in Kotlin, so it needs no backticks, either here or in its map
 * key.
 */
@delegate:ResourceContentHash(-1508353424)
internal val Res.drawable.group: DrawableResource by lazy { DrawableResource("drawable:group", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/group.png", -1, -1))) }

/**
 * The property name hash only selects the file hash.png. It has no tie to the ResourceContentHash
 * annotation placed on it.
 */
@delegate:ResourceContentHash(-197136137)
internal val Res.drawable.hash: DrawableResource by lazy { DrawableResource("drawable:hash", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/hash.png", -1, -1))) }

/**
 * heading_1 and heading_2 differ only in the final digit. Because both keys exist, a wrong digit
 * still finds a resource, just the other one.
 */
@delegate:ResourceContentHash(1555667000)
internal val Res.drawable.heading_1: DrawableResource by lazy { DrawableResource("drawable:heading_1", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/heading_1.png", -1, -1))) }

@delegate:ResourceContentHash(-670019272)
internal val Res.drawable.heading_2: DrawableResource by lazy { DrawableResource("drawable:heading_2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/heading_2.png", -1, -1))) }

@delegate:ResourceContentHash(1492384024)
internal val Res.drawable.help_square: DrawableResource by lazy { DrawableResource("drawable:help_square", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/help_square.png", -1, -1))) }

/**
 * history2 and history3 are both declared, and there is no history without a digit. The digit is
 * part of each id and each path.
 */
@delegate:ResourceContentHash(406246733)
internal val Res.drawable.history2: DrawableResource by lazy { DrawableResource("drawable:history2", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/history2.png", -1, -1))) }

@delegate:ResourceContentHash(-528785425)
internal val Res.drawable.history3: DrawableResource by lazy { DrawableResource("drawable:history3", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/history3.png", -1, -1))) }

@delegate:ResourceContentHash(-1253206534)
internal val Res.drawable.house: DrawableResource by lazy { DrawableResource("drawable:house", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/house.png", -1, -1))) }

/**
 * image and images are separate keys. Map lookups match whole strings, so "image" never returns
 * the images resource.
 */
@delegate:ResourceContentHash(-1437041098)
internal val Res.drawable.image: DrawableResource by lazy { DrawableResource("drawable:image", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/image.png", -1, -1))) }

@delegate:ResourceContentHash(1518419944)
internal val Res.drawable.images: DrawableResource by lazy { DrawableResource("drawable:images", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/images.png", -1, -1))) }

/**
 * Four entries start with indent_, and each points at a different PNG. They share the start of
 * their names and nothing else.
 */
@delegate:ResourceContentHash(-1626161087)
internal val Res.drawable.indent_decrease: DrawableResource by lazy { DrawableResource("drawable:indent_decrease", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/indent_decrease.png", -1, -1))) }

@delegate:ResourceContentHash(-846741955)
internal val Res.drawable.indent_increase: DrawableResource by lazy { DrawableResource("drawable:indent_increase", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/indent_increase.png", -1, -1))) }

@delegate:ResourceContentHash(697962979)
internal val Res.drawable.indent_left: DrawableResource by lazy { DrawableResource("drawable:indent_left", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/indent_left.png", -1, -1))) }

@delegate:ResourceContentHash(-2143540663)
internal val Res.drawable.indent_right: DrawableResource by lazy { DrawableResource("drawable:indent_right", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/indent_right.png", -1, -1))) }

@delegate:ResourceContentHash(1223337005)
internal val Res.drawable.info: DrawableResource by lazy { DrawableResource("drawable:info", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/info.png", -1, -1))) }

/**
 * italic and format_italic are parallel names with separate files, in the same way as bold and
 * format_bold.
 */
@delegate:ResourceContentHash(-1087718588)
internal val Res.drawable.italic: DrawableResource by lazy { DrawableResource("drawable:italic", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/italic.png", -1, -1))) }

@delegate:ResourceContentHash(836002550)
internal val Res.drawable.kanban: DrawableResource by lazy { DrawableResource("drawable:kanban", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/kanban.png", -1, -1))) }

@delegate:ResourceContentHash(-1657505599)
internal val Res.drawable.keyboard: DrawableResource by lazy { DrawableResource("drawable:keyboard", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/keyboard.png", -1, -1))) }

/**
 * line_tool is the last property declared. A property added after it also needs a matching put in
 * the function below; without one the map lacks that key, although the property can still be read
 * directly.
 */
@delegate:ResourceContentHash(-1475976884)
internal val Res.drawable.line_tool: DrawableResource by lazy { DrawableResource("drawable:line_tool", setOf(ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/line_tool.png", -1, -1))) }

/**
 * Fills the caller's map with 100 puts, one for each property above, keyed by the bare name
 * without the "drawable:" prefix that the ids carry. Each put reads a property, which runs its
 * lazy initializer if it has not run yet, so a single call builds every resource. put replaces any
 * value already stored under the same key and its return value is ignored, so a second call on the
 * same map stores the same cached instances again. InternalResourceApi marks this as
 * library-internal API that callers must opt in to.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The keys drop the id's prefix. This entry is stored under "abstract", while the resource's own
  // id is "drawable:abstract", so looking up this map by id finds nothing.
  map.put("abstract", Res.drawable.abstract)
  map.put("address_card", Res.drawable.address_card)
  map.put("arrow_down", Res.drawable.arrow_down)
  map.put("arrow_left", Res.drawable.arrow_left)
  map.put("arrow_right", Res.drawable.arrow_right)
  map.put("arrow_right2", Res.drawable.arrow_right2)
  map.put("arrow_up", Res.drawable.arrow_up)
  map.put("arrow_up_down", Res.drawable.arrow_up_down)
  map.put("astroid", Res.drawable.astroid)
  map.put("at", Res.drawable.at)
  map.put("badge_plus", Res.drawable.badge_plus)
  map.put("badge_question_mark", Res.drawable.badge_question_mark)
  map.put("bell", Res.drawable.bell)
  map.put("bell_off2", Res.drawable.bell_off2)
  map.put("bold", Res.drawable.bold)
  map.put("bolt_lightning", Res.drawable.bolt_lightning)
  map.put("bookmark", Res.drawable.bookmark)
  map.put("bug", Res.drawable.bug)
  map.put("building", Res.drawable.building)
  map.put("calendar", Res.drawable.calendar)
  map.put("calendar_add", Res.drawable.calendar_add)
  map.put("calendar_add3", Res.drawable.calendar_add3)
  map.put("calendar_clock", Res.drawable.calendar_clock)
  map.put("calendar_date", Res.drawable.calendar_date)
  map.put("calendar_day", Res.drawable.calendar_day)
  map.put("camera", Res.drawable.camera)
  map.put("card_edit2", Res.drawable.card_edit2)
  map.put("carousel_h", Res.drawable.carousel_h)
  map.put("category2", Res.drawable.category2)
  map.put("check", Res.drawable.check)
  map.put("check_read", Res.drawable.check_read)
  map.put("check_square", Res.drawable.check_square)
  map.put("chevron_down", Res.drawable.chevron_down)
  map.put("chevron_left", Res.drawable.chevron_left)
  map.put("chevron_right", Res.drawable.chevron_right)
  map.put("circle_minus", Res.drawable.circle_minus)
  map.put("circle_plus", Res.drawable.circle_plus)
  map.put("circle_x", Res.drawable.circle_x)
  map.put("clipboard_text3", Res.drawable.clipboard_text3)
  map.put("clock_circle", Res.drawable.clock_circle)
  map.put("code", Res.drawable.code)
  map.put("cog", Res.drawable.cog)
  map.put("copy", Res.drawable.copy)
  map.put("daily", Res.drawable.daily)
  map.put("danger2", Res.drawable.danger2)
  map.put("database", Res.drawable.database)
  map.put("doc_add", Res.drawable.doc_add)
  map.put("doc_text", Res.drawable.doc_text)
  map.put("doc_text_plus", Res.drawable.doc_text_plus)
  map.put("document_text_12", Res.drawable.document_text_12)
  map.put("documents_stack", Res.drawable.documents_stack)
  map.put("dot_grid", Res.drawable.dot_grid)
  map.put("dot_grid_off", Res.drawable.dot_grid_off)
  map.put("download", Res.drawable.download)
  map.put("download3", Res.drawable.download3)
  map.put("ellipsis", Res.drawable.ellipsis)
  // fendato_ghost is put between ellipsis and eraser, matching where it is declared above. If the
  // caller's map keeps insertion order, this is where it appears when the map is iterated.
  map.put("fendato_ghost", Res.drawable.fendato_ghost)
  map.put("eraser", Res.drawable.eraser)
  map.put("eye3", Res.drawable.eye3)
  map.put("eye_closed", Res.drawable.eye_closed)
  map.put("eye_open", Res.drawable.eye_open)
  map.put("file_code_corner", Res.drawable.file_code_corner)
  map.put("file_down", Res.drawable.file_down)
  map.put("file_pdf", Res.drawable.file_pdf)
  // file_text and doc_text go in under separate keys even though their annotation values match.
  // The map only looks at keys.
  map.put("file_text", Res.drawable.file_text)
  map.put("film", Res.drawable.film)
  map.put("fire", Res.drawable.fire)
  map.put("flag", Res.drawable.flag)
  map.put("floppy", Res.drawable.floppy)
  map.put("folder", Res.drawable.folder)
  map.put("folder_input", Res.drawable.folder_input)
  map.put("folder_open", Res.drawable.folder_open)
  map.put("folder_plus", Res.drawable.folder_plus)
  map.put("folder_sync", Res.drawable.folder_sync)
  map.put("format_bold", Res.drawable.format_bold)
  map.put("format_italic", Res.drawable.format_italic)
  map.put("format_strikethrough", Res.drawable.format_strikethrough)
  map.put("format_underline", Res.drawable.format_underline)
  map.put("funnel", Res.drawable.funnel)
  map.put("ghost_smile", Res.drawable.ghost_smile)
  map.put("globe", Res.drawable.globe)
  map.put("group", Res.drawable.group)
  map.put("hash", Res.drawable.hash)
  map.put("heading_1", Res.drawable.heading_1)
  map.put("heading_2", Res.drawable.heading_2)
  map.put("help_square", Res.drawable.help_square)
  map.put("history2", Res.drawable.history2)
  map.put("history3", Res.drawable.history3)
  map.put("house", Res.drawable.house)
  map.put("image", Res.drawable.image)
  map.put("images", Res.drawable.images)
  map.put("indent_decrease", Res.drawable.indent_decrease)
  map.put("indent_increase", Res.drawable.indent_increase)
  map.put("indent_left", Res.drawable.indent_left)
  map.put("indent_right", Res.drawable.indent_right)
  map.put("info", Res.drawable.info)
  map.put("italic", Res.drawable.italic)
  map.put("kanban", Res.drawable.kanban)
  map.put("keyboard", Res.drawable.keyboard)
  // This is the last put. Once the call returns, the map holds these 100 keys plus any entries it
  // already had under other keys.
  map.put("line_tool", Res.drawable.line_tool)
}
