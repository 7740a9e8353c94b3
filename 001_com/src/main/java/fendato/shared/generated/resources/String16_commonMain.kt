package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(2023350788)
internal val Res.string.movie_watchlist_clear_search: StringResource by lazy { StringResource("string:movie_watchlist_clear_search", "movie_watchlist_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46950, 52))) }

@delegate:ResourceContentHash(-2105165713)
internal val Res.string.movie_watchlist_clear_selection: StringResource by lazy { StringResource("string:movie_watchlist_clear_selection", "movie_watchlist_clear_selection", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47003, 59))) }

@delegate:ResourceContentHash(839091121)
internal val Res.string.movie_watchlist_date_from: StringResource by lazy { StringResource("string:movie_watchlist_date_from", "movie_watchlist_date_from", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47063, 45))) }

@delegate:ResourceContentHash(105433553)
internal val Res.string.movie_watchlist_date_to: StringResource by lazy { StringResource("string:movie_watchlist_date_to", "movie_watchlist_date_to", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47109, 43))) }

@delegate:ResourceContentHash(451581772)
internal val Res.string.movie_watchlist_delete_view: StringResource by lazy { StringResource("string:movie_watchlist_delete_view", "movie_watchlist_delete_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47153, 51))) }

@delegate:ResourceContentHash(-1752414140)
internal val Res.string.movie_watchlist_delete_watchlist: StringResource by lazy { StringResource("string:movie_watchlist_delete_watchlist", "movie_watchlist_delete_watchlist", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47205, 64))) }

@delegate:ResourceContentHash(823541326)
internal val Res.string.movie_watchlist_descending: StringResource by lazy { StringResource("string:movie_watchlist_descending", "movie_watchlist_descending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47270, 50))) }

@delegate:ResourceContentHash(2135636958)
internal val Res.string.movie_watchlist_drop_titles_here: StringResource by lazy { StringResource("string:movie_watchlist_drop_titles_here", "movie_watchlist_drop_titles_here", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47321, 64))) }

@delegate:ResourceContentHash(1035872317)
internal val Res.string.movie_watchlist_duplicate: StringResource by lazy { StringResource("string:movie_watchlist_duplicate", "movie_watchlist_duplicate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47386, 45))) }

@delegate:ResourceContentHash(438330529)
internal val Res.string.movie_watchlist_empty_hint: StringResource by lazy { StringResource("string:movie_watchlist_empty_hint", "movie_watchlist_empty_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47432, 90))) }

@delegate:ResourceContentHash(594405005)
internal val Res.string.movie_watchlist_filter: StringResource by lazy { StringResource("string:movie_watchlist_filter", "movie_watchlist_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47523, 38))) }

@delegate:ResourceContentHash(1262896362)
internal val Res.string.movie_watchlist_filter_by: StringResource by lazy { StringResource("string:movie_watchlist_filter_by", "movie_watchlist_filter_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47562, 45))) }

@delegate:ResourceContentHash(-269899183)
internal val Res.string.movie_watchlist_load_limit: StringResource by lazy { StringResource("string:movie_watchlist_load_limit", "movie_watchlist_load_limit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47608, 50))) }

@delegate:ResourceContentHash(959404888)
internal val Res.string.movie_watchlist_new_view: StringResource by lazy { StringResource("string:movie_watchlist_new_view", "movie_watchlist_new_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47659, 44))) }

@delegate:ResourceContentHash(734329205)
internal val Res.string.movie_watchlist_new_view_description: StringResource by lazy { StringResource("string:movie_watchlist_new_view_description", "movie_watchlist_new_view_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47704, 120))) }

@delegate:ResourceContentHash(-1433120695)
internal val Res.string.movie_watchlist_no_filter_results: StringResource by lazy { StringResource("string:movie_watchlist_no_filter_results", "movie_watchlist_no_filter_results", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47825, 81))) }

@delegate:ResourceContentHash(1677537016)
internal val Res.string.movie_watchlist_no_titles_match_filters: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_match_filters", "movie_watchlist_no_titles_match_filters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47907, 83))) }

@delegate:ResourceContentHash(243883582)
internal val Res.string.movie_watchlist_no_titles_match_search: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_match_search", "movie_watchlist_no_titles_match_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47991, 78))) }

@delegate:ResourceContentHash(-977791120)
internal val Res.string.movie_watchlist_no_titles_yet: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_yet", "movie_watchlist_no_titles_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48070, 57))) }

@delegate:ResourceContentHash(-84157894)
internal val Res.string.movie_watchlist_number_of_days: StringResource by lazy { StringResource("string:movie_watchlist_number_of_days", "movie_watchlist_number_of_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48128, 58))) }

@delegate:ResourceContentHash(-1447109637)
internal val Res.string.movie_watchlist_number_of_minutes: StringResource by lazy { StringResource("string:movie_watchlist_number_of_minutes", "movie_watchlist_number_of_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48187, 65))) }

@delegate:ResourceContentHash(146747433)
internal val Res.string.movie_watchlist_number_of_years: StringResource by lazy { StringResource("string:movie_watchlist_number_of_years", "movie_watchlist_number_of_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48253, 59))) }

@delegate:ResourceContentHash(658393946)
internal val Res.string.movie_watchlist_order: StringResource by lazy { StringResource("string:movie_watchlist_order", "movie_watchlist_order", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48313, 37))) }

@delegate:ResourceContentHash(23558204)
internal val Res.string.movie_watchlist_pick_a_date: StringResource by lazy { StringResource("string:movie_watchlist_pick_a_date", "movie_watchlist_pick_a_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48351, 51))) }

@delegate:ResourceContentHash(1707331357)
internal val Res.string.movie_watchlist_pick_options: StringResource by lazy { StringResource("string:movie_watchlist_pick_options", "movie_watchlist_pick_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48403, 52))) }

@delegate:ResourceContentHash(-1413229048)
internal val Res.string.movie_watchlist_refresh: StringResource by lazy { StringResource("string:movie_watchlist_refresh", "movie_watchlist_refresh", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48456, 43))) }

@delegate:ResourceContentHash(1918552211)
internal val Res.string.movie_watchlist_remove_filter: StringResource by lazy { StringResource("string:movie_watchlist_remove_filter", "movie_watchlist_remove_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48500, 57))) }

@delegate:ResourceContentHash(486502199)
internal val Res.string.movie_watchlist_rename_view: StringResource by lazy { StringResource("string:movie_watchlist_rename_view", "movie_watchlist_rename_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48558, 51))) }

@delegate:ResourceContentHash(1593467295)
internal val Res.string.movie_watchlist_search: StringResource by lazy { StringResource("string:movie_watchlist_search", "movie_watchlist_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48610, 38))) }

@delegate:ResourceContentHash(-1888850916)
internal val Res.string.movie_watchlist_search_placeholder: StringResource by lazy { StringResource("string:movie_watchlist_search_placeholder", "movie_watchlist_search_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48649, 62))) }

@delegate:ResourceContentHash(189299483)
internal val Res.string.movie_watchlist_section_notes: StringResource by lazy { StringResource("string:movie_watchlist_section_notes", "movie_watchlist_section_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48712, 45))) }

@delegate:ResourceContentHash(-309701756)
internal val Res.string.movie_watchlist_section_notes_placeholder: StringResource by lazy { StringResource("string:movie_watchlist_section_notes_placeholder", "movie_watchlist_section_notes_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48758, 77))) }

@delegate:ResourceContentHash(-1100544567)
internal val Res.string.movie_watchlist_section_titles: StringResource by lazy { StringResource("string:movie_watchlist_section_titles", "movie_watchlist_section_titles", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48836, 46))) }

@delegate:ResourceContentHash(-491572674)
internal val Res.string.movie_watchlist_settings: StringResource by lazy { StringResource("string:movie_watchlist_settings", "movie_watchlist_settings", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48974, 44))) }

@delegate:ResourceContentHash(1313960197)
internal val Res.string.movie_watchlist_sort: StringResource by lazy { StringResource("string:movie_watchlist_sort", "movie_watchlist_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49019, 36))) }

@delegate:ResourceContentHash(-655558736)
internal val Res.string.movie_watchlist_sort_by: StringResource by lazy { StringResource("string:movie_watchlist_sort_by", "movie_watchlist_sort_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49056, 43))) }

@delegate:ResourceContentHash(-2124632485)
internal val Res.string.movie_watchlist_unit_days: StringResource by lazy { StringResource("string:movie_watchlist_unit_days", "movie_watchlist_unit_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49181, 41))) }

@delegate:ResourceContentHash(-1394760731)
internal val Res.string.movie_watchlist_unit_minutes: StringResource by lazy { StringResource("string:movie_watchlist_unit_minutes", "movie_watchlist_unit_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49223, 48))) }

@delegate:ResourceContentHash(297746030)
internal val Res.string.movie_watchlist_unit_years: StringResource by lazy { StringResource("string:movie_watchlist_unit_years", "movie_watchlist_unit_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49272, 42))) }

@delegate:ResourceContentHash(568558291)
internal val Res.string.movie_watchlist_view_board: StringResource by lazy { StringResource("string:movie_watchlist_view_board", "movie_watchlist_view_board", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49315, 42))) }

@delegate:ResourceContentHash(-477453106)
internal val Res.string.movie_watchlist_view_gallery: StringResource by lazy { StringResource("string:movie_watchlist_view_gallery", "movie_watchlist_view_gallery", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49358, 48))) }

@delegate:ResourceContentHash(1730881892)
internal val Res.string.movie_watchlist_view_list: StringResource by lazy { StringResource("string:movie_watchlist_view_list", "movie_watchlist_view_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49407, 41))) }

@delegate:ResourceContentHash(959676637)
internal val Res.string.movie_watchlist_view_name: StringResource by lazy { StringResource("string:movie_watchlist_view_name", "movie_watchlist_view_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49449, 45))) }

@delegate:ResourceContentHash(1695379229)
internal val Res.string.movie_watchlist_zero_to_ten: StringResource by lazy { StringResource("string:movie_watchlist_zero_to_ten", "movie_watchlist_zero_to_ten", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49495, 47))) }

@delegate:ResourceContentHash(2123590632)
internal val Res.string.movie_your_rating: StringResource by lazy { StringResource("string:movie_your_rating", "movie_your_rating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49543, 41))) }

@delegate:ResourceContentHash(287165209)
internal val Res.string.note_copied_as_markdown: StringResource by lazy { StringResource("string:note_copied_as_markdown", "note_copied_as_markdown", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49585, 55))) }

@delegate:ResourceContentHash(1025629376)
internal val Res.string.note_copied_to_clipboard: StringResource by lazy { StringResource("string:note_copied_to_clipboard", "note_copied_to_clipboard", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49641, 60))) }

@delegate:ResourceContentHash(-1481753898)
internal val Res.string.note_cover_image: StringResource by lazy { StringResource("string:note_cover_image", "note_cover_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49702, 40))) }

@delegate:ResourceContentHash(-669172258)
internal val Res.string.note_drag_image_to_reposition: StringResource by lazy { StringResource("string:note_drag_image_to_reposition", "note_drag_image_to_reposition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49743, 81))) }

@InternalResourceApi
internal fun _collectCommonMainString16Resources(map: MutableMap<String, StringResource>) {
  map.put("movie_watchlist_clear_search", Res.string.movie_watchlist_clear_search)
  map.put("movie_watchlist_clear_selection", Res.string.movie_watchlist_clear_selection)
  map.put("movie_watchlist_date_from", Res.string.movie_watchlist_date_from)
  map.put("movie_watchlist_date_to", Res.string.movie_watchlist_date_to)
  map.put("movie_watchlist_delete_view", Res.string.movie_watchlist_delete_view)
  map.put("movie_watchlist_delete_watchlist", Res.string.movie_watchlist_delete_watchlist)
  map.put("movie_watchlist_descending", Res.string.movie_watchlist_descending)
  map.put("movie_watchlist_drop_titles_here", Res.string.movie_watchlist_drop_titles_here)
  map.put("movie_watchlist_duplicate", Res.string.movie_watchlist_duplicate)
  map.put("movie_watchlist_empty_hint", Res.string.movie_watchlist_empty_hint)
  map.put("movie_watchlist_filter", Res.string.movie_watchlist_filter)
  map.put("movie_watchlist_filter_by", Res.string.movie_watchlist_filter_by)
  map.put("movie_watchlist_load_limit", Res.string.movie_watchlist_load_limit)
  map.put("movie_watchlist_new_view", Res.string.movie_watchlist_new_view)
  map.put("movie_watchlist_new_view_description", Res.string.movie_watchlist_new_view_description)
  map.put("movie_watchlist_no_filter_results", Res.string.movie_watchlist_no_filter_results)
  map.put("movie_watchlist_no_titles_match_filters", Res.string.movie_watchlist_no_titles_match_filters)
  map.put("movie_watchlist_no_titles_match_search", Res.string.movie_watchlist_no_titles_match_search)
  map.put("movie_watchlist_no_titles_yet", Res.string.movie_watchlist_no_titles_yet)
  map.put("movie_watchlist_number_of_days", Res.string.movie_watchlist_number_of_days)
  map.put("movie_watchlist_number_of_minutes", Res.string.movie_watchlist_number_of_minutes)
  map.put("movie_watchlist_number_of_years", Res.string.movie_watchlist_number_of_years)
  map.put("movie_watchlist_order", Res.string.movie_watchlist_order)
  map.put("movie_watchlist_pick_a_date", Res.string.movie_watchlist_pick_a_date)
  map.put("movie_watchlist_pick_options", Res.string.movie_watchlist_pick_options)
  map.put("movie_watchlist_refresh", Res.string.movie_watchlist_refresh)
  map.put("movie_watchlist_remove_filter", Res.string.movie_watchlist_remove_filter)
  map.put("movie_watchlist_rename_view", Res.string.movie_watchlist_rename_view)
  map.put("movie_watchlist_search", Res.string.movie_watchlist_search)
  map.put("movie_watchlist_search_placeholder", Res.string.movie_watchlist_search_placeholder)
  map.put("movie_watchlist_section_notes", Res.string.movie_watchlist_section_notes)
  map.put("movie_watchlist_section_notes_placeholder", Res.string.movie_watchlist_section_notes_placeholder)
  map.put("movie_watchlist_section_titles", Res.string.movie_watchlist_section_titles)
  map.put("movie_watchlist_settings", Res.string.movie_watchlist_settings)
  map.put("movie_watchlist_sort", Res.string.movie_watchlist_sort)
  map.put("movie_watchlist_sort_by", Res.string.movie_watchlist_sort_by)
  map.put("movie_watchlist_unit_days", Res.string.movie_watchlist_unit_days)
  map.put("movie_watchlist_unit_minutes", Res.string.movie_watchlist_unit_minutes)
  map.put("movie_watchlist_unit_years", Res.string.movie_watchlist_unit_years)
  map.put("movie_watchlist_view_board", Res.string.movie_watchlist_view_board)
  map.put("movie_watchlist_view_gallery", Res.string.movie_watchlist_view_gallery)
  map.put("movie_watchlist_view_list", Res.string.movie_watchlist_view_list)
  map.put("movie_watchlist_view_name", Res.string.movie_watchlist_view_name)
  map.put("movie_watchlist_zero_to_ten", Res.string.movie_watchlist_zero_to_ten)
  map.put("movie_your_rating", Res.string.movie_your_rating)
  map.put("note_copied_as_markdown", Res.string.note_copied_as_markdown)
  map.put("note_copied_to_clipboard", Res.string.note_copied_to_clipboard)
  map.put("note_cover_image", Res.string.note_cover_image)
  map.put("note_drag_image_to_reposition", Res.string.note_drag_image_to_reposition)
}
