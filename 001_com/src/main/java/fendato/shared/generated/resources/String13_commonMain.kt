package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1954176705)
internal val Res.string.message_ai_no_connection: StringResource by lazy { StringResource("string:message_ai_no_connection", "message_ai_no_connection", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35227, 52))) }

@delegate:ResourceContentHash(1600989212)
internal val Res.string.message_ai_no_indexed_notes: StringResource by lazy { StringResource("string:message_ai_no_indexed_notes", "message_ai_no_indexed_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35280, 59))) }

@delegate:ResourceContentHash(-1109845952)
internal val Res.string.message_ai_no_processor_build: StringResource by lazy { StringResource("string:message_ai_no_processor_build", "message_ai_no_processor_build", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35340, 61))) }

@delegate:ResourceContentHash(-442354570)
internal val Res.string.message_ai_nothing_relevant: StringResource by lazy { StringResource("string:message_ai_nothing_relevant", "message_ai_nothing_relevant", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35402, 59))) }

@delegate:ResourceContentHash(-506196309)
internal val Res.string.message_ai_provider_error: StringResource by lazy { StringResource("string:message_ai_provider_error", "message_ai_provider_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35462, 53))) }

@delegate:ResourceContentHash(-1009406244)
internal val Res.string.message_ai_provider_unavailable: StringResource by lazy { StringResource("string:message_ai_provider_unavailable", "message_ai_provider_unavailable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35516, 67))) }

@delegate:ResourceContentHash(1524743502)
internal val Res.string.message_ai_rate_limited: StringResource by lazy { StringResource("string:message_ai_rate_limited", "message_ai_rate_limited", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35584, 47))) }

@delegate:ResourceContentHash(965684987)
internal val Res.string.message_ai_rate_limited_for_seconds: StringResource by lazy { StringResource("string:message_ai_rate_limited_for_seconds", "message_ai_rate_limited_for_seconds", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35632, 75))) }

@delegate:ResourceContentHash(-506887152)
internal val Res.string.message_ai_request_too_large: StringResource by lazy { StringResource("string:message_ai_request_too_large", "message_ai_request_too_large", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35708, 60))) }

@delegate:ResourceContentHash(146082705)
internal val Res.string.message_ai_timed_out: StringResource by lazy { StringResource("string:message_ai_timed_out", "message_ai_timed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35769, 40))) }

@delegate:ResourceContentHash(-215208064)
internal val Res.string.message_backup_credential_keys_not_saved: StringResource by lazy { StringResource("string:message_backup_credential_keys_not_saved", "message_backup_credential_keys_not_saved", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35859, 92))) }

@delegate:ResourceContentHash(1867748266)
internal val Res.string.message_backup_from_newer_version: StringResource by lazy { StringResource("string:message_backup_from_newer_version", "message_backup_from_newer_version", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35952, 77))) }

@delegate:ResourceContentHash(1460555575)
internal val Res.string.message_backup_not_fendato: StringResource by lazy { StringResource("string:message_backup_not_fendato", "message_backup_not_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36030, 58))) }

@delegate:ResourceContentHash(-24687294)
internal val Res.string.message_cloud_could_not_decrypt: StringResource by lazy { StringResource("string:message_cloud_could_not_decrypt", "message_cloud_could_not_decrypt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36089, 63))) }

@delegate:ResourceContentHash(939365610)
internal val Res.string.message_cloud_media_could_not_ask_download: StringResource by lazy { StringResource("string:message_cloud_media_could_not_ask_download", "message_cloud_media_could_not_ask_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36153, 90))) }

@delegate:ResourceContentHash(-1647995843)
internal val Res.string.message_cloud_media_could_not_link: StringResource by lazy { StringResource("string:message_cloud_media_could_not_link", "message_cloud_media_could_not_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36244, 70))) }

@delegate:ResourceContentHash(2090907748)
internal val Res.string.message_cloud_media_could_not_receive: StringResource by lazy { StringResource("string:message_cloud_media_could_not_receive", "message_cloud_media_could_not_receive", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36315, 77))) }

@delegate:ResourceContentHash(1485631028)
internal val Res.string.message_cloud_media_could_not_send: StringResource by lazy { StringResource("string:message_cloud_media_could_not_send", "message_cloud_media_could_not_send", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36393, 70))) }

@delegate:ResourceContentHash(-1184977846)
internal val Res.string.message_cloud_media_could_not_unlink: StringResource by lazy { StringResource("string:message_cloud_media_could_not_unlink", "message_cloud_media_could_not_unlink", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36464, 76))) }

@delegate:ResourceContentHash(-1181215886)
internal val Res.string.message_cloud_media_no_account_stream: StringResource by lazy { StringResource("string:message_cloud_media_no_account_stream", "message_cloud_media_no_account_stream", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36541, 77))) }

@delegate:ResourceContentHash(421044023)
internal val Res.string.message_cloud_media_reason_cloud_answered: StringResource by lazy { StringResource("string:message_cloud_media_reason_cloud_answered", "message_cloud_media_reason_cloud_answered", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36619, 69))) }

@delegate:ResourceContentHash(-1372436876)
internal val Res.string.message_cloud_media_reason_key_missing: StringResource by lazy { StringResource("string:message_cloud_media_reason_key_missing", "message_cloud_media_reason_key_missing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36689, 62))) }

@delegate:ResourceContentHash(-907598680)
internal val Res.string.message_cloud_media_reason_network_not_picked: StringResource by lazy { StringResource("string:message_cloud_media_reason_network_not_picked", "message_cloud_media_reason_network_not_picked", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36752, 77))) }

@delegate:ResourceContentHash(-1472019550)
internal val Res.string.message_cloud_media_reason_not_decrypted: StringResource by lazy { StringResource("string:message_cloud_media_reason_not_decrypted", "message_cloud_media_reason_not_decrypted", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36830, 68))) }

@delegate:ResourceContentHash(-1746091298)
internal val Res.string.message_cloud_media_reason_storage_answered: StringResource by lazy { StringResource("string:message_cloud_media_reason_storage_answered", "message_cloud_media_reason_storage_answered", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36899, 75))) }

@delegate:ResourceContentHash(245230534)
internal val Res.string.message_cloud_media_reason_unreachable: StringResource by lazy { StringResource("string:message_cloud_media_reason_unreachable", "message_cloud_media_reason_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36975, 62))) }

@delegate:ResourceContentHash(-2078662253)
internal val Res.string.message_cloud_media_stopped: StringResource by lazy { StringResource("string:message_cloud_media_stopped", "message_cloud_media_stopped", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37038, 55))) }

@delegate:ResourceContentHash(1965672859)
internal val Res.string.message_cloud_note_unreadable: StringResource by lazy { StringResource("string:message_cloud_note_unreadable", "message_cloud_note_unreadable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37094, 57))) }

@delegate:ResourceContentHash(-181173639)
internal val Res.string.message_cloud_refused_sync: StringResource by lazy { StringResource("string:message_cloud_refused_sync", "message_cloud_refused_sync", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37152, 50))) }

@delegate:ResourceContentHash(720293415)
internal val Res.string.message_cloud_server_unreachable: StringResource by lazy { StringResource("string:message_cloud_server_unreachable", "message_cloud_server_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37203, 64))) }

@delegate:ResourceContentHash(128371948)
internal val Res.string.message_cloud_signed_out_records_not_cleared: StringResource by lazy { StringResource("string:message_cloud_signed_out_records_not_cleared", "message_cloud_signed_out_records_not_cleared", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37268, 92))) }

@delegate:ResourceContentHash(746348178)
internal val Res.string.message_cloud_storage_link_refused: StringResource by lazy { StringResource("string:message_cloud_storage_link_refused", "message_cloud_storage_link_refused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37361, 70))) }

@delegate:ResourceContentHash(288868707)
internal val Res.string.message_cloud_sync_went_wrong: StringResource by lazy { StringResource("string:message_cloud_sync_went_wrong", "message_cloud_sync_went_wrong", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37432, 57))) }

@delegate:ResourceContentHash(-1138514041)
internal val Res.string.message_could_not_move_to_trash: StringResource by lazy { StringResource("string:message_could_not_move_to_trash", "message_could_not_move_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37490, 71))) }

@delegate:ResourceContentHash(1357031357)
internal val Res.string.message_could_not_restore: StringResource by lazy { StringResource("string:message_could_not_restore", "message_could_not_restore", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37562, 57))) }

@delegate:ResourceContentHash(-607254285)
internal val Res.string.message_import_stopped_early: StringResource by lazy { StringResource("string:message_import_stopped_early", "message_import_stopped_early", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37620, 64))) }

@delegate:ResourceContentHash(644585466)
internal val Res.string.message_model_download_cancelled: StringResource by lazy { StringResource("string:message_model_download_cancelled", "message_model_download_cancelled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37685, 52))) }

@delegate:ResourceContentHash(-410765912)
internal val Res.string.message_model_download_did_not_complete: StringResource by lazy { StringResource("string:message_model_download_did_not_complete", "message_model_download_did_not_complete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37738, 71))) }

@delegate:ResourceContentHash(1811328092)
internal val Res.string.message_model_download_failed: StringResource by lazy { StringResource("string:message_model_download_failed", "message_model_download_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37810, 45))) }

@delegate:ResourceContentHash(-757661226)
internal val Res.string.message_model_download_missing_name: StringResource by lazy { StringResource("string:message_model_download_missing_name", "message_model_download_missing_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37856, 59))) }

@delegate:ResourceContentHash(1413495140)
internal val Res.string.message_model_download_paused: StringResource by lazy { StringResource("string:message_model_download_paused", "message_model_download_paused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37916, 45))) }

@delegate:ResourceContentHash(-463460989)
internal val Res.string.message_model_download_stopped_before_finish: StringResource by lazy { StringResource("string:message_model_download_stopped_before_finish", "message_model_download_stopped_before_finish", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37962, 80))) }

@delegate:ResourceContentHash(-2094779085)
internal val Res.string.message_model_download_stopped_unexpectedly: StringResource by lazy { StringResource("string:message_model_download_stopped_unexpectedly", "message_model_download_stopped_unexpectedly", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38043, 79))) }

@delegate:ResourceContentHash(1661607175)
internal val Res.string.message_model_download_timed_out: StringResource by lazy { StringResource("string:message_model_download_timed_out", "message_model_download_timed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38123, 52))) }

@delegate:ResourceContentHash(1479249500)
internal val Res.string.message_model_download_unknown_model: StringResource by lazy { StringResource("string:message_model_download_unknown_model", "message_model_download_unknown_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38176, 64))) }

@delegate:ResourceContentHash(1026521520)
internal val Res.string.message_model_file_not_usable: StringResource by lazy { StringResource("string:message_model_file_not_usable", "message_model_file_not_usable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38241, 65))) }

@delegate:ResourceContentHash(-237697854)
internal val Res.string.message_moved_to_trash: StringResource by lazy { StringResource("string:message_moved_to_trash", "message_moved_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38307, 50))) }

@delegate:ResourceContentHash(1590994456)
internal val Res.string.message_restored: StringResource by lazy { StringResource("string:message_restored", "message_restored", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38358, 36))) }

@delegate:ResourceContentHash(1580406403)
internal val Res.string.message_selfhost_update_required: StringResource by lazy { StringResource("string:message_selfhost_update_required", "message_selfhost_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38395, 72))) }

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
