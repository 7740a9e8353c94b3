package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1992731567)
internal val Res.plurals.calendar_hidden_more: PluralStringResource by lazy { PluralStringResource("plurals:calendar_hidden_more", "calendar_hidden_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6084, 64))) }

@delegate:ResourceContentHash(-1734996008)
internal val Res.plurals.cloud_files_too_large: PluralStringResource by lazy { PluralStringResource("plurals:cloud_files_too_large", "cloud_files_too_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8706, 133))) }

@delegate:ResourceContentHash(-86648321)
internal val Res.plurals.cloud_trial_days_left: PluralStringResource by lazy { PluralStringResource("plurals:cloud_trial_days_left", "cloud_trial_days_left", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9948, 117))) }

@delegate:ResourceContentHash(-1614820712)
internal val Res.plurals.components_spaces_all: PluralStringResource by lazy { PluralStringResource("plurals:components_spaces_all", "components_spaces_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11508, 81))) }

@delegate:ResourceContentHash(1827263060)
internal val Res.plurals.components_spaces_some_of_total: PluralStringResource by lazy { PluralStringResource("plurals:components_spaces_some_of_total", "components_spaces_some_of_total", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11688, 103))) }

@delegate:ResourceContentHash(1066718380)
internal val Res.plurals.credentials_edited_days_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_days_ago", "credentials_edited_days_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12328, 103))) }

@delegate:ResourceContentHash(-1059474951)
internal val Res.plurals.credentials_edited_hours_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_hours_ago", "credentials_edited_hours_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12432, 104))) }

@delegate:ResourceContentHash(-969493724)
internal val Res.plurals.credentials_edited_minutes_ago: PluralStringResource by lazy { PluralStringResource("plurals:credentials_edited_minutes_ago", "credentials_edited_minutes_ago", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12593, 114))) }

@delegate:ResourceContentHash(-1343551496)
internal val Res.plurals.database_day_count: PluralStringResource by lazy { PluralStringResource("plurals:database_day_count", "database_day_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17600, 62))) }

@delegate:ResourceContentHash(-1011864667)
internal val Res.plurals.database_hidden_column_count: PluralStringResource by lazy { PluralStringResource("plurals:database_hidden_column_count", "database_hidden_column_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18415, 100))) }

@delegate:ResourceContentHash(2106680542)
internal val Res.plurals.editor_deleted_blocks: PluralStringResource by lazy { PluralStringResource("plurals:editor_deleted_blocks", "editor_deleted_blocks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26347, 93))) }

@delegate:ResourceContentHash(-1215940693)
internal val Res.plurals.home_delete_items: PluralStringResource by lazy { PluralStringResource("plurals:home_delete_items", "home_delete_items", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31239, 85))) }

@delegate:ResourceContentHash(-1037229615)
internal val Res.plurals.import_attachment_count: PluralStringResource by lazy { PluralStringResource("plurals:import_attachment_count", "import_attachment_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31388, 87))) }

@delegate:ResourceContentHash(-1180195953)
internal val Res.plurals.import_fendato_imported_spaces: PluralStringResource by lazy { PluralStringResource("plurals:import_fendato_imported_spaces", "import_fendato_imported_spaces", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32676, 106))) }

@delegate:ResourceContentHash(-778639637)
internal val Res.plurals.import_fendato_missing_media: PluralStringResource by lazy { PluralStringResource("plurals:import_fendato_missing_media", "import_fendato_missing_media", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32783, 124))) }

@delegate:ResourceContentHash(-809168678)
internal val Res.plurals.import_folder_count: PluralStringResource by lazy { PluralStringResource("plurals:import_folder_count", "import_folder_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33309, 71))) }

@delegate:ResourceContentHash(-1231887351)
internal val Res.plurals.import_markdown_imported_notes: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_imported_notes", "import_markdown_imported_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34197, 102))) }

@delegate:ResourceContentHash(-1566347018)
internal val Res.plurals.import_markdown_imported_notes_into_space: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_imported_notes_into_space", "import_markdown_imported_notes_into_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34300, 141))) }

@delegate:ResourceContentHash(-2098098439)
internal val Res.plurals.import_markdown_importing_notes: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_importing_notes", "import_markdown_importing_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34442, 135))) }

@delegate:ResourceContentHash(553110250)
internal val Res.plurals.import_markdown_picked_files: PluralStringResource by lazy { PluralStringResource("plurals:import_markdown_picked_files", "import_markdown_picked_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34637, 96))) }

@delegate:ResourceContentHash(211428104)
internal val Res.plurals.import_note_count: PluralStringResource by lazy { PluralStringResource("plurals:import_note_count", "import_note_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35078, 65))) }

@delegate:ResourceContentHash(-1512556256)
internal val Res.plurals.import_space_count: PluralStringResource by lazy { PluralStringResource("plurals:import_space_count", "import_space_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35245, 70))) }

@delegate:ResourceContentHash(341317559)
internal val Res.plurals.lan_sync_status_synced_with_unsaved_items: PluralStringResource by lazy { PluralStringResource("plurals:lan_sync_status_synced_with_unsaved_items", "lan_sync_status_synced_with_unsaved_items", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36271, 149))) }

@delegate:ResourceContentHash(-2072454476)
internal val Res.plurals.message_attachments_left_out: PluralStringResource by lazy { PluralStringResource("plurals:message_attachments_left_out", "message_attachments_left_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37998, 128))) }

@delegate:ResourceContentHash(-68277359)
internal val Res.plurals.movie_season_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_season_count", "movie_season_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44813, 70))) }

@delegate:ResourceContentHash(714618197)
internal val Res.plurals.movie_watchlist_chip_added_in_past_days: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_chip_added_in_past_days", "movie_watchlist_chip_added_in_past_days", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45907, 131))) }

@delegate:ResourceContentHash(-1197000326)
internal val Res.plurals.movie_watchlist_chip_past_years: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_chip_past_years", "movie_watchlist_chip_past_years", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46449, 91))) }

@delegate:ResourceContentHash(1461571792)
internal val Res.plurals.movie_watchlist_selected_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_selected_count", "movie_watchlist_selected_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48883, 90))) }

@delegate:ResourceContentHash(1632373684)
internal val Res.plurals.movie_watchlist_titles_count: PluralStringResource by lazy { PluralStringResource("plurals:movie_watchlist_titles_count", "movie_watchlist_titles_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49100, 80))) }

@delegate:ResourceContentHash(-676316893)
internal val Res.plurals.people_all_already_in_people: PluralStringResource by lazy { PluralStringResource("plurals:people_all_already_in_people", "people_all_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54122, 144))) }

@delegate:ResourceContentHash(-915494622)
internal val Res.plurals.people_count: PluralStringResource by lazy { PluralStringResource("plurals:people_count", "people_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55232, 64))) }

@delegate:ResourceContentHash(-305359845)
internal val Res.plurals.people_event_count: PluralStringResource by lazy { PluralStringResource("plurals:people_event_count", "people_event_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56207, 70))) }

@delegate:ResourceContentHash(525775723)
internal val Res.plurals.people_import_added: PluralStringResource by lazy { PluralStringResource("plurals:people_import_added", "people_import_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56322, 87))) }

@delegate:ResourceContentHash(220928708)
internal val Res.plurals.people_import_could_not_add: PluralStringResource by lazy { PluralStringResource("plurals:people_import_could_not_add", "people_import_could_not_add", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56410, 119))) }

@delegate:ResourceContentHash(395838525)
internal val Res.plurals.people_import_skipped_already_in_people: PluralStringResource by lazy { PluralStringResource("plurals:people_import_skipped_already_in_people", "people_import_skipped_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56530, 139))) }

@delegate:ResourceContentHash(-1816554158)
internal val Res.plurals.people_moved_people_to_trash: PluralStringResource by lazy { PluralStringResource("plurals:people_moved_people_to_trash", "people_moved_people_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57191, 128))) }

@delegate:ResourceContentHash(-1593403453)
internal val Res.plurals.people_moved_some_people_to_trash: PluralStringResource by lazy { PluralStringResource("plurals:people_moved_some_people_to_trash", "people_moved_some_people_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57320, 157))) }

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
