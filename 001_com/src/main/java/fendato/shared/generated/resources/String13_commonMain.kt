package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1004191699)
internal val Res.string.message_ai_no_connection: StringResource by lazy { StringResource("string:message_ai_no_connection", "message_ai_no_connection", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36951, 112))) }

@delegate:ResourceContentHash(-251896871)
internal val Res.string.message_ai_no_indexed_notes: StringResource by lazy { StringResource("string:message_ai_no_indexed_notes", "message_ai_no_indexed_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37064, 131))) }

@delegate:ResourceContentHash(1813809266)
internal val Res.string.message_ai_no_processor_build: StringResource by lazy { StringResource("string:message_ai_no_processor_build", "message_ai_no_processor_build", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37196, 109))) }

@delegate:ResourceContentHash(1304142925)
internal val Res.string.message_ai_nothing_relevant: StringResource by lazy { StringResource("string:message_ai_nothing_relevant", "message_ai_nothing_relevant", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37306, 95))) }

@delegate:ResourceContentHash(1263270018)
internal val Res.string.message_ai_provider_error: StringResource by lazy { StringResource("string:message_ai_provider_error", "message_ai_provider_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37402, 81))) }

@delegate:ResourceContentHash(743377119)
internal val Res.string.message_ai_provider_unavailable: StringResource by lazy { StringResource("string:message_ai_provider_unavailable", "message_ai_provider_unavailable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37484, 91))) }

@delegate:ResourceContentHash(-813723474)
internal val Res.string.message_ai_rate_limited: StringResource by lazy { StringResource("string:message_ai_rate_limited", "message_ai_rate_limited", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37576, 107))) }

@delegate:ResourceContentHash(-792896108)
internal val Res.string.message_ai_rate_limited_for_seconds: StringResource by lazy { StringResource("string:message_ai_rate_limited_for_seconds", "message_ai_rate_limited_for_seconds", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37684, 127))) }

@delegate:ResourceContentHash(1567607832)
internal val Res.string.message_ai_request_too_large: StringResource by lazy { StringResource("string:message_ai_request_too_large", "message_ai_request_too_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37812, 116))) }

@delegate:ResourceContentHash(1974654355)
internal val Res.string.message_ai_timed_out: StringResource by lazy { StringResource("string:message_ai_timed_out", "message_ai_timed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37929, 68))) }

@delegate:ResourceContentHash(846647748)
internal val Res.string.message_backup_credential_keys_not_saved: StringResource by lazy { StringResource("string:message_backup_credential_keys_not_saved", "message_backup_credential_keys_not_saved", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38127, 136))) }

@delegate:ResourceContentHash(1111997027)
internal val Res.string.message_backup_from_newer_version: StringResource by lazy { StringResource("string:message_backup_from_newer_version", "message_backup_from_newer_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38264, 149))) }

@delegate:ResourceContentHash(-946615546)
internal val Res.string.message_backup_not_fendato: StringResource by lazy { StringResource("string:message_backup_not_fendato", "message_backup_not_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38414, 82))) }

@delegate:ResourceContentHash(1865700702)
internal val Res.string.message_cloud_could_not_decrypt: StringResource by lazy { StringResource("string:message_cloud_could_not_decrypt", "message_cloud_could_not_decrypt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38497, 91))) }

@delegate:ResourceContentHash(1887651881)
internal val Res.string.message_cloud_media_could_not_ask_download: StringResource by lazy { StringResource("string:message_cloud_media_could_not_ask_download", "message_cloud_media_could_not_ask_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38589, 106))) }

@delegate:ResourceContentHash(246205380)
internal val Res.string.message_cloud_media_could_not_link: StringResource by lazy { StringResource("string:message_cloud_media_could_not_link", "message_cloud_media_could_not_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38696, 98))) }

@delegate:ResourceContentHash(-307147381)
internal val Res.string.message_cloud_media_could_not_receive: StringResource by lazy { StringResource("string:message_cloud_media_could_not_receive", "message_cloud_media_could_not_receive", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38795, 89))) }

@delegate:ResourceContentHash(-892047057)
internal val Res.string.message_cloud_media_could_not_send: StringResource by lazy { StringResource("string:message_cloud_media_could_not_send", "message_cloud_media_could_not_send", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38885, 82))) }

@delegate:ResourceContentHash(733294497)
internal val Res.string.message_cloud_media_could_not_unlink: StringResource by lazy { StringResource("string:message_cloud_media_could_not_unlink", "message_cloud_media_could_not_unlink", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38968, 96))) }

@delegate:ResourceContentHash(-1406095038)
internal val Res.string.message_cloud_media_no_account_stream: StringResource by lazy { StringResource("string:message_cloud_media_no_account_stream", "message_cloud_media_no_account_stream", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39065, 109))) }

@delegate:ResourceContentHash(-1349135961)
internal val Res.string.message_cloud_media_reason_cloud_answered: StringResource by lazy { StringResource("string:message_cloud_media_reason_cloud_answered", "message_cloud_media_reason_cloud_answered", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39175, 89))) }

@delegate:ResourceContentHash(1173591448)
internal val Res.string.message_cloud_media_reason_key_missing: StringResource by lazy { StringResource("string:message_cloud_media_reason_key_missing", "message_cloud_media_reason_key_missing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39265, 90))) }

@delegate:ResourceContentHash(1640514985)
internal val Res.string.message_cloud_media_reason_network_not_picked: StringResource by lazy { StringResource("string:message_cloud_media_reason_network_not_picked", "message_cloud_media_reason_network_not_picked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39356, 97))) }

@delegate:ResourceContentHash(1077941153)
internal val Res.string.message_cloud_media_reason_not_decrypted: StringResource by lazy { StringResource("string:message_cloud_media_reason_not_decrypted", "message_cloud_media_reason_not_decrypted", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39454, 84))) }

@delegate:ResourceContentHash(824991199)
internal val Res.string.message_cloud_media_reason_storage_answered: StringResource by lazy { StringResource("string:message_cloud_media_reason_storage_answered", "message_cloud_media_reason_storage_answered", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39539, 87))) }

@delegate:ResourceContentHash(-1477671104)
internal val Res.string.message_cloud_media_reason_unreachable: StringResource by lazy { StringResource("string:message_cloud_media_reason_unreachable", "message_cloud_media_reason_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39627, 90))) }

@delegate:ResourceContentHash(-105097843)
internal val Res.string.message_cloud_media_stopped: StringResource by lazy { StringResource("string:message_cloud_media_stopped", "message_cloud_media_stopped", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39718, 67))) }

@delegate:ResourceContentHash(-354746837)
internal val Res.string.message_cloud_note_unreadable: StringResource by lazy { StringResource("string:message_cloud_note_unreadable", "message_cloud_note_unreadable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39786, 93))) }

@delegate:ResourceContentHash(1796948831)
internal val Res.string.message_cloud_refused_sync: StringResource by lazy { StringResource("string:message_cloud_refused_sync", "message_cloud_refused_sync", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39880, 78))) }

@delegate:ResourceContentHash(-1594466020)
internal val Res.string.message_cloud_server_unreachable: StringResource by lazy { StringResource("string:message_cloud_server_unreachable", "message_cloud_server_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39959, 92))) }

@delegate:ResourceContentHash(1048120313)
internal val Res.string.message_cloud_signed_out_records_not_cleared: StringResource by lazy { StringResource("string:message_cloud_signed_out_records_not_cleared", "message_cloud_signed_out_records_not_cleared", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40052, 160))) }

@delegate:ResourceContentHash(538412930)
internal val Res.string.message_cloud_storage_link_refused: StringResource by lazy { StringResource("string:message_cloud_storage_link_refused", "message_cloud_storage_link_refused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40213, 90))) }

@delegate:ResourceContentHash(82780530)
internal val Res.string.message_cloud_sync_went_wrong: StringResource by lazy { StringResource("string:message_cloud_sync_went_wrong", "message_cloud_sync_went_wrong", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40304, 85))) }

@delegate:ResourceContentHash(-1341891324)
internal val Res.string.message_could_not_move_to_trash: StringResource by lazy { StringResource("string:message_could_not_move_to_trash", "message_could_not_move_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40390, 75))) }

@delegate:ResourceContentHash(1153773234)
internal val Res.string.message_could_not_restore: StringResource by lazy { StringResource("string:message_could_not_restore", "message_could_not_restore", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40466, 57))) }

@delegate:ResourceContentHash(-810512342)
internal val Res.string.message_import_stopped_early: StringResource by lazy { StringResource("string:message_import_stopped_early", "message_import_stopped_early", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40524, 88))) }

@delegate:ResourceContentHash(463313167)
internal val Res.string.message_model_download_cancelled: StringResource by lazy { StringResource("string:message_model_download_cancelled", "message_model_download_cancelled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40613, 76))) }

@delegate:ResourceContentHash(-608840364)
internal val Res.string.message_model_download_did_not_complete: StringResource by lazy { StringResource("string:message_model_download_did_not_complete", "message_model_download_did_not_complete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40690, 87))) }

@delegate:ResourceContentHash(1613730321)
internal val Res.string.message_model_download_failed: StringResource by lazy { StringResource("string:message_model_download_failed", "message_model_download_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40778, 65))) }

@delegate:ResourceContentHash(-933392403)
internal val Res.string.message_model_download_missing_name: StringResource by lazy { StringResource("string:message_model_download_missing_name", "message_model_download_missing_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40844, 79))) }

@delegate:ResourceContentHash(1239611009)
internal val Res.string.message_model_download_paused: StringResource by lazy { StringResource("string:message_model_download_paused", "message_model_download_paused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40924, 69))) }

@delegate:ResourceContentHash(1778081429)
internal val Res.string.message_model_download_stopped_before_finish: StringResource by lazy { StringResource("string:message_model_download_stopped_before_finish", "message_model_download_stopped_before_finish", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40994, 108))) }

@delegate:ResourceContentHash(2050375204)
internal val Res.string.message_model_download_stopped_unexpectedly: StringResource by lazy { StringResource("string:message_model_download_stopped_unexpectedly", "message_model_download_stopped_unexpectedly", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41103, 99))) }

@delegate:ResourceContentHash(1513641210)
internal val Res.string.message_model_download_timed_out: StringResource by lazy { StringResource("string:message_model_download_timed_out", "message_model_download_timed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41203, 72))) }

@delegate:ResourceContentHash(1333130548)
internal val Res.string.message_model_download_unknown_model: StringResource by lazy { StringResource("string:message_model_download_unknown_model", "message_model_download_unknown_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41276, 76))) }

@delegate:ResourceContentHash(881385671)
internal val Res.string.message_model_file_not_usable: StringResource by lazy { StringResource("string:message_model_file_not_usable", "message_model_file_not_usable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41353, 77))) }

@delegate:ResourceContentHash(-381224985)
internal val Res.string.message_moved_to_trash: StringResource by lazy { StringResource("string:message_moved_to_trash", "message_moved_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41431, 66))) }

@delegate:ResourceContentHash(1448569584)
internal val Res.string.message_restored: StringResource by lazy { StringResource("string:message_restored", "message_restored", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41498, 44))) }

@delegate:ResourceContentHash(-2039225161)
internal val Res.string.message_selfhost_update_required: StringResource by lazy { StringResource("string:message_selfhost_update_required", "message_selfhost_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41543, 112))) }

@InternalResourceApi
internal fun _collectCommonMainString13Resources(map: MutableMap<String, StringResource>) {
  map.put("message_ai_no_connection", Res.string.message_ai_no_connection)
  map.put("message_ai_no_indexed_notes", Res.string.message_ai_no_indexed_notes)
  map.put("message_ai_no_processor_build", Res.string.message_ai_no_processor_build)
  map.put("message_ai_nothing_relevant", Res.string.message_ai_nothing_relevant)
  map.put("message_ai_provider_error", Res.string.message_ai_provider_error)
  map.put("message_ai_provider_unavailable", Res.string.message_ai_provider_unavailable)
  map.put("message_ai_rate_limited", Res.string.message_ai_rate_limited)
  map.put("message_ai_rate_limited_for_seconds", Res.string.message_ai_rate_limited_for_seconds)
  map.put("message_ai_request_too_large", Res.string.message_ai_request_too_large)
  map.put("message_ai_timed_out", Res.string.message_ai_timed_out)
  map.put("message_backup_credential_keys_not_saved", Res.string.message_backup_credential_keys_not_saved)
  map.put("message_backup_from_newer_version", Res.string.message_backup_from_newer_version)
  map.put("message_backup_not_fendato", Res.string.message_backup_not_fendato)
  map.put("message_cloud_could_not_decrypt", Res.string.message_cloud_could_not_decrypt)
  map.put("message_cloud_media_could_not_ask_download", Res.string.message_cloud_media_could_not_ask_download)
  map.put("message_cloud_media_could_not_link", Res.string.message_cloud_media_could_not_link)
  map.put("message_cloud_media_could_not_receive", Res.string.message_cloud_media_could_not_receive)
  map.put("message_cloud_media_could_not_send", Res.string.message_cloud_media_could_not_send)
  map.put("message_cloud_media_could_not_unlink", Res.string.message_cloud_media_could_not_unlink)
  map.put("message_cloud_media_no_account_stream", Res.string.message_cloud_media_no_account_stream)
  map.put("message_cloud_media_reason_cloud_answered", Res.string.message_cloud_media_reason_cloud_answered)
  map.put("message_cloud_media_reason_key_missing", Res.string.message_cloud_media_reason_key_missing)
  map.put("message_cloud_media_reason_network_not_picked", Res.string.message_cloud_media_reason_network_not_picked)
  map.put("message_cloud_media_reason_not_decrypted", Res.string.message_cloud_media_reason_not_decrypted)
  map.put("message_cloud_media_reason_storage_answered", Res.string.message_cloud_media_reason_storage_answered)
  map.put("message_cloud_media_reason_unreachable", Res.string.message_cloud_media_reason_unreachable)
  map.put("message_cloud_media_stopped", Res.string.message_cloud_media_stopped)
  map.put("message_cloud_note_unreadable", Res.string.message_cloud_note_unreadable)
  map.put("message_cloud_refused_sync", Res.string.message_cloud_refused_sync)
  map.put("message_cloud_server_unreachable", Res.string.message_cloud_server_unreachable)
  map.put("message_cloud_signed_out_records_not_cleared", Res.string.message_cloud_signed_out_records_not_cleared)
  map.put("message_cloud_storage_link_refused", Res.string.message_cloud_storage_link_refused)
  map.put("message_cloud_sync_went_wrong", Res.string.message_cloud_sync_went_wrong)
  map.put("message_could_not_move_to_trash", Res.string.message_could_not_move_to_trash)
  map.put("message_could_not_restore", Res.string.message_could_not_restore)
  map.put("message_import_stopped_early", Res.string.message_import_stopped_early)
  map.put("message_model_download_cancelled", Res.string.message_model_download_cancelled)
  map.put("message_model_download_did_not_complete", Res.string.message_model_download_did_not_complete)
  map.put("message_model_download_failed", Res.string.message_model_download_failed)
  map.put("message_model_download_missing_name", Res.string.message_model_download_missing_name)
  map.put("message_model_download_paused", Res.string.message_model_download_paused)
  map.put("message_model_download_stopped_before_finish", Res.string.message_model_download_stopped_before_finish)
  map.put("message_model_download_stopped_unexpectedly", Res.string.message_model_download_stopped_unexpectedly)
  map.put("message_model_download_timed_out", Res.string.message_model_download_timed_out)
  map.put("message_model_download_unknown_model", Res.string.message_model_download_unknown_model)
  map.put("message_model_file_not_usable", Res.string.message_model_file_not_usable)
  map.put("message_moved_to_trash", Res.string.message_moved_to_trash)
  map.put("message_restored", Res.string.message_restored)
  map.put("message_selfhost_update_required", Res.string.message_selfhost_update_required)
}
