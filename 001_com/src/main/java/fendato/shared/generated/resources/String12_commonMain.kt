package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(123202501)
internal val Res.string.import_fendato_getting_ready: StringResource by lazy { StringResource("string:import_fendato_getting_ready", "import_fendato_getting_ready", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31599, 64))) }

@delegate:ResourceContentHash(-822600700)
internal val Res.string.import_fendato_picker_title: StringResource by lazy { StringResource("string:import_fendato_picker_title", "import_fendato_picker_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31764, 55))) }

@delegate:ResourceContentHash(-740632040)
internal val Res.string.import_fendato_reading_backup: StringResource by lazy { StringResource("string:import_fendato_reading_backup", "import_fendato_reading_backup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31820, 69))) }

@delegate:ResourceContentHash(-1585700388)
internal val Res.string.import_fendato_saving: StringResource by lazy { StringResource("string:import_fendato_saving", "import_fendato_saving", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31890, 49))) }

@delegate:ResourceContentHash(1184569102)
internal val Res.string.import_fendato_spaces_to_import: StringResource by lazy { StringResource("string:import_fendato_spaces_to_import", "import_fendato_spaces_to_import", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31940, 71))) }

@delegate:ResourceContentHash(-999044584)
internal val Res.string.import_fendato_subtitle: StringResource by lazy { StringResource("string:import_fendato_subtitle", "import_fendato_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32012, 55))) }

@delegate:ResourceContentHash(-2064643970)
internal val Res.string.import_fendato_unknown_error: StringResource by lazy { StringResource("string:import_fendato_unknown_error", "import_fendato_unknown_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32068, 64))) }

@delegate:ResourceContentHash(-2065325081)
internal val Res.string.import_from: StringResource by lazy { StringResource("string:import_from", "import_from", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32173, 27))) }

@delegate:ResourceContentHash(-1098526472)
internal val Res.string.import_markdown_choose_different_files: StringResource by lazy { StringResource("string:import_markdown_choose_different_files", "import_markdown_choose_different_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32201, 90))) }

@delegate:ResourceContentHash(644090433)
internal val Res.string.import_markdown_choose_files: StringResource by lazy { StringResource("string:import_markdown_choose_files", "import_markdown_choose_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32292, 64))) }

@delegate:ResourceContentHash(-1878038307)
internal val Res.string.import_markdown_choose_files_hint: StringResource by lazy { StringResource("string:import_markdown_choose_files_hint", "import_markdown_choose_files_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32357, 77))) }

@delegate:ResourceContentHash(-1569642912)
internal val Res.string.import_markdown_choose_folder: StringResource by lazy { StringResource("string:import_markdown_choose_folder", "import_markdown_choose_folder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32435, 69))) }

@delegate:ResourceContentHash(-1857227533)
internal val Res.string.import_markdown_coming_soon: StringResource by lazy { StringResource("string:import_markdown_coming_soon", "import_markdown_coming_soon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32505, 63))) }

@delegate:ResourceContentHash(957165365)
internal val Res.string.import_markdown_copying_file: StringResource by lazy { StringResource("string:import_markdown_copying_file", "import_markdown_copying_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32569, 64))) }

@delegate:ResourceContentHash(-2084956609)
internal val Res.string.import_markdown_could_not_read: StringResource by lazy { StringResource("string:import_markdown_could_not_read", "import_markdown_could_not_read", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32634, 70))) }

@delegate:ResourceContentHash(-1807949814)
internal val Res.string.import_markdown_failed_files: StringResource by lazy { StringResource("string:import_markdown_failed_files", "import_markdown_failed_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32705, 64))) }

@delegate:ResourceContentHash(1014444307)
internal val Res.string.import_markdown_fendato_notes: StringResource by lazy { StringResource("string:import_markdown_fendato_notes", "import_markdown_fendato_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32770, 69))) }

@delegate:ResourceContentHash(-820900494)
internal val Res.string.import_markdown_fendato_notes_subtitle: StringResource by lazy { StringResource("string:import_markdown_fendato_notes_subtitle", "import_markdown_fendato_notes_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32840, 90))) }

@delegate:ResourceContentHash(1277668392)
internal val Res.string.import_markdown_import_as: StringResource by lazy { StringResource("string:import_markdown_import_as", "import_markdown_import_as", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32931, 57))) }

@delegate:ResourceContentHash(-1340216480)
internal val Res.string.import_markdown_markdown_files: StringResource by lazy { StringResource("string:import_markdown_markdown_files", "import_markdown_markdown_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33154, 70))) }

@delegate:ResourceContentHash(-1990576887)
internal val Res.string.import_markdown_picker_title: StringResource by lazy { StringResource("string:import_markdown_picker_title", "import_markdown_picker_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33274, 56))) }

@delegate:ResourceContentHash(1171672024)
internal val Res.string.import_markdown_reading_files: StringResource by lazy { StringResource("string:import_markdown_reading_files", "import_markdown_reading_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33331, 69))) }

@delegate:ResourceContentHash(-810302924)
internal val Res.string.import_markdown_save_to_space: StringResource by lazy { StringResource("string:import_markdown_save_to_space", "import_markdown_save_to_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33401, 69))) }

@delegate:ResourceContentHash(-533131945)
internal val Res.string.import_markdown_skipped_files: StringResource by lazy { StringResource("string:import_markdown_skipped_files", "import_markdown_skipped_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33471, 69))) }

@delegate:ResourceContentHash(-1270135115)
internal val Res.string.import_markdown_subtitle: StringResource by lazy { StringResource("string:import_markdown_subtitle", "import_markdown_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33541, 56))) }

@delegate:ResourceContentHash(975922347)
internal val Res.string.import_nothing_added: StringResource by lazy { StringResource("string:import_nothing_added", "import_nothing_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33636, 48))) }

@delegate:ResourceContentHash(1921838530)
internal val Res.string.import_or_drop_here: StringResource by lazy { StringResource("string:import_or_drop_here", "import_or_drop_here", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33685, 43))) }

@delegate:ResourceContentHash(-857467932)
internal val Res.string.import_stop: StringResource by lazy { StringResource("string:import_stop", "import_stop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33768, 27))) }

@delegate:ResourceContentHash(1338525902)
internal val Res.string.import_stopped: StringResource by lazy { StringResource("string:import_stopped", "import_stopped", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33796, 34))) }

@delegate:ResourceContentHash(-1035844526)
internal val Res.string.import_stopping: StringResource by lazy { StringResource("string:import_stopping", "import_stopping", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33831, 35))) }

@delegate:ResourceContentHash(865850413)
internal val Res.string.import_text_and_markdown: StringResource by lazy { StringResource("string:import_text_and_markdown", "import_text_and_markdown", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33867, 56))) }

@delegate:ResourceContentHash(-66627631)
internal val Res.string.import_text_and_markdown_subtitle: StringResource by lazy { StringResource("string:import_text_and_markdown_subtitle", "import_text_and_markdown_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33924, 77))) }

@delegate:ResourceContentHash(-408261647)
internal val Res.string.lan_sync_status_already_in_progress: StringResource by lazy { StringResource("string:lan_sync_status_already_in_progress", "lan_sync_status_already_in_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34002, 87))) }

@delegate:ResourceContentHash(-1142693334)
internal val Res.string.lan_sync_status_auto_syncing: StringResource by lazy { StringResource("string:lan_sync_status_auto_syncing", "lan_sync_status_auto_syncing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34090, 68))) }

@delegate:ResourceContentHash(1970380269)
internal val Res.string.lan_sync_status_desktop_offline: StringResource by lazy { StringResource("string:lan_sync_status_desktop_offline", "lan_sync_status_desktop_offline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34159, 75))) }

@delegate:ResourceContentHash(2078108724)
internal val Res.string.lan_sync_status_failed: StringResource by lazy { StringResource("string:lan_sync_status_failed", "lan_sync_status_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34235, 54))) }

@delegate:ResourceContentHash(967623710)
internal val Res.string.lan_sync_status_fetching_from_desktop: StringResource by lazy { StringResource("string:lan_sync_status_fetching_from_desktop", "lan_sync_status_fetching_from_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34290, 89))) }

@delegate:ResourceContentHash(104315652)
internal val Res.string.lan_sync_status_idle: StringResource by lazy { StringResource("string:lan_sync_status_idle", "lan_sync_status_idle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34380, 52))) }

@delegate:ResourceContentHash(-2061847123)
internal val Res.string.lan_sync_status_not_paired: StringResource by lazy { StringResource("string:lan_sync_status_not_paired", "lan_sync_status_not_paired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34433, 66))) }

@delegate:ResourceContentHash(1572911794)
internal val Res.string.lan_sync_status_partial: StringResource by lazy { StringResource("string:lan_sync_status_partial", "lan_sync_status_partial", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34500, 59))) }

@delegate:ResourceContentHash(-57867402)
internal val Res.string.lan_sync_status_success: StringResource by lazy { StringResource("string:lan_sync_status_success", "lan_sync_status_success", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34560, 59))) }

@delegate:ResourceContentHash(-63213138)
internal val Res.string.lan_sync_status_sync_error: StringResource by lazy { StringResource("string:lan_sync_status_sync_error", "lan_sync_status_sync_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34620, 66))) }

@delegate:ResourceContentHash(-1392091038)
internal val Res.string.lan_sync_status_synced_successfully: StringResource by lazy { StringResource("string:lan_sync_status_synced_successfully", "lan_sync_status_synced_successfully", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34687, 87))) }

@delegate:ResourceContentHash(-531131771)
internal val Res.string.lan_sync_status_syncing: StringResource by lazy { StringResource("string:lan_sync_status_syncing", "lan_sync_status_syncing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34837, 59))) }

@delegate:ResourceContentHash(-1780399432)
internal val Res.string.lan_sync_status_update_both_devices: StringResource by lazy { StringResource("string:lan_sync_status_update_both_devices", "lan_sync_status_update_both_devices", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34897, 87))) }

@delegate:ResourceContentHash(688433761)
internal val Res.string.message_ai_api_key_rejected: StringResource by lazy { StringResource("string:message_ai_api_key_rejected", "message_ai_api_key_rejected", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34985, 59))) }

@delegate:ResourceContentHash(1616658120)
internal val Res.string.message_ai_engine_not_bundled: StringResource by lazy { StringResource("string:message_ai_engine_not_bundled", "message_ai_engine_not_bundled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35045, 61))) }

@delegate:ResourceContentHash(-460292742)
internal val Res.string.message_ai_needs_64_bit_processor: StringResource by lazy { StringResource("string:message_ai_needs_64_bit_processor", "message_ai_needs_64_bit_processor", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35107, 73))) }

@delegate:ResourceContentHash(-335802862)
internal val Res.string.message_ai_no_api_key: StringResource by lazy { StringResource("string:message_ai_no_api_key", "message_ai_no_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35181, 45))) }

@InternalResourceApi
internal fun _collectCommonMainString12Resources(map: MutableMap<String, StringResource>) {
  map.put("import_fendato_getting_ready", Res.string.import_fendato_getting_ready)
  map.put("import_fendato_picker_title", Res.string.import_fendato_picker_title)
  map.put("import_fendato_reading_backup", Res.string.import_fendato_reading_backup)
  map.put("import_fendato_saving", Res.string.import_fendato_saving)
  map.put("import_fendato_spaces_to_import", Res.string.import_fendato_spaces_to_import)
  map.put("import_fendato_subtitle", Res.string.import_fendato_subtitle)
  map.put("import_fendato_unknown_error", Res.string.import_fendato_unknown_error)
  map.put("import_from", Res.string.import_from)
  map.put("import_markdown_choose_different_files", Res.string.import_markdown_choose_different_files)
  map.put("import_markdown_choose_files", Res.string.import_markdown_choose_files)
  map.put("import_markdown_choose_files_hint", Res.string.import_markdown_choose_files_hint)
  map.put("import_markdown_choose_folder", Res.string.import_markdown_choose_folder)
  map.put("import_markdown_coming_soon", Res.string.import_markdown_coming_soon)
  map.put("import_markdown_copying_file", Res.string.import_markdown_copying_file)
  map.put("import_markdown_could_not_read", Res.string.import_markdown_could_not_read)
  map.put("import_markdown_failed_files", Res.string.import_markdown_failed_files)
  map.put("import_markdown_fendato_notes", Res.string.import_markdown_fendato_notes)
  map.put("import_markdown_fendato_notes_subtitle", Res.string.import_markdown_fendato_notes_subtitle)
  map.put("import_markdown_import_as", Res.string.import_markdown_import_as)
  map.put("import_markdown_markdown_files", Res.string.import_markdown_markdown_files)
  map.put("import_markdown_picker_title", Res.string.import_markdown_picker_title)
  map.put("import_markdown_reading_files", Res.string.import_markdown_reading_files)
  map.put("import_markdown_save_to_space", Res.string.import_markdown_save_to_space)
  map.put("import_markdown_skipped_files", Res.string.import_markdown_skipped_files)
  map.put("import_markdown_subtitle", Res.string.import_markdown_subtitle)
  map.put("import_nothing_added", Res.string.import_nothing_added)
  map.put("import_or_drop_here", Res.string.import_or_drop_here)
  map.put("import_stop", Res.string.import_stop)
  map.put("import_stopped", Res.string.import_stopped)
  map.put("import_stopping", Res.string.import_stopping)
  map.put("import_text_and_markdown", Res.string.import_text_and_markdown)
  map.put("import_text_and_markdown_subtitle", Res.string.import_text_and_markdown_subtitle)
  map.put("lan_sync_status_already_in_progress", Res.string.lan_sync_status_already_in_progress)
  map.put("lan_sync_status_auto_syncing", Res.string.lan_sync_status_auto_syncing)
  map.put("lan_sync_status_desktop_offline", Res.string.lan_sync_status_desktop_offline)
  map.put("lan_sync_status_failed", Res.string.lan_sync_status_failed)
  map.put("lan_sync_status_fetching_from_desktop", Res.string.lan_sync_status_fetching_from_desktop)
  map.put("lan_sync_status_idle", Res.string.lan_sync_status_idle)
  map.put("lan_sync_status_not_paired", Res.string.lan_sync_status_not_paired)
  map.put("lan_sync_status_partial", Res.string.lan_sync_status_partial)
  map.put("lan_sync_status_success", Res.string.lan_sync_status_success)
  map.put("lan_sync_status_sync_error", Res.string.lan_sync_status_sync_error)
  map.put("lan_sync_status_synced_successfully", Res.string.lan_sync_status_synced_successfully)
  map.put("lan_sync_status_syncing", Res.string.lan_sync_status_syncing)
  map.put("lan_sync_status_update_both_devices", Res.string.lan_sync_status_update_both_devices)
  map.put("message_ai_api_key_rejected", Res.string.message_ai_api_key_rejected)
  map.put("message_ai_engine_not_bundled", Res.string.message_ai_engine_not_bundled)
  map.put("message_ai_needs_64_bit_processor", Res.string.message_ai_needs_64_bit_processor)
  map.put("message_ai_no_api_key", Res.string.message_ai_no_api_key)
}
