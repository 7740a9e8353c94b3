package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-607833755)
internal val Res.string.editor_style_bar_decrease_indent: StringResource by lazy { StringResource("string:editor_style_bar_decrease_indent", "editor_style_bar_decrease_indent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29560, 60))) }

@delegate:ResourceContentHash(1695043075)
internal val Res.string.editor_style_bar_increase_indent: StringResource by lazy { StringResource("string:editor_style_bar_increase_indent", "editor_style_bar_increase_indent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29621, 60))) }

@delegate:ResourceContentHash(2087422021)
internal val Res.string.editor_style_bar_numbered_list: StringResource by lazy { StringResource("string:editor_style_bar_numbered_list", "editor_style_bar_numbered_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29682, 58))) }

@delegate:ResourceContentHash(2099029543)
internal val Res.string.editor_style_bar_toggle_list: StringResource by lazy { StringResource("string:editor_style_bar_toggle_list", "editor_style_bar_toggle_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29741, 52))) }

@delegate:ResourceContentHash(-1471331838)
internal val Res.string.editor_style_blocks: StringResource by lazy { StringResource("string:editor_style_blocks", "editor_style_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29794, 43))) }

@delegate:ResourceContentHash(-1480127118)
internal val Res.string.editor_style_selected_blocks: StringResource by lazy { StringResource("string:editor_style_selected_blocks", "editor_style_selected_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29838, 64))) }

@delegate:ResourceContentHash(651786635)
internal val Res.string.editor_table_add_column: StringResource by lazy { StringResource("string:editor_table_add_column", "editor_table_add_column", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29903, 47))) }

@delegate:ResourceContentHash(-1552428500)
internal val Res.string.editor_table_background_color: StringResource by lazy { StringResource("string:editor_table_background_color", "editor_table_background_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29951, 61))) }

@delegate:ResourceContentHash(-326551040)
internal val Res.string.editor_table_decrease_column_width: StringResource by lazy { StringResource("string:editor_table_decrease_column_width", "editor_table_decrease_column_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30013, 62))) }

@delegate:ResourceContentHash(1678608046)
internal val Res.string.editor_table_increase_column_width: StringResource by lazy { StringResource("string:editor_table_increase_column_width", "editor_table_increase_column_width", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30076, 58))) }

@delegate:ResourceContentHash(-16712979)
internal val Res.string.editor_table_text_color: StringResource by lazy { StringResource("string:editor_table_text_color", "editor_table_text_color", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30135, 47))) }

@delegate:ResourceContentHash(375443691)
internal val Res.string.editor_time: StringResource by lazy { StringResource("string:editor_time", "editor_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30183, 27))) }

@delegate:ResourceContentHash(-823972570)
internal val Res.string.editor_toolbar_mention_a_note: StringResource by lazy { StringResource("string:editor_toolbar_mention_a_note", "editor_toolbar_mention_a_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30211, 57))) }

@delegate:ResourceContentHash(-1520039747)
internal val Res.string.editor_toolbar_more_blocks: StringResource by lazy { StringResource("string:editor_toolbar_more_blocks", "editor_toolbar_more_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30269, 50))) }

@delegate:ResourceContentHash(-1731873714)
internal val Res.string.editor_toolbar_redo: StringResource by lazy { StringResource("string:editor_toolbar_redo", "editor_toolbar_redo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30320, 35))) }

@delegate:ResourceContentHash(1453609785)
internal val Res.string.editor_toolbar_select_block: StringResource by lazy { StringResource("string:editor_toolbar_select_block", "editor_toolbar_select_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30356, 51))) }

@delegate:ResourceContentHash(-767691674)
internal val Res.string.editor_toolbar_separator: StringResource by lazy { StringResource("string:editor_toolbar_separator", "editor_toolbar_separator", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30408, 44))) }

@delegate:ResourceContentHash(-1464302842)
internal val Res.string.editor_toolbar_solid_line_divider: StringResource by lazy { StringResource("string:editor_toolbar_solid_line_divider", "editor_toolbar_solid_line_divider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30453, 65))) }

@delegate:ResourceContentHash(-455036680)
internal val Res.string.editor_toolbar_three_dots_divider: StringResource by lazy { StringResource("string:editor_toolbar_three_dots_divider", "editor_toolbar_three_dots_divider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30519, 65))) }

@delegate:ResourceContentHash(-1387389881)
internal val Res.string.editor_toolbar_undo: StringResource by lazy { StringResource("string:editor_toolbar_undo", "editor_toolbar_undo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30585, 35))) }

@delegate:ResourceContentHash(-1013589197)
internal val Res.string.editor_type_something: StringResource by lazy { StringResource("string:editor_type_something", "editor_type_something", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30621, 53))) }

@delegate:ResourceContentHash(-750169723)
internal val Res.string.editor_unfold_callout: StringResource by lazy { StringResource("string:editor_unfold_callout", "editor_unfold_callout", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30675, 49))) }

@delegate:ResourceContentHash(1485842451)
internal val Res.string.editor_unpin: StringResource by lazy { StringResource("string:editor_unpin", "editor_unpin", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30725, 28))) }

@delegate:ResourceContentHash(-977669599)
internal val Res.string.editor_unpin_block: StringResource by lazy { StringResource("string:editor_unpin_block", "editor_unpin_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30754, 42))) }

@delegate:ResourceContentHash(345238103)
internal val Res.string.editor_untitled_canvas: StringResource by lazy { StringResource("string:editor_untitled_canvas", "editor_untitled_canvas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30797, 50))) }

@delegate:ResourceContentHash(-1248186605)
internal val Res.string.editor_untitled_database: StringResource by lazy { StringResource("string:editor_untitled_database", "editor_untitled_database", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30848, 56))) }

@delegate:ResourceContentHash(-2094244154)
internal val Res.string.editor_untitled_event: StringResource by lazy { StringResource("string:editor_untitled_event", "editor_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30905, 49))) }

@delegate:ResourceContentHash(-291943739)
internal val Res.string.editor_uploading: StringResource by lazy { StringResource("string:editor_uploading", "editor_uploading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30955, 40))) }

@delegate:ResourceContentHash(-870606658)
internal val Res.string.editor_uploading_progress: StringResource by lazy { StringResource("string:editor_uploading_progress", "editor_uploading_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30996, 77))) }

@delegate:ResourceContentHash(2124754348)
internal val Res.string.editor_waiting_for_other_device_upload: StringResource by lazy { StringResource("string:editor_waiting_for_other_device_upload", "editor_waiting_for_other_device_upload", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31074, 110))) }

@delegate:ResourceContentHash(-598130671)
internal val Res.string.home_add_to_favorites: StringResource by lazy { StringResource("string:home_add_to_favorites", "home_add_to_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31185, 53))) }

@delegate:ResourceContentHash(-1297954821)
internal val Res.string.home_remove_from_favorites: StringResource by lazy { StringResource("string:home_remove_from_favorites", "home_remove_from_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31325, 62))) }

@delegate:ResourceContentHash(1425381274)
internal val Res.string.import_button: StringResource by lazy { StringResource("string:import_button", "import_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31476, 29))) }

@delegate:ResourceContentHash(-114360513)
internal val Res.string.import_choose_again_hint_desktop: StringResource by lazy { StringResource("string:import_choose_again_hint_desktop", "import_choose_again_hint_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31506, 92))) }

@delegate:ResourceContentHash(1433644706)
internal val Res.string.import_choose_again_hint_touch: StringResource by lazy { StringResource("string:import_choose_again_hint_touch", "import_choose_again_hint_touch", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31599, 70))) }

@delegate:ResourceContentHash(758844876)
internal val Res.string.import_done: StringResource by lazy { StringResource("string:import_done", "import_done", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31670, 27))) }

@delegate:ResourceContentHash(-1131195280)
internal val Res.string.import_fendato_added_calendar: StringResource by lazy { StringResource("string:import_fendato_added_calendar", "import_fendato_added_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31698, 57))) }

@delegate:ResourceContentHash(1617982446)
internal val Res.string.import_fendato_added_daily_notes: StringResource by lazy { StringResource("string:import_fendato_added_daily_notes", "import_fendato_added_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31756, 64))) }

@delegate:ResourceContentHash(-129354630)
internal val Res.string.import_fendato_added_daily_notes_and_calendar: StringResource by lazy { StringResource("string:import_fendato_added_daily_notes_and_calendar", "import_fendato_added_daily_notes_and_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31821, 93))) }

@delegate:ResourceContentHash(1792443652)
internal val Res.string.import_fendato_calendar: StringResource by lazy { StringResource("string:import_fendato_calendar", "import_fendato_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31915, 43))) }

@delegate:ResourceContentHash(-1076943823)
internal val Res.string.import_fendato_choose_backup_file: StringResource by lazy { StringResource("string:import_fendato_choose_backup_file", "import_fendato_choose_backup_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31959, 65))) }

@delegate:ResourceContentHash(1204639672)
internal val Res.string.import_fendato_choose_backup_first: StringResource by lazy { StringResource("string:import_fendato_choose_backup_first", "import_fendato_choose_backup_first", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32025, 78))) }

@delegate:ResourceContentHash(2122008650)
internal val Res.string.import_fendato_choose_backup_hint: StringResource by lazy { StringResource("string:import_fendato_choose_backup_hint", "import_fendato_choose_backup_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32104, 109))) }

@delegate:ResourceContentHash(-672511067)
internal val Res.string.import_fendato_choose_different_file: StringResource by lazy { StringResource("string:import_fendato_choose_different_file", "import_fendato_choose_different_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32214, 76))) }

@delegate:ResourceContentHash(-1340073720)
internal val Res.string.import_fendato_copying_media: StringResource by lazy { StringResource("string:import_fendato_copying_media", "import_fendato_copying_media", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32291, 76))) }

@delegate:ResourceContentHash(714143085)
internal val Res.string.import_fendato_could_not_read: StringResource by lazy { StringResource("string:import_fendato_could_not_read", "import_fendato_could_not_read", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32368, 89))) }

@delegate:ResourceContentHash(-836118130)
internal val Res.string.import_fendato_daily_notes: StringResource by lazy { StringResource("string:import_fendato_daily_notes", "import_fendato_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32458, 50))) }

@delegate:ResourceContentHash(573288772)
internal val Res.string.import_fendato_failed: StringResource by lazy { StringResource("string:import_fendato_failed", "import_fendato_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32509, 53))) }

@delegate:ResourceContentHash(-1848786951)
internal val Res.string.import_fendato_finished: StringResource by lazy { StringResource("string:import_fendato_finished", "import_fendato_finished", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32563, 51))) }

@InternalResourceApi
internal fun _collectCommonMainString11Resources(map: MutableMap<String, StringResource>) {
  map.put("editor_style_bar_decrease_indent", Res.string.editor_style_bar_decrease_indent)
  map.put("editor_style_bar_increase_indent", Res.string.editor_style_bar_increase_indent)
  map.put("editor_style_bar_numbered_list", Res.string.editor_style_bar_numbered_list)
  map.put("editor_style_bar_toggle_list", Res.string.editor_style_bar_toggle_list)
  map.put("editor_style_blocks", Res.string.editor_style_blocks)
  map.put("editor_style_selected_blocks", Res.string.editor_style_selected_blocks)
  map.put("editor_table_add_column", Res.string.editor_table_add_column)
  map.put("editor_table_background_color", Res.string.editor_table_background_color)
  map.put("editor_table_decrease_column_width", Res.string.editor_table_decrease_column_width)
  map.put("editor_table_increase_column_width", Res.string.editor_table_increase_column_width)
  map.put("editor_table_text_color", Res.string.editor_table_text_color)
  map.put("editor_time", Res.string.editor_time)
  map.put("editor_toolbar_mention_a_note", Res.string.editor_toolbar_mention_a_note)
  map.put("editor_toolbar_more_blocks", Res.string.editor_toolbar_more_blocks)
  map.put("editor_toolbar_redo", Res.string.editor_toolbar_redo)
  map.put("editor_toolbar_select_block", Res.string.editor_toolbar_select_block)
  map.put("editor_toolbar_separator", Res.string.editor_toolbar_separator)
  map.put("editor_toolbar_solid_line_divider", Res.string.editor_toolbar_solid_line_divider)
  map.put("editor_toolbar_three_dots_divider", Res.string.editor_toolbar_three_dots_divider)
  map.put("editor_toolbar_undo", Res.string.editor_toolbar_undo)
  map.put("editor_type_something", Res.string.editor_type_something)
  map.put("editor_unfold_callout", Res.string.editor_unfold_callout)
  map.put("editor_unpin", Res.string.editor_unpin)
  map.put("editor_unpin_block", Res.string.editor_unpin_block)
  map.put("editor_untitled_canvas", Res.string.editor_untitled_canvas)
  map.put("editor_untitled_database", Res.string.editor_untitled_database)
  map.put("editor_untitled_event", Res.string.editor_untitled_event)
  map.put("editor_uploading", Res.string.editor_uploading)
  map.put("editor_uploading_progress", Res.string.editor_uploading_progress)
  map.put("editor_waiting_for_other_device_upload", Res.string.editor_waiting_for_other_device_upload)
  map.put("home_add_to_favorites", Res.string.home_add_to_favorites)
  map.put("home_remove_from_favorites", Res.string.home_remove_from_favorites)
  map.put("import_button", Res.string.import_button)
  map.put("import_choose_again_hint_desktop", Res.string.import_choose_again_hint_desktop)
  map.put("import_choose_again_hint_touch", Res.string.import_choose_again_hint_touch)
  map.put("import_done", Res.string.import_done)
  map.put("import_fendato_added_calendar", Res.string.import_fendato_added_calendar)
  map.put("import_fendato_added_daily_notes", Res.string.import_fendato_added_daily_notes)
  map.put("import_fendato_added_daily_notes_and_calendar", Res.string.import_fendato_added_daily_notes_and_calendar)
  map.put("import_fendato_calendar", Res.string.import_fendato_calendar)
  map.put("import_fendato_choose_backup_file", Res.string.import_fendato_choose_backup_file)
  map.put("import_fendato_choose_backup_first", Res.string.import_fendato_choose_backup_first)
  map.put("import_fendato_choose_backup_hint", Res.string.import_fendato_choose_backup_hint)
  map.put("import_fendato_choose_different_file", Res.string.import_fendato_choose_different_file)
  map.put("import_fendato_copying_media", Res.string.import_fendato_copying_media)
  map.put("import_fendato_could_not_read", Res.string.import_fendato_could_not_read)
  map.put("import_fendato_daily_notes", Res.string.import_fendato_daily_notes)
  map.put("import_fendato_failed", Res.string.import_fendato_failed)
  map.put("import_fendato_finished", Res.string.import_fendato_finished)
}
