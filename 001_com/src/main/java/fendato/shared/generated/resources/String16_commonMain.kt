package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(80381805)
internal val Res.string.movie_watchlist_clear_search: StringResource by lazy { StringResource("string:movie_watchlist_clear_search", "movie_watchlist_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44394, 68))) }

@delegate:ResourceContentHash(-352651672)
internal val Res.string.movie_watchlist_clear_selection: StringResource by lazy { StringResource("string:movie_watchlist_clear_selection", "movie_watchlist_clear_selection", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44463, 75))) }

@delegate:ResourceContentHash(-1682865926)
internal val Res.string.movie_watchlist_date_from: StringResource by lazy { StringResource("string:movie_watchlist_date_from", "movie_watchlist_date_from", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44539, 61))) }

@delegate:ResourceContentHash(1880797266)
internal val Res.string.movie_watchlist_date_to: StringResource by lazy { StringResource("string:movie_watchlist_date_to", "movie_watchlist_date_to", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44601, 55))) }

@delegate:ResourceContentHash(-2067664319)
internal val Res.string.movie_watchlist_delete_view: StringResource by lazy { StringResource("string:movie_watchlist_delete_view", "movie_watchlist_delete_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44657, 63))) }

@delegate:ResourceContentHash(24915779)
internal val Res.string.movie_watchlist_delete_watchlist: StringResource by lazy { StringResource("string:movie_watchlist_delete_watchlist", "movie_watchlist_delete_watchlist", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44721, 76))) }

@delegate:ResourceContentHash(-1693738559)
internal val Res.string.movie_watchlist_descending: StringResource by lazy { StringResource("string:movie_watchlist_descending", "movie_watchlist_descending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44798, 62))) }

@delegate:ResourceContentHash(-380034213)
internal val Res.string.movie_watchlist_drop_titles_here: StringResource by lazy { StringResource("string:movie_watchlist_drop_titles_here", "movie_watchlist_drop_titles_here", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44861, 76))) }

@delegate:ResourceContentHash(-1459421785)
internal val Res.string.movie_watchlist_duplicate: StringResource by lazy { StringResource("string:movie_watchlist_duplicate", "movie_watchlist_duplicate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44938, 61))) }

@delegate:ResourceContentHash(-1454023673)
internal val Res.string.movie_watchlist_empty_hint: StringResource by lazy { StringResource("string:movie_watchlist_empty_hint", "movie_watchlist_empty_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45000, 62))) }

@delegate:ResourceContentHash(-1320053970)
internal val Res.string.movie_watchlist_filter: StringResource by lazy { StringResource("string:movie_watchlist_filter", "movie_watchlist_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45063, 54))) }

@delegate:ResourceContentHash(-631066405)
internal val Res.string.movie_watchlist_filter_by: StringResource by lazy { StringResource("string:movie_watchlist_filter_by", "movie_watchlist_filter_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45118, 61))) }

@delegate:ResourceContentHash(2114064869)
internal val Res.string.movie_watchlist_load_limit: StringResource by lazy { StringResource("string:movie_watchlist_load_limit", "movie_watchlist_load_limit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45180, 62))) }

@delegate:ResourceContentHash(-931221312)
internal val Res.string.movie_watchlist_new_view: StringResource by lazy { StringResource("string:movie_watchlist_new_view", "movie_watchlist_new_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45243, 56))) }

@delegate:ResourceContentHash(-64839556)
internal val Res.string.movie_watchlist_new_view_description: StringResource by lazy { StringResource("string:movie_watchlist_new_view_description", "movie_watchlist_new_view_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45300, 84))) }

@delegate:ResourceContentHash(949234585)
internal val Res.string.movie_watchlist_no_filter_results: StringResource by lazy { StringResource("string:movie_watchlist_no_filter_results", "movie_watchlist_no_filter_results", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45385, 77))) }

@delegate:ResourceContentHash(-235194110)
internal val Res.string.movie_watchlist_no_titles_match_filters: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_match_filters", "movie_watchlist_no_titles_match_filters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45463, 91))) }

@delegate:ResourceContentHash(-1649215250)
internal val Res.string.movie_watchlist_no_titles_match_search: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_match_search", "movie_watchlist_no_titles_match_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45555, 90))) }

@delegate:ResourceContentHash(823848255)
internal val Res.string.movie_watchlist_no_titles_yet: StringResource by lazy { StringResource("string:movie_watchlist_no_titles_yet", "movie_watchlist_no_titles_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45646, 69))) }

@delegate:ResourceContentHash(1719090216)
internal val Res.string.movie_watchlist_number_of_days: StringResource by lazy { StringResource("string:movie_watchlist_number_of_days", "movie_watchlist_number_of_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45716, 70))) }

@delegate:ResourceContentHash(357121555)
internal val Res.string.movie_watchlist_number_of_minutes: StringResource by lazy { StringResource("string:movie_watchlist_number_of_minutes", "movie_watchlist_number_of_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45787, 77))) }

@delegate:ResourceContentHash(1951961753)
internal val Res.string.movie_watchlist_number_of_years: StringResource by lazy { StringResource("string:movie_watchlist_number_of_years", "movie_watchlist_number_of_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45865, 75))) }

@delegate:ResourceContentHash(-1829631177)
internal val Res.string.movie_watchlist_order: StringResource by lazy { StringResource("string:movie_watchlist_order", "movie_watchlist_order", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45941, 49))) }

@delegate:ResourceContentHash(1831483480)
internal val Res.string.movie_watchlist_pick_a_date: StringResource by lazy { StringResource("string:movie_watchlist_pick_a_date", "movie_watchlist_pick_a_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45991, 63))) }

@delegate:ResourceContentHash(-177515385)
internal val Res.string.movie_watchlist_pick_options: StringResource by lazy { StringResource("string:movie_watchlist_pick_options", "movie_watchlist_pick_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46055, 68))) }

@delegate:ResourceContentHash(1018013321)
internal val Res.string.movie_watchlist_refresh: StringResource by lazy { StringResource("string:movie_watchlist_refresh", "movie_watchlist_refresh", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46124, 55))) }

@delegate:ResourceContentHash(36416446)
internal val Res.string.movie_watchlist_remove_filter: StringResource by lazy { StringResource("string:movie_watchlist_remove_filter", "movie_watchlist_remove_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46180, 69))) }

@delegate:ResourceContentHash(-1374630911)
internal val Res.string.movie_watchlist_rename_view: StringResource by lazy { StringResource("string:movie_watchlist_rename_view", "movie_watchlist_rename_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46250, 63))) }

@delegate:ResourceContentHash(-267308298)
internal val Res.string.movie_watchlist_search: StringResource by lazy { StringResource("string:movie_watchlist_search", "movie_watchlist_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46314, 54))) }

@delegate:ResourceContentHash(547068669)
internal val Res.string.movie_watchlist_search_placeholder: StringResource by lazy { StringResource("string:movie_watchlist_search_placeholder", "movie_watchlist_search_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46369, 82))) }

@delegate:ResourceContentHash(-1667901182)
internal val Res.string.movie_watchlist_section_notes: StringResource by lazy { StringResource("string:movie_watchlist_section_notes", "movie_watchlist_section_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46452, 69))) }

@delegate:ResourceContentHash(-2144916667)
internal val Res.string.movie_watchlist_section_notes_placeholder: StringResource by lazy { StringResource("string:movie_watchlist_section_notes_placeholder", "movie_watchlist_section_notes_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46522, 97))) }

@delegate:ResourceContentHash(1361054885)
internal val Res.string.movie_watchlist_section_titles: StringResource by lazy { StringResource("string:movie_watchlist_section_titles", "movie_watchlist_section_titles", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46620, 70))) }

@delegate:ResourceContentHash(1968298846)
internal val Res.string.movie_watchlist_settings: StringResource by lazy { StringResource("string:movie_watchlist_settings", "movie_watchlist_settings", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46742, 56))) }

@delegate:ResourceContentHash(-1140758588)
internal val Res.string.movie_watchlist_sort: StringResource by lazy { StringResource("string:movie_watchlist_sort", "movie_watchlist_sort", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46799, 48))) }

@delegate:ResourceContentHash(1205066819)
internal val Res.string.movie_watchlist_sort_by: StringResource by lazy { StringResource("string:movie_watchlist_sort_by", "movie_watchlist_sort_by", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46848, 55))) }

@delegate:ResourceContentHash(-265853943)
internal val Res.string.movie_watchlist_unit_days: StringResource by lazy { StringResource("string:movie_watchlist_unit_days", "movie_watchlist_unit_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46953, 61))) }

@delegate:ResourceContentHash(1067077024)
internal val Res.string.movie_watchlist_unit_minutes: StringResource by lazy { StringResource("string:movie_watchlist_unit_minutes", "movie_watchlist_unit_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47015, 68))) }

@delegate:ResourceContentHash(-1533536469)
internal val Res.string.movie_watchlist_unit_years: StringResource by lazy { StringResource("string:movie_watchlist_unit_years", "movie_watchlist_unit_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47084, 62))) }

@delegate:ResourceContentHash(-1260877166)
internal val Res.string.movie_watchlist_view_board: StringResource by lazy { StringResource("string:movie_watchlist_view_board", "movie_watchlist_view_board", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47147, 62))) }

@delegate:ResourceContentHash(2009945327)
internal val Res.string.movie_watchlist_view_gallery: StringResource by lazy { StringResource("string:movie_watchlist_view_gallery", "movie_watchlist_view_gallery", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47210, 68))) }

@delegate:ResourceContentHash(-94859481)
internal val Res.string.movie_watchlist_view_list: StringResource by lazy { StringResource("string:movie_watchlist_view_list", "movie_watchlist_view_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47279, 61))) }

@delegate:ResourceContentHash(-844198146)
internal val Res.string.movie_watchlist_view_name: StringResource by lazy { StringResource("string:movie_watchlist_view_name", "movie_watchlist_view_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47341, 61))) }

@delegate:ResourceContentHash(-87999346)
internal val Res.string.movie_watchlist_zero_to_ten: StringResource by lazy { StringResource("string:movie_watchlist_zero_to_ten", "movie_watchlist_zero_to_ten", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47403, 63))) }

@delegate:ResourceContentHash(321920325)
internal val Res.string.movie_your_rating: StringResource by lazy { StringResource("string:movie_your_rating", "movie_your_rating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47467, 41))) }

@delegate:ResourceContentHash(-1495111157)
internal val Res.string.note_copied_as_markdown: StringResource by lazy { StringResource("string:note_copied_as_markdown", "note_copied_as_markdown", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47509, 55))) }

@delegate:ResourceContentHash(-776040931)
internal val Res.string.note_copied_to_clipboard: StringResource by lazy { StringResource("string:note_copied_to_clipboard", "note_copied_to_clipboard", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47565, 60))) }

@delegate:ResourceContentHash(1011543091)
internal val Res.string.note_cover_image: StringResource by lazy { StringResource("string:note_cover_image", "note_cover_image", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47626, 40))) }

@delegate:ResourceContentHash(1824124677)
internal val Res.string.note_drag_image_to_reposition: StringResource by lazy { StringResource("string:note_drag_image_to_reposition", "note_drag_image_to_reposition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47667, 69))) }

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
