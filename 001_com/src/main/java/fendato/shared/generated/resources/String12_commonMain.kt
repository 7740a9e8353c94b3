package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1031827997)
internal val Res.string.import_fendato_getting_ready: StringResource by lazy { StringResource("string:import_fendato_getting_ready", "import_fendato_getting_ready", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32615, 60))) }

@delegate:ResourceContentHash(116739321)
internal val Res.string.import_fendato_picker_title: StringResource by lazy { StringResource("string:import_fendato_picker_title", "import_fendato_picker_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32908, 55))) }

@delegate:ResourceContentHash(179314036)
internal val Res.string.import_fendato_reading_backup: StringResource by lazy { StringResource("string:import_fendato_reading_backup", "import_fendato_reading_backup", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32964, 65))) }

@delegate:ResourceContentHash(-45267368)
internal val Res.string.import_fendato_saving: StringResource by lazy { StringResource("string:import_fendato_saving", "import_fendato_saving", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33030, 41))) }

@delegate:ResourceContentHash(-1590223075)
internal val Res.string.import_fendato_spaces_to_import: StringResource by lazy { StringResource("string:import_fendato_spaces_to_import", "import_fendato_spaces_to_import", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33072, 63))) }

@delegate:ResourceContentHash(-80945451)
internal val Res.string.import_fendato_subtitle: StringResource by lazy { StringResource("string:import_fendato_subtitle", "import_fendato_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33136, 87))) }

@delegate:ResourceContentHash(-1123695173)
internal val Res.string.import_fendato_unknown_error: StringResource by lazy { StringResource("string:import_fendato_unknown_error", "import_fendato_unknown_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33224, 84))) }

@delegate:ResourceContentHash(-1119699159)
internal val Res.string.import_from: StringResource by lazy { StringResource("string:import_from", "import_from", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33381, 27))) }

@delegate:ResourceContentHash(-153526215)
internal val Res.string.import_markdown_choose_different_files: StringResource by lazy { StringResource("string:import_markdown_choose_different_files", "import_markdown_choose_different_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33409, 78))) }

@delegate:ResourceContentHash(1588107608)
internal val Res.string.import_markdown_choose_files: StringResource by lazy { StringResource("string:import_markdown_choose_files", "import_markdown_choose_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33488, 52))) }

@delegate:ResourceContentHash(1099028821)
internal val Res.string.import_markdown_choose_files_hint: StringResource by lazy { StringResource("string:import_markdown_choose_files_hint", "import_markdown_choose_files_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33541, 105))) }

@delegate:ResourceContentHash(-623897859)
internal val Res.string.import_markdown_choose_folder: StringResource by lazy { StringResource("string:import_markdown_choose_folder", "import_markdown_choose_folder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33647, 57))) }

@delegate:ResourceContentHash(-912465583)
internal val Res.string.import_markdown_coming_soon: StringResource by lazy { StringResource("string:import_markdown_coming_soon", "import_markdown_coming_soon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33705, 51))) }

@delegate:ResourceContentHash(1900944216)
internal val Res.string.import_markdown_copying_file: StringResource by lazy { StringResource("string:import_markdown_copying_file", "import_markdown_copying_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33757, 56))) }

@delegate:ResourceContentHash(-1142041635)
internal val Res.string.import_markdown_could_not_read: StringResource by lazy { StringResource("string:import_markdown_could_not_read", "import_markdown_could_not_read", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33814, 82))) }

@delegate:ResourceContentHash(-883445645)
internal val Res.string.import_markdown_failed_files: StringResource by lazy { StringResource("string:import_markdown_failed_files", "import_markdown_failed_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33897, 88))) }

@delegate:ResourceContentHash(1960308524)
internal val Res.string.import_markdown_fendato_notes: StringResource by lazy { StringResource("string:import_markdown_fendato_notes", "import_markdown_fendato_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33986, 57))) }

@delegate:ResourceContentHash(1006133430)
internal val Res.string.import_markdown_fendato_notes_subtitle: StringResource by lazy { StringResource("string:import_markdown_fendato_notes_subtitle", "import_markdown_fendato_notes_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34044, 106))) }

@delegate:ResourceContentHash(-1469477741)
internal val Res.string.import_markdown_import_as: StringResource by lazy { StringResource("string:import_markdown_import_as", "import_markdown_import_as", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34151, 45))) }

@delegate:ResourceContentHash(-336230043)
internal val Res.string.import_markdown_markdown_files: StringResource by lazy { StringResource("string:import_markdown_markdown_files", "import_markdown_markdown_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34578, 58))) }

@delegate:ResourceContentHash(-963621510)
internal val Res.string.import_markdown_picker_title: StringResource by lazy { StringResource("string:import_markdown_picker_title", "import_markdown_picker_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34734, 60))) }

@delegate:ResourceContentHash(-2115614705)
internal val Res.string.import_markdown_reading_files: StringResource by lazy { StringResource("string:import_markdown_reading_files", "import_markdown_reading_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34795, 61))) }

@delegate:ResourceContentHash(196513679)
internal val Res.string.import_markdown_save_to_space: StringResource by lazy { StringResource("string:import_markdown_save_to_space", "import_markdown_save_to_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34857, 57))) }

@delegate:ResourceContentHash(492095558)
internal val Res.string.import_markdown_skipped_files: StringResource by lazy { StringResource("string:import_markdown_skipped_files", "import_markdown_skipped_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34915, 77))) }

@delegate:ResourceContentHash(-263437552)
internal val Res.string.import_markdown_subtitle: StringResource by lazy { StringResource("string:import_markdown_subtitle", "import_markdown_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34993, 84))) }

@delegate:ResourceContentHash(-1686319403)
internal val Res.string.import_nothing_added: StringResource by lazy { StringResource("string:import_nothing_added", "import_nothing_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35144, 48))) }

@delegate:ResourceContentHash(-740403191)
internal val Res.string.import_or_drop_here: StringResource by lazy { StringResource("string:import_or_drop_here", "import_or_drop_here", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35193, 51))) }

@delegate:ResourceContentHash(798345639)
internal val Res.string.import_stop: StringResource by lazy { StringResource("string:import_stop", "import_stop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35316, 27))) }

@delegate:ResourceContentHash(-1300627823)
internal val Res.string.import_stopped: StringResource by lazy { StringResource("string:import_stopped", "import_stopped", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35344, 34))) }

@delegate:ResourceContentHash(599949497)
internal val Res.string.import_stopping: StringResource by lazy { StringResource("string:import_stopping", "import_stopping", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35379, 39))) }

@delegate:ResourceContentHash(-1773184148)
internal val Res.string.import_text_and_markdown: StringResource by lazy { StringResource("string:import_text_and_markdown", "import_text_and_markdown", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35419, 56))) }

@delegate:ResourceContentHash(1569911163)
internal val Res.string.import_text_and_markdown_subtitle: StringResource by lazy { StringResource("string:import_text_and_markdown_subtitle", "import_text_and_markdown_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35476, 77))) }

@delegate:ResourceContentHash(627064972)
internal val Res.string.lan_sync_status_already_in_progress: StringResource by lazy { StringResource("string:lan_sync_status_already_in_progress", "lan_sync_status_already_in_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35554, 83))) }

@delegate:ResourceContentHash(-88717545)
internal val Res.string.lan_sync_status_auto_syncing: StringResource by lazy { StringResource("string:lan_sync_status_auto_syncing", "lan_sync_status_auto_syncing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35638, 68))) }

@delegate:ResourceContentHash(-1269985623)
internal val Res.string.lan_sync_status_desktop_offline: StringResource by lazy { StringResource("string:lan_sync_status_desktop_offline", "lan_sync_status_desktop_offline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35707, 79))) }

@delegate:ResourceContentHash(-1181531949)
internal val Res.string.lan_sync_status_failed: StringResource by lazy { StringResource("string:lan_sync_status_failed", "lan_sync_status_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35787, 54))) }

@delegate:ResourceContentHash(2022344270)
internal val Res.string.lan_sync_status_fetching_from_desktop: StringResource by lazy { StringResource("string:lan_sync_status_fetching_from_desktop", "lan_sync_status_fetching_from_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35842, 85))) }

@delegate:ResourceContentHash(1158291416)
internal val Res.string.lan_sync_status_idle: StringResource by lazy { StringResource("string:lan_sync_status_idle", "lan_sync_status_idle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35928, 48))) }

@delegate:ResourceContentHash(-1027384414)
internal val Res.string.lan_sync_status_not_paired: StringResource by lazy { StringResource("string:lan_sync_status_not_paired", "lan_sync_status_not_paired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35977, 70))) }

@delegate:ResourceContentHash(-1086261491)
internal val Res.string.lan_sync_status_partial: StringResource by lazy { StringResource("string:lan_sync_status_partial", "lan_sync_status_partial", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36048, 51))) }

@delegate:ResourceContentHash(1597082168)
internal val Res.string.lan_sync_status_success: StringResource by lazy { StringResource("string:lan_sync_status_success", "lan_sync_status_success", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36100, 39))) }

@delegate:ResourceContentHash(1570495482)
internal val Res.string.lan_sync_status_sync_error: StringResource by lazy { StringResource("string:lan_sync_status_sync_error", "lan_sync_status_sync_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36140, 58))) }

@delegate:ResourceContentHash(240753635)
internal val Res.string.lan_sync_status_synced_successfully: StringResource by lazy { StringResource("string:lan_sync_status_synced_successfully", "lan_sync_status_synced_successfully", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36199, 71))) }

@delegate:ResourceContentHash(1128256687)
internal val Res.string.lan_sync_status_syncing: StringResource by lazy { StringResource("string:lan_sync_status_syncing", "lan_sync_status_syncing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36421, 47))) }

@delegate:ResourceContentHash(-122619626)
internal val Res.string.lan_sync_status_update_both_devices: StringResource by lazy { StringResource("string:lan_sync_status_update_both_devices", "lan_sync_status_update_both_devices", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36469, 95))) }

@delegate:ResourceContentHash(-1947889757)
internal val Res.string.message_ai_api_key_rejected: StringResource by lazy { StringResource("string:message_ai_api_key_rejected", "message_ai_api_key_rejected", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36565, 79))) }

@delegate:ResourceContentHash(1349654510)
internal val Res.string.message_ai_engine_not_bundled: StringResource by lazy { StringResource("string:message_ai_engine_not_bundled", "message_ai_engine_not_bundled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36645, 105))) }

@delegate:ResourceContentHash(1526290867)
internal val Res.string.message_ai_needs_64_bit_processor: StringResource by lazy { StringResource("string:message_ai_needs_64_bit_processor", "message_ai_needs_64_bit_processor", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36751, 117))) }

@delegate:ResourceContentHash(750496282)
internal val Res.string.message_ai_no_api_key: StringResource by lazy { StringResource("string:message_ai_no_api_key", "message_ai_no_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36869, 81))) }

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
