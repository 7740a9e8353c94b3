/*
 * Declares one DrawableResource per image as an extension property on Res.drawable, each built by
 * a lazy delegate, and a collector that fills a caller's map with all of them keyed by short name.
 * Every resource holds an id of the form "drawable:<name>" and a set with one ResourceItem whose
 * path is MD plus a folder and the file name. Reading a property runs its lazy block once and then
 * returns the cached object. Because _collectCommonMainDrawable1Resources reads every property,
 * calling it builds them all. For each image the property name, the id suffix, the file base name
 * and the map key are the same text, so adding an image means writing that text in all four
 * places.
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash

/**
 * Root for every path in this file. Each item path is this prefix, then "drawable-xhdpi/" (or
 * "drawable/" for the JPEG), then the file name. For example, "link.png" becomes
 * "composeResources/fendato.shared.generated.resources/drawable-xhdpi/link.png". Changing the prefix
 * moves all 100 paths at once, so the files have to sit under the same prefix or every path points
 * at nothing. Being private and const, it is visible only in this file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1989359390)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.link: DrawableResource by lazy {
      // The id is "drawable:" plus the property name, and the text after the colon is the key used
      // for this entry in _collectCommonMainDrawable1Resources. All ids in this file are distinct.
      // There is exactly one item, marked XHDPI (two pixels a dp), so the same file is used
      // whatever qualifiers apply. The trailing -1, -1 pair is the same on every item in this
      // file.
      DrawableResource("drawable:link", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/link.png", -1, -1),
      ))
    }

/**
 * The block only stores the path string. Nothing in this file opens or checks the file, so a
 * misspelled file name is not caught when the property is read.
 */
@delegate:ResourceContentHash(1327841878)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.list_sort_descending: DrawableResource by lazy {
      // setOf holds a single item. The trailing comma after it is legal Kotlin, so a second item
      // for another density would be one more line inside this set.
      DrawableResource("drawable:list_sort_descending", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/list_sort_descending.png", -1, -1),
      ))
    }

/**
 * list_square shares the list_ prefix with list_sort_descending, but nothing here groups entries
 * by prefix. Each has its own delegate, id, file and map key.
 */
@delegate:ResourceContentHash(1648758477)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.list_square: DrawableResource by lazy {
      DrawableResource("drawable:list_square", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/list_square.png", -1, -1),
      ))
    }

/**
 * lock, lock_keyhole2 and lock_password are three independent resources. Map keys compare whole
 * strings, so the key "lock" never returns either of the longer ones.
 */
@delegate:ResourceContentHash(-369931763)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.lock: DrawableResource by lazy {
      // The id repeats the name after "drawable:". The collector pairs the key "lock" with this
      // property directly, without reading the id, so a rename has to change the id, the property
      // and the key together to keep them matching.
      DrawableResource("drawable:lock", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/lock.png", -1, -1),
      ))
    }

/**
 * The trailing digit belongs to the property name, the id and the file name alike. It does not
 * mark a variant: the qualifier set holds only the density, and this is a resource separate from
 * lock, with its own file.
 */
@delegate:ResourceContentHash(1432665827)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.lock_keyhole2: DrawableResource by lazy {
      DrawableResource("drawable:lock_keyhole2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/lock_keyhole2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(960393602)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.lock_password: DrawableResource by lazy {
      // As in every entry except whatsnew_note_card_cover, the only qualifier is XHDPI, so
      // lock_password has no alternative file for any other density.
      DrawableResource("drawable:lock_password", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/lock_password.png", -1, -1),
      ))
    }

/**
 * The logo_ entries from here through logo_youtube follow the same pattern. Their alphabetical
 * order, both here and in the collector, has no effect on looking a value up by its key.
 */
@delegate:ResourceContentHash(217246341)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_chatgpt: DrawableResource by lazy {
      DrawableResource("drawable:logo_chatgpt", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_chatgpt.png", -1, -1),
      ))
    }

/**
 * Kotlin's default lazy is synchronized. If two threads read logo_claude for the first time
 * together, the block still runs once and both receive the same DrawableResource instance.
 */
@delegate:ResourceContentHash(1464548388)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_claude: DrawableResource by lazy {
      DrawableResource("drawable:logo_claude", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_claude.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(902968497)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_facebook: DrawableResource by lazy {
      // The folder name "drawable-xhdpi/" is written into each path string rather than derived
      // from DensityQualifier.XHDPI. Changing the qualifier alone therefore leaves the path, and
      // the file that is loaded, unchanged.
      DrawableResource("drawable:logo_facebook", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_facebook.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1999768671)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_gemini: DrawableResource by lazy {
      DrawableResource("drawable:logo_gemini", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_gemini.png", -1, -1),
      ))
    }

/**
 * The _outline suffix is simply part of the name. logo_github_outline has no plain logo_github
 * counterpart in this file.
 */
@delegate:ResourceContentHash(2076804303)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_github_outline: DrawableResource by lazy {
      DrawableResource("drawable:logo_github_outline", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_github_outline.png", -1, -1),
      ))
    }

/**
 * logo_google_play keeps its underscores unchanged in the id, the path and the key. No part of any
 * name is transformed between those three places.
 */
@delegate:ResourceContentHash(-1282728167)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_google_play: DrawableResource by lazy {
      DrawableResource("drawable:logo_google_play", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_google_play.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-33110078)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_grok: DrawableResource by lazy {
      DrawableResource("drawable:logo_grok", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_grok.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-429982207)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_imdb: DrawableResource by lazy {
      DrawableResource("drawable:logo_imdb", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_imdb.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1415360822)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_instagram: DrawableResource by lazy {
      DrawableResource("drawable:logo_instagram", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_instagram.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(555539557)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_llama: DrawableResource by lazy {
      DrawableResource("drawable:logo_llama", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_llama.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(2058878186)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_mistral: DrawableResource by lazy {
      DrawableResource("drawable:logo_mistral", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_mistral.png", -1, -1),
      ))
    }

/**
 * logo_reddit_outline likewise has no logo_reddit entry here, so a lookup for "logo_reddit" finds
 * no entry added by this file.
 */
@delegate:ResourceContentHash(-223333717)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_reddit_outline: DrawableResource by lazy {
      DrawableResource("drawable:logo_reddit_outline", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_reddit_outline.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1935592992)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_tmdb: DrawableResource by lazy {
      DrawableResource("drawable:logo_tmdb", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_tmdb.png", -1, -1),
      ))
    }

/**
 * logo_x and logo_x_outline are separate keys, and text_x below is a third name ending in _x.
 * Since keys match exactly, none of the three can be reached with another's key.
 */
@delegate:ResourceContentHash(121909178)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_x: DrawableResource by lazy {
      DrawableResource("drawable:logo_x", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_x.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1992469591)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_x_outline: DrawableResource by lazy {
      DrawableResource("drawable:logo_x_outline", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_x_outline.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(138896354)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.logo_youtube: DrawableResource by lazy {
      // This is the last of the logo_ entries. Each of them reads its own PNG, and no two share a
      // path.
      DrawableResource("drawable:logo_youtube", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/logo_youtube.png", -1, -1),
      ))
    }

/**
 * The simplest case: key "mail", id "drawable:mail", file drawable-xhdpi/mail.png under MD.
 */
@delegate:ResourceContentHash(365272298)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.mail: DrawableResource by lazy {
      DrawableResource("drawable:mail", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/mail.png", -1, -1),
      ))
    }

/**
 * In maximize_2 the _2 is part of the name, as it is in minimize_2. Neither has an entry without
 * the suffix.
 */
@delegate:ResourceContentHash(1430719144)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.maximize_2: DrawableResource by lazy {
      DrawableResource("drawable:maximize_2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/maximize_2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(883356297)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.message: DrawableResource by lazy {
      DrawableResource("drawable:message", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/message.png", -1, -1),
      ))
    }

/**
 * Being lazy, microphone costs nothing until something reads Res.drawable.microphone or calls the
 * collector.
 */
@delegate:ResourceContentHash(-1449129614)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.microphone: DrawableResource by lazy {
      DrawableResource("drawable:microphone", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/microphone.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1030988097)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.minimize_2: DrawableResource by lazy {
      DrawableResource("drawable:minimize_2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/minimize_2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1223764391)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.minus: DrawableResource by lazy {
      DrawableResource("drawable:minus", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/minus.png", -1, -1),
      ))
    }

/**
 * moon_cloud and sun are unrelated entries in code. Nothing here switches between them, and each
 * is read only through its own key.
 */
@delegate:ResourceContentHash(-1023636823)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.moon_cloud: DrawableResource by lazy {
      DrawableResource("drawable:moon_cloud", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/moon_cloud.png", -1, -1),
      ))
    }

/**
 * mouse_circle3 and mouse_square2 carry different trailing digits. Each digit is copied unchanged
 * into the id, the path and the key, so no entry for "mouse_circle" exists here.
 */
@delegate:ResourceContentHash(2018910693)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.mouse_circle3: DrawableResource by lazy {
      DrawableResource("drawable:mouse_circle3", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/mouse_circle3.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-864504264)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.mouse_square2: DrawableResource by lazy {
      DrawableResource("drawable:mouse_square2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/mouse_square2.png", -1, -1),
      ))
    }

/**
 * move_left and move_right are two resources with two files. Neither is produced from the other by
 * mirroring in this code.
 */
@delegate:ResourceContentHash(320848622)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.move_left: DrawableResource by lazy {
      DrawableResource("drawable:move_left", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/move_left.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(491994871)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.move_right: DrawableResource by lazy {
      DrawableResource("drawable:move_right", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/move_right.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-2121096239)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.notes2: DrawableResource by lazy {
      DrawableResource("drawable:notes2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/notes2.png", -1, -1),
      ))
    }

/**
 * ordered_list and unordered_list further down are independent, and neither is built from the
 * other.
 */
@delegate:ResourceContentHash(-53946866)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ordered_list: DrawableResource by lazy {
      DrawableResource("drawable:ordered_list", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ordered_list.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(347971856)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.palette: DrawableResource by lazy {
      DrawableResource("drawable:palette", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/palette.png", -1, -1),
      ))
    }

/**
 * paper_texture and texture_strength both mention texture, but they are separate keys with
 * separate files.
 */
@delegate:ResourceContentHash(322237435)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.paper_texture: DrawableResource by lazy {
      DrawableResource("drawable:paper_texture", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/paper_texture.png", -1, -1),
      ))
    }

/**
 * pause and play are separate resources. This file defines no state that picks between them.
 */
@delegate:ResourceContentHash(-899382535)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.pause: DrawableResource by lazy {
      DrawableResource("drawable:pause", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/pause.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1510943336)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.pen: DrawableResource by lazy {
      DrawableResource("drawable:pen", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/pen.png", -1, -1),
      ))
    }

/**
 * pen_square is its own file and key, separate from pen. Reading one does not build the other,
 * since each has its own lazy delegate.
 */
@delegate:ResourceContentHash(-1295797983)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.pen_square: DrawableResource by lazy {
      DrawableResource("drawable:pen_square", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/pen_square.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(2055560973)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.people2: DrawableResource by lazy {
      DrawableResource("drawable:people2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/people2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-312285547)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.phone: DrawableResource by lazy {
      DrawableResource("drawable:phone", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/phone.png", -1, -1),
      ))
    }

/**
 * phone3 does not imply a phone2. From this pair the map gets only "phone" and "phone3".
 */
@delegate:ResourceContentHash(2064022810)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.phone3: DrawableResource by lazy {
      DrawableResource("drawable:phone3", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/phone3.png", -1, -1),
      ))
    }

/**
 * pin_tack and thumbtack are two distinct keys with two files, so callers must use whichever name
 * they mean.
 */
@delegate:ResourceContentHash(-1606514748)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.pin_tack: DrawableResource by lazy {
      DrawableResource("drawable:pin_tack", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/pin_tack.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-309163381)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.play: DrawableResource by lazy {
      DrawableResource("drawable:play", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/play.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-477425158)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.plus: DrawableResource by lazy {
      DrawableResource("drawable:plus", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/plus.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(492011006)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.qr_code: DrawableResource by lazy {
      DrawableResource("drawable:qr_code", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/qr_code.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1110942358)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.quote_down2: DrawableResource by lazy {
      DrawableResource("drawable:quote_down2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/quote_down2.png", -1, -1),
      ))
    }

/**
 * redo_circle and undo_circle further down are separate resources, each with its own lazy
 * delegate.
 */
@delegate:ResourceContentHash(-1035142154)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.redo_circle: DrawableResource by lazy {
      DrawableResource("drawable:redo_circle", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/redo_circle.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1611242994)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.refresh_cw: DrawableResource by lazy {
      DrawableResource("drawable:refresh_cw", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/refresh_cw.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1507066353)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.scale: DrawableResource by lazy {
      DrawableResource("drawable:scale", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/scale.png", -1, -1),
      ))
    }

/**
 * Reading Res.drawable.scan_line twice returns the same object, because the top-level lazy
 * delegate caches its first result for as long as the property's class stays loaded.
 */
@delegate:ResourceContentHash(-177608516)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.scan_line: DrawableResource by lazy {
      DrawableResource("drawable:scan_line", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/scan_line.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1472110186)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.scissor2: DrawableResource by lazy {
      DrawableResource("drawable:scissor2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/scissor2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1573786909)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.search: DrawableResource by lazy {
      DrawableResource("drawable:search", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/search.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-682130113)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.select_all: DrawableResource by lazy {
      DrawableResource("drawable:select_all", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/select_all.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-390631421)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.shapes: DrawableResource by lazy {
      DrawableResource("drawable:shapes", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/shapes.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1963654246)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.share: DrawableResource by lazy {
      DrawableResource("drawable:share", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/share.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-175260323)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.shield_alert: DrawableResource by lazy {
      DrawableResource("drawable:shield_alert", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/shield_alert.png", -1, -1),
      ))
    }

/**
 * show_on has no counterpart with a different suffix in this file. A key built by changing the
 * suffix finds no entry added here.
 */
@delegate:ResourceContentHash(885272593)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.show_on: DrawableResource by lazy {
      DrawableResource("drawable:show_on", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/show_on.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1878718694)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sidebar: DrawableResource by lazy {
      DrawableResource("drawable:sidebar", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/sidebar.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1945806656)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sigma: DrawableResource by lazy {
      DrawableResource("drawable:sigma", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/sigma.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1926002512)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sliders_horizontal: DrawableResource by lazy {
      DrawableResource("drawable:sliders_horizontal", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/sliders_horizontal.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(448902856)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sofa: DrawableResource by lazy {
      DrawableResource("drawable:sofa", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/sofa.png", -1, -1),
      ))
    }

/**
 * square is a prefix of four other names below, but map keys compare whole strings, so "square"
 * returns only this resource.
 */
@delegate:ResourceContentHash(779075983)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.square: DrawableResource by lazy {
      DrawableResource("drawable:square", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/square.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(192239903)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.square_arrow_out_up_right: DrawableResource by lazy {
      DrawableResource("drawable:square_arrow_out_up_right", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/square_arrow_out_up_right.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(918756675)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.square_arrows_right: DrawableResource by lazy {
      DrawableResource("drawable:square_arrows_right", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/square_arrows_right.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1722949713)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.square_check: DrawableResource by lazy {
      DrawableResource("drawable:square_check", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/square_check.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-2115909485)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.square_top_down: DrawableResource by lazy {
      DrawableResource("drawable:square_top_down", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/square_top_down.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1286284119)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.star: DrawableResource by lazy {
      DrawableResource("drawable:star", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/star.png", -1, -1),
      ))
    }

/**
 * star and star_outline are two resources and two files. An _outline name here never refers back
 * to a shared base image.
 */
@delegate:ResourceContentHash(1641331913)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.star_outline: DrawableResource by lazy {
      DrawableResource("drawable:star_outline", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/star_outline.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1056938530)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sun: DrawableResource by lazy {
      DrawableResource("drawable:sun", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/sun.png", -1, -1),
      ))
    }

/**
 * table and tablet differ by one letter. Each is a separate key, so mixing them up loads the other
 * image without raising any error.
 */
@delegate:ResourceContentHash(-85253606)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.table: DrawableResource by lazy {
      DrawableResource("drawable:table", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/table.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1615392983)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.tablet: DrawableResource by lazy {
      DrawableResource("drawable:tablet", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/tablet.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(866575922)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.tag_user2: DrawableResource by lazy {
      DrawableResource("drawable:tag_user2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/tag_user2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1369379275)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.tags: DrawableResource by lazy {
      DrawableResource("drawable:tags", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/tags.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(290783775)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.template: DrawableResource by lazy {
      DrawableResource("drawable:template", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/template.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-365118799)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.text_highlight: DrawableResource by lazy {
      DrawableResource("drawable:text_highlight", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/text_highlight.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(924992679)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.text_input_focus: DrawableResource by lazy {
      DrawableResource("drawable:text_input_focus", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/text_input_focus.png", -1, -1),
      ))
    }

/**
 * text_tool_2 puts an underscore before its digit, while the textalign_ entries append the digit
 * directly. Each name must be copied exactly as written.
 */
@delegate:ResourceContentHash(1747090468)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.text_tool_2: DrawableResource by lazy {
      DrawableResource("drawable:text_tool_2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/text_tool_2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1899481663)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.text_type: DrawableResource by lazy {
      DrawableResource("drawable:text_type", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/text_type.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-2147343340)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.text_x: DrawableResource by lazy {
      DrawableResource("drawable:text_x", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/text_x.png", -1, -1),
      ))
    }

/**
 * The four textalign_ entries each end in 2 with no underscore, and none of them has a version
 * without the digit here.
 */
@delegate:ResourceContentHash(-406326699)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.textalign_center2: DrawableResource by lazy {
      DrawableResource("drawable:textalign_center2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/textalign_center2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1172192135)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.textalign_justifycenter2: DrawableResource by lazy {
      DrawableResource("drawable:textalign_justifycenter2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/textalign_justifycenter2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-2053175461)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.textalign_left2: DrawableResource by lazy {
      DrawableResource("drawable:textalign_left2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/textalign_left2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1784506953)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.textalign_right2: DrawableResource by lazy {
      DrawableResource("drawable:textalign_right2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/textalign_right2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1476408630)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.texture_strength: DrawableResource by lazy {
      DrawableResource("drawable:texture_strength", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/texture_strength.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(2143235169)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.theme_strength: DrawableResource by lazy {
      DrawableResource("drawable:theme_strength", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/theme_strength.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1336059493)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.thumbtack: DrawableResource by lazy {
      DrawableResource("drawable:thumbtack", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/thumbtack.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1040986696)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.timer_reset: DrawableResource by lazy {
      DrawableResource("drawable:timer_reset", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/timer_reset.png", -1, -1),
      ))
    }

/**
 * transfer_h is used exactly as written. The id, the path and the key all keep the single-letter
 * suffix.
 */
@delegate:ResourceContentHash(-536660951)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.transfer_h: DrawableResource by lazy {
      DrawableResource("drawable:transfer_h", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/transfer_h.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-549396840)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.trash: DrawableResource by lazy {
      DrawableResource("drawable:trash", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/trash.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-183611789)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.triangle_alert: DrawableResource by lazy {
      DrawableResource("drawable:triangle_alert", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/triangle_alert.png", -1, -1),
      ))
    }

/**
 * tv is the shortest name here, yet it follows the same id, path and key pattern as the longer
 * ones.
 */
@delegate:ResourceContentHash(1434438042)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.tv: DrawableResource by lazy {
      DrawableResource("drawable:tv", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/tv.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1431568076)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.underline: DrawableResource by lazy {
      DrawableResource("drawable:underline", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/underline.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(1055670850)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.undo_circle: DrawableResource by lazy {
      DrawableResource("drawable:undo_circle", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/undo_circle.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(-1782838404)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.unordered_list: DrawableResource by lazy {
      DrawableResource("drawable:unordered_list", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/unordered_list.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(771157946)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.upload2: DrawableResource by lazy {
      DrawableResource("drawable:upload2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/upload2.png", -1, -1),
      ))
    }

@delegate:ResourceContentHash(365713573)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.user2: DrawableResource by lazy {
      DrawableResource("drawable:user2", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/user2.png", -1, -1),
      ))
    }

/**
 * setOf() gives this item no qualifiers, unlike the XHDPI items around it, and its folder is
 * drawable/ instead of drawable-xhdpi/. Both differences appear only in this entry.
 */
@delegate:ResourceContentHash(749914390)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.whatsnew_note_card_cover: DrawableResource by lazy {
      // This is the only entry here whose path ends in .jpg rather than .png. The path string is
      // written separately from the property name, so renaming the property does not change which
      // file is loaded, and the extension has to match the file that actually exists.
      DrawableResource("drawable:whatsnew_note_card_cover", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/whatsnew_note_card_cover.jpg", -1, -1),
      ))
    }

/**
 * widget is the last property, and its map put is also the last line of the collector, so the two
 * lists run in the same order.
 */
@delegate:ResourceContentHash(1701909138)
@OptIn(InternalResourceApi::class)
internal val Res.drawable.widget: DrawableResource by lazy {
      DrawableResource("drawable:widget", setOf(
        org.jetbrains.compose.resources.ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/widget.png", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // The caller supplies and owns the map. Each put reads one property, which runs its lazy block
  // on first read, so once this function returns every resource in this file exists. put replaces
  // any value already stored under the same key.
  map.put("link", Res.drawable.link)
  map.put("list_sort_descending", Res.drawable.list_sort_descending)
  map.put("list_square", Res.drawable.list_square)
  // Key "lock" maps to the object whose id is "drawable:lock". Removing "drawable:" from any id
  // here gives that entry's key.
  map.put("lock", Res.drawable.lock)
  map.put("lock_keyhole2", Res.drawable.lock_keyhole2)
  map.put("lock_password", Res.drawable.lock_password)
  // Each key in this run of logo_ lines equals the name of the property it reads. Renaming a
  // property therefore needs the matching string changed here too, or the key keeps the old name.
  map.put("logo_chatgpt", Res.drawable.logo_chatgpt)
  map.put("logo_claude", Res.drawable.logo_claude)
  map.put("logo_facebook", Res.drawable.logo_facebook)
  map.put("logo_gemini", Res.drawable.logo_gemini)
  map.put("logo_github_outline", Res.drawable.logo_github_outline)
  map.put("logo_google_play", Res.drawable.logo_google_play)
  map.put("logo_grok", Res.drawable.logo_grok)
  map.put("logo_imdb", Res.drawable.logo_imdb)
  map.put("logo_instagram", Res.drawable.logo_instagram)
  map.put("logo_llama", Res.drawable.logo_llama)
  map.put("logo_mistral", Res.drawable.logo_mistral)
  map.put("logo_reddit_outline", Res.drawable.logo_reddit_outline)
  map.put("logo_tmdb", Res.drawable.logo_tmdb)
  // logo_x and logo_x_outline are put separately. The map holds one value per key, and these two
  // keys differ.
  map.put("logo_x", Res.drawable.logo_x)
  map.put("logo_x_outline", Res.drawable.logo_x_outline)
  map.put("logo_youtube", Res.drawable.logo_youtube)
  map.put("mail", Res.drawable.mail)
  map.put("maximize_2", Res.drawable.maximize_2)
  map.put("message", Res.drawable.message)
  map.put("microphone", Res.drawable.microphone)
  map.put("minimize_2", Res.drawable.minimize_2)
  map.put("minus", Res.drawable.minus)
  map.put("moon_cloud", Res.drawable.moon_cloud)
  // mouse_circle3 and mouse_square2 keep their digits in the key. No key without the digit is put
  // here.
  map.put("mouse_circle3", Res.drawable.mouse_circle3)
  map.put("mouse_square2", Res.drawable.mouse_square2)
  map.put("move_left", Res.drawable.move_left)
  map.put("move_right", Res.drawable.move_right)
  map.put("notes2", Res.drawable.notes2)
  map.put("ordered_list", Res.drawable.ordered_list)
  map.put("palette", Res.drawable.palette)
  map.put("paper_texture", Res.drawable.paper_texture)
  map.put("pause", Res.drawable.pause)
  map.put("pen", Res.drawable.pen)
  map.put("pen_square", Res.drawable.pen_square)
  map.put("people2", Res.drawable.people2)
  // phone and phone3 go in as two keys, so each lookup returns its own resource.
  map.put("phone", Res.drawable.phone)
  map.put("phone3", Res.drawable.phone3)
  map.put("pin_tack", Res.drawable.pin_tack)
  map.put("play", Res.drawable.play)
  map.put("plus", Res.drawable.plus)
  map.put("qr_code", Res.drawable.qr_code)
  map.put("quote_down2", Res.drawable.quote_down2)
  map.put("redo_circle", Res.drawable.redo_circle)
  map.put("refresh_cw", Res.drawable.refresh_cw)
  map.put("scale", Res.drawable.scale)
  map.put("scan_line", Res.drawable.scan_line)
  map.put("scissor2", Res.drawable.scissor2)
  map.put("search", Res.drawable.search)
  map.put("select_all", Res.drawable.select_all)
  map.put("shapes", Res.drawable.shapes)
  map.put("share", Res.drawable.share)
  map.put("shield_alert", Res.drawable.shield_alert)
  map.put("show_on", Res.drawable.show_on)
  map.put("sidebar", Res.drawable.sidebar)
  map.put("sigma", Res.drawable.sigma)
  map.put("sliders_horizontal", Res.drawable.sliders_horizontal)
  map.put("sofa", Res.drawable.sofa)
  // Putting "square" before the longer square_ keys has no effect on which value any of those keys
  // returns.
  map.put("square", Res.drawable.square)
  map.put("square_arrow_out_up_right", Res.drawable.square_arrow_out_up_right)
  map.put("square_arrows_right", Res.drawable.square_arrows_right)
  map.put("square_check", Res.drawable.square_check)
  map.put("square_top_down", Res.drawable.square_top_down)
  map.put("star", Res.drawable.star)
  map.put("star_outline", Res.drawable.star_outline)
  map.put("sun", Res.drawable.sun)
  map.put("table", Res.drawable.table)
  map.put("tablet", Res.drawable.tablet)
  map.put("tag_user2", Res.drawable.tag_user2)
  map.put("tags", Res.drawable.tags)
  map.put("template", Res.drawable.template)
  map.put("text_highlight", Res.drawable.text_highlight)
  map.put("text_input_focus", Res.drawable.text_input_focus)
  map.put("text_tool_2", Res.drawable.text_tool_2)
  map.put("text_type", Res.drawable.text_type)
  // text_x is put under its own key. An entry for logo_x was put earlier, and the two keys never
  // collide.
  map.put("text_x", Res.drawable.text_x)
  map.put("textalign_center2", Res.drawable.textalign_center2)
  map.put("textalign_justifycenter2", Res.drawable.textalign_justifycenter2)
  map.put("textalign_left2", Res.drawable.textalign_left2)
  map.put("textalign_right2", Res.drawable.textalign_right2)
  map.put("texture_strength", Res.drawable.texture_strength)
  map.put("theme_strength", Res.drawable.theme_strength)
  map.put("thumbtack", Res.drawable.thumbtack)
  map.put("timer_reset", Res.drawable.timer_reset)
  map.put("transfer_h", Res.drawable.transfer_h)
  map.put("trash", Res.drawable.trash)
  map.put("triangle_alert", Res.drawable.triangle_alert)
  map.put("tv", Res.drawable.tv)
  map.put("underline", Res.drawable.underline)
  map.put("undo_circle", Res.drawable.undo_circle)
  map.put("unordered_list", Res.drawable.unordered_list)
  map.put("upload2", Res.drawable.upload2)
  // user2 and tag_user2 are separate keys. The user2 text they share does not link the two
  // entries.
  map.put("user2", Res.drawable.user2)
  // This key returns the JPEG resource. Every other key in this list returns a resource backed by
  // a placeholder .png, so code that looks drawables up by name meets a JPEG only here.
  map.put("whatsnew_note_card_cover", Res.drawable.whatsnew_note_card_cover)
  // widget is the final put. After it, each property declared in this file can be reached in the
  // map by its own name.
  map.put("widget", Res.drawable.widget)
}
