package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1582931968)
internal val Res.plurals.calendar_hidden_more: PluralStringResource by lazy { PluralStringResource("plurals:calendar_hidden_more", "calendar_hidden_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5648, 40))) }

@delegate:ResourceContentHash(1057143831)
internal val Res.plurals.cloud_files_too_large: PluralStringResource by lazy { PluralStringResource("plurals:cloud_files_too_large", "cloud_files_too_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7946, 41))) }

@delegate:ResourceContentHash(23138265)
internal val Res.plurals.cloud_trial_days_left: PluralStringResource by lazy { PluralStringResource("plurals:cloud_trial_days_left", "cloud_trial_days_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8756, 41))) }

@delegate:ResourceContentHash(1681581931)
internal val Res.plurals.components_spaces_all: PluralStringResource by lazy { PluralStringResource("plurals:components_spaces_all", "components_spaces_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10140, 41))) }

@delegate:ResourceContentHash(-2051574013)
internal val Res.plurals.components_spaces_some_of_total: PluralStringResource by lazy { PluralStringResource("plurals:components_spaces_some_of_total", "components_spaces_some_of_total", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10284, 51))) }

@delegate:ResourceContentHash(900839599)
internal val Res.plurals.credentials_edited_days_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_days_ago", "credentials_edited_days_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10872, 47))) }

@delegate:ResourceContentHash(-1667021222)
internal val Res.plurals.credentials_edited_hours_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_hours_ago", "credentials_edited_hours_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10920, 48))) }

@delegate:ResourceContentHash(-237044378)
internal val Res.plurals.credentials_edited_minutes_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_minutes_ago", "credentials_edited_minutes_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11025, 50))) }

@delegate:ResourceContentHash(1893239393)
internal val Res.plurals.database_day_count: PluralStringResource by lazy { PluralStringResource("plurals:database_day_count", "database_day_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16016, 38))) }

@delegate:ResourceContentHash(-1416900729)
internal val Res.plurals.database_hidden_column_count: PluralStringResource by lazy { PluralStringResource("plurals:database_hidden_column_count", "database_hidden_column_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16807, 48))) }

@delegate:ResourceContentHash(503328765)
internal val Res.plurals.editor_deleted_blocks: PluralStringResource by lazy { PluralStringResource("plurals:editor_deleted_blocks", "editor_deleted_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24943, 41))) }

@delegate:ResourceContentHash(-2076781582)
internal val Res.plurals.home_delete_items: PluralStringResource by lazy { PluralStringResource("plurals:home_delete_items", "home_delete_items", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30315, 37))) }

@delegate:ResourceContentHash(-1902628502)
internal val Res.plurals.import_attachment_count: PluralStringResource by lazy { PluralStringResource("plurals:import_attachment_count", "import_attachment_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30416, 43))) }

@delegate:ResourceContentHash(1151652483)
internal val Res.plurals.import_fendato_imported_spaces: PluralStringResource by lazy { PluralStringResource("plurals:import_fendato_imported_spaces", "import_fendato_imported_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31664, 50))) }

@delegate:ResourceContentHash(1574825922)
internal val Res.plurals.import_fendato_missing_media: PluralStringResource by lazy { PluralStringResource("plurals:import_fendato_missing_media", "import_fendato_missing_media", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31715, 48))) }

@delegate:ResourceContentHash(-1751338960)
internal val Res.plurals.import_folder_count: PluralStringResource by lazy { PluralStringResource("plurals:import_folder_count", "import_folder_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32133, 39))) }

@delegate:ResourceContentHash(-1309481608)
internal val Res.plurals.import_markdown_imported_notes: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_imported_notes", "import_markdown_imported_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32989, 50))) }

@delegate:ResourceContentHash(-1297318887)
internal val Res.plurals.import_markdown_imported_notes_into_space: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_imported_notes_into_space", "import_markdown_imported_notes_into_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33040, 61))) }

@delegate:ResourceContentHash(-490576364)
internal val Res.plurals.import_markdown_importing_notes: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_importing_notes", "import_markdown_importing_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33102, 51))) }

@delegate:ResourceContentHash(-449893291)
internal val Res.plurals.import_markdown_picked_files: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_picked_files", "import_markdown_picked_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33225, 48))) }

@delegate:ResourceContentHash(-1418586552)
internal val Res.plurals.import_note_count: PluralStringResource by lazy { PluralStringResource("plurals:import_note_count", "import_note_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33598, 37))) }

@delegate:ResourceContentHash(1148821439)
internal val Res.plurals.import_space_count: PluralStringResource by lazy { PluralStringResource("plurals:import_space_count", "import_space_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33729, 38))) }

@delegate:ResourceContentHash(-1620732049)
internal val Res.plurals.lan_sync_status_synced_with_unsaved_items: PluralStringResource by lazy { PluralStringResource("plurals:lan_sync_status_synced_with_unsaved_items", "lan_sync_status_synced_with_unsaved_items", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34775, 61))) }

@delegate:ResourceContentHash(-1878116282)
internal val Res.plurals.message_attachments_left_out: PluralStringResource by lazy { PluralStringResource("plurals:message_attachments_left_out", "message_attachments_left_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35810, 48))) }

@delegate:ResourceContentHash(-2072198881)
internal val Res.plurals.movie_season_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_season_count", "movie_season_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42017, 38))) }

@delegate:ResourceContentHash(-149396731)
internal val Res.plurals.movie_watchlist_chip_added_in_past_days: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_chip_added_in_past_days", "movie_watchlist_chip_added_in_past_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43227, 59))) }

@delegate:ResourceContentHash(547142262)
internal val Res.plurals.movie_watchlist_chip_past_years: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_chip_past_years", "movie_watchlist_chip_past_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43817, 51))) }

@delegate:ResourceContentHash(-369830057)
internal val Res.plurals.movie_watchlist_selected_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_selected_count", "movie_watchlist_selected_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46691, 50))) }

@delegate:ResourceContentHash(-800985103)
internal val Res.plurals.movie_watchlist_titles_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_titles_count", "movie_watchlist_titles_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46904, 48))) }

@delegate:ResourceContentHash(-1956556745)
internal val Res.plurals.people_all_already_in_people: PluralStringResource by lazy { PluralStringResource("plurals:people_all_already_in_people", "people_all_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51290, 48))) }

@delegate:ResourceContentHash(718927742)
internal val Res.plurals.people_count: PluralStringResource by lazy { PluralStringResource("plurals:people_count", "people_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52256, 32))) }

@delegate:ResourceContentHash(1335229235)
internal val Res.plurals.people_event_count: PluralStringResource by lazy { PluralStringResource("plurals:people_event_count", "people_event_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53291, 38))) }

@delegate:ResourceContentHash(-2131075183)
internal val Res.plurals.people_import_added: PluralStringResource by lazy { PluralStringResource("plurals:people_import_added", "people_import_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53386, 39))) }

@delegate:ResourceContentHash(-160429968)
internal val Res.plurals.people_import_could_not_add: PluralStringResource by lazy { PluralStringResource("plurals:people_import_could_not_add", "people_import_could_not_add", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53426, 47))) }

@delegate:ResourceContentHash(-1427631844)
internal val Res.plurals.people_import_skipped_already_in_people: PluralStringResource by lazy { PluralStringResource("plurals:people_import_skipped_already_in_people", "people_import_skipped_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53474, 59))) }

@delegate:ResourceContentHash(-1646781923)
internal val Res.plurals.people_moved_people_to_trash: PluralStringResource by lazy { PluralStringResource("plurals:people_moved_people_to_trash", "people_moved_people_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54035, 48))) }

@delegate:ResourceContentHash(-1547212208)
internal val Res.plurals.people_moved_some_people_to_trash: PluralStringResource by lazy { PluralStringResource("plurals:people_moved_some_people_to_trash", "people_moved_some_people_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54084, 53))) }

@InternalResourceApi
internal fun _collectCommonMainPlurals0Resources(map: MutableMap<String, PluralStringResource>) {
  map.put("calendar_hidden_more", Res.plurals.calendar_hidden_more)
  map.put("cloud_files_too_large", Res.plurals.cloud_files_too_large)
  map.put("cloud_trial_days_left", Res.plurals.cloud_trial_days_left)
  map.put("components_spaces_all", Res.plurals.components_spaces_all)
  map.put("components_spaces_some_of_total", Res.plurals.components_spaces_some_of_total)
  map.put("credentials_edited_days_ago", Res.plurals.credentials_edited_days_ago)
  map.put("credentials_edited_hours_ago", Res.plurals.credentials_edited_hours_ago)
  map.put("credentials_edited_minutes_ago", Res.plurals.credentials_edited_minutes_ago)
  map.put("database_day_count", Res.plurals.database_day_count)
  map.put("database_hidden_column_count", Res.plurals.database_hidden_column_count)
  map.put("editor_deleted_blocks", Res.plurals.editor_deleted_blocks)
  map.put("home_delete_items", Res.plurals.home_delete_items)
  map.put("import_attachment_count", Res.plurals.import_attachment_count)
  map.put("import_fendato_imported_spaces", Res.plurals.import_fendato_imported_spaces)
  map.put("import_fendato_missing_media", Res.plurals.import_fendato_missing_media)
  map.put("import_folder_count", Res.plurals.import_folder_count)
  map.put("import_markdown_imported_notes", Res.plurals.import_markdown_imported_notes)
  map.put("import_markdown_imported_notes_into_space", Res.plurals.import_markdown_imported_notes_into_space)
  map.put("import_markdown_importing_notes", Res.plurals.import_markdown_importing_notes)
  map.put("import_markdown_picked_files", Res.plurals.import_markdown_picked_files)
  map.put("import_note_count", Res.plurals.import_note_count)
  map.put("import_space_count", Res.plurals.import_space_count)
  map.put("lan_sync_status_synced_with_unsaved_items", Res.plurals.lan_sync_status_synced_with_unsaved_items)
  map.put("message_attachments_left_out", Res.plurals.message_attachments_left_out)
  map.put("movie_season_count", Res.plurals.movie_season_count)
  map.put("movie_watchlist_chip_added_in_past_days", Res.plurals.movie_watchlist_chip_added_in_past_days)
  map.put("movie_watchlist_chip_past_years", Res.plurals.movie_watchlist_chip_past_years)
  map.put("movie_watchlist_selected_count", Res.plurals.movie_watchlist_selected_count)
  map.put("movie_watchlist_titles_count", Res.plurals.movie_watchlist_titles_count)
  map.put("people_all_already_in_people", Res.plurals.people_all_already_in_people)
  map.put("people_count", Res.plurals.people_count)
  map.put("people_event_count", Res.plurals.people_event_count)
  map.put("people_import_added", Res.plurals.people_import_added)
  map.put("people_import_could_not_add", Res.plurals.people_import_could_not_add)
  map.put("people_import_skipped_already_in_people", Res.plurals.people_import_skipped_already_in_people)
  map.put("people_moved_people_to_trash", Res.plurals.people_moved_people_to_trash)
  map.put("people_moved_some_people_to_trash", Res.plurals.people_moved_some_people_to_trash)
}
