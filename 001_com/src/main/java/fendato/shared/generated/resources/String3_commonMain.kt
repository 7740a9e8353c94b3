package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(499965301)
internal val Res.string.cloud_error_server_unreachable: StringResource by lazy { StringResource("string:cloud_error_server_unreachable", "cloud_error_server_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7532, 70))) }

@delegate:ResourceContentHash(-306502263)
internal val Res.string.cloud_error_signed_out: StringResource by lazy { StringResource("string:cloud_error_signed_out", "cloud_error_signed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7603, 54))) }

@delegate:ResourceContentHash(-1899892763)
internal val Res.string.cloud_error_something_went_wrong: StringResource by lazy { StringResource("string:cloud_error_something_went_wrong", "cloud_error_something_went_wrong", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7658, 76))) }

@delegate:ResourceContentHash(-707790369)
internal val Res.string.cloud_error_too_many_tries: StringResource by lazy { StringResource("string:cloud_error_too_many_tries", "cloud_error_too_many_tries", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7735, 62))) }

@delegate:ResourceContentHash(-852716494)
internal val Res.string.cloud_error_update_required: StringResource by lazy { StringResource("string:cloud_error_update_required", "cloud_error_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7798, 63))) }

@delegate:ResourceContentHash(-533947073)
internal val Res.string.cloud_error_wrong_email_or_password: StringResource by lazy { StringResource("string:cloud_error_wrong_email_or_password", "cloud_error_wrong_email_or_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7862, 83))) }

@delegate:ResourceContentHash(-1393309893)
internal val Res.string.cloud_full: StringResource by lazy { StringResource("string:cloud_full", "cloud_full", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7988, 26))) }

@delegate:ResourceContentHash(-370693449)
internal val Res.string.cloud_full_with_usage: StringResource by lazy { StringResource("string:cloud_full_with_usage", "cloud_full_with_usage", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8015, 49))) }

@delegate:ResourceContentHash(-413833702)
internal val Res.string.cloud_hide_password: StringResource by lazy { StringResource("string:cloud_hide_password", "cloud_hide_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8065, 47))) }

@delegate:ResourceContentHash(868296521)
internal val Res.string.cloud_new_code_sent: StringResource by lazy { StringResource("string:cloud_new_code_sent", "cloud_new_code_sent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8113, 47))) }

@delegate:ResourceContentHash(-2091173025)
internal val Res.string.cloud_other_sync_turned_on: StringResource by lazy { StringResource("string:cloud_other_sync_turned_on", "cloud_other_sync_turned_on", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8161, 62))) }

@delegate:ResourceContentHash(-117498243)
internal val Res.string.cloud_password_changed: StringResource by lazy { StringResource("string:cloud_password_changed", "cloud_password_changed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8224, 54))) }

@delegate:ResourceContentHash(-216981216)
internal val Res.string.cloud_server_address_invalid: StringResource by lazy { StringResource("string:cloud_server_address_invalid", "cloud_server_address_invalid", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8279, 68))) }

@delegate:ResourceContentHash(-994422745)
internal val Res.string.cloud_server_address_saved: StringResource by lazy { StringResource("string:cloud_server_address_saved", "cloud_server_address_saved", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8348, 62))) }

@delegate:ResourceContentHash(962941242)
internal val Res.string.cloud_show_password: StringResource by lazy { StringResource("string:cloud_show_password", "cloud_show_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8411, 47))) }

@delegate:ResourceContentHash(-1342009879)
internal val Res.string.cloud_storage_used: StringResource by lazy { StringResource("string:cloud_storage_used", "cloud_storage_used", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8459, 42))) }

@delegate:ResourceContentHash(-1477743338)
internal val Res.string.cloud_sync_busy: StringResource by lazy { StringResource("string:cloud_sync_busy", "cloud_sync_busy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8502, 35))) }

@delegate:ResourceContentHash(1646023502)
internal val Res.string.cloud_sync_other_method_on: StringResource by lazy { StringResource("string:cloud_sync_other_method_on", "cloud_sync_other_method_on", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8538, 62))) }

@delegate:ResourceContentHash(-1718409576)
internal val Res.string.cloud_sync_update_required: StringResource by lazy { StringResource("string:cloud_sync_update_required", "cloud_sync_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8601, 62))) }

@delegate:ResourceContentHash(-1050354546)
internal val Res.string.cloud_synced: StringResource by lazy { StringResource("string:cloud_synced", "cloud_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8664, 28))) }

@delegate:ResourceContentHash(-622918394)
internal val Res.string.cloud_synced_with_not_sent: StringResource by lazy { StringResource("string:cloud_synced_with_not_sent", "cloud_synced_with_not_sent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8693, 62))) }

@delegate:ResourceContentHash(1380560358)
internal val Res.string.cloud_trial_ended: StringResource by lazy { StringResource("string:cloud_trial_ended", "cloud_trial_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8798, 41))) }

@delegate:ResourceContentHash(-1944784194)
internal val Res.string.cloud_trial_ended_read_only: StringResource by lazy { StringResource("string:cloud_trial_ended_read_only", "cloud_trial_ended_read_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8840, 63))) }

@delegate:ResourceContentHash(-2067540025)
internal val Res.string.cloud_trial_ends_today: StringResource by lazy { StringResource("string:cloud_trial_ends_today", "cloud_trial_ends_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8904, 54))) }

@delegate:ResourceContentHash(-84400453)
internal val Res.string.common_back: StringResource by lazy { StringResource("string:common_back", "common_back", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8959, 27))) }

@delegate:ResourceContentHash(-644200939)
internal val Res.string.common_cancel: StringResource by lazy { StringResource("string:common_cancel", "common_cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8987, 29))) }

@delegate:ResourceContentHash(-226720627)
internal val Res.string.common_close: StringResource by lazy { StringResource("string:common_close", "common_close", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9017, 28))) }

@delegate:ResourceContentHash(-139810931)
internal val Res.string.common_delete: StringResource by lazy { StringResource("string:common_delete", "common_delete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9046, 29))) }

@delegate:ResourceContentHash(-696264350)
internal val Res.string.common_edit_action: StringResource by lazy { StringResource("string:common_edit_action", "common_edit_action", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9076, 34))) }

@delegate:ResourceContentHash(811353699)
internal val Res.string.common_off: StringResource by lazy { StringResource("string:common_off", "common_off", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9111, 22))) }

@delegate:ResourceContentHash(1572456270)
internal val Res.string.common_percent_value: StringResource by lazy { StringResource("string:common_percent_value", "common_percent_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9134, 48))) }

@delegate:ResourceContentHash(1292103651)
internal val Res.string.common_save: StringResource by lazy { StringResource("string:common_save", "common_save", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9183, 27))) }

@delegate:ResourceContentHash(-1240618814)
internal val Res.string.common_untitled: StringResource by lazy { StringResource("string:common_untitled", "common_untitled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9211, 35))) }

@delegate:ResourceContentHash(-1535014311)
internal val Res.string.common_version_label: StringResource by lazy { StringResource("string:common_version_label", "common_version_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9247, 40))) }

@delegate:ResourceContentHash(1288336394)
internal val Res.string.components_clear: StringResource by lazy { StringResource("string:components_clear", "components_clear", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9288, 32))) }

@delegate:ResourceContentHash(-1987791699)
internal val Res.string.components_clear_search: StringResource by lazy { StringResource("string:components_clear_search", "components_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9321, 47))) }

@delegate:ResourceContentHash(1633348673)
internal val Res.string.components_next_month: StringResource by lazy { StringResource("string:components_next_month", "components_next_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9369, 45))) }

@delegate:ResourceContentHash(-1685903694)
internal val Res.string.components_people_add_people: StringResource by lazy { StringResource("string:components_people_add_people", "components_people_add_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9415, 52))) }

@delegate:ResourceContentHash(1039227488)
internal val Res.string.components_people_create_failed: StringResource by lazy { StringResource("string:components_people_create_failed", "components_people_create_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9468, 59))) }

@delegate:ResourceContentHash(529892218)
internal val Res.string.components_people_create_named: StringResource by lazy { StringResource("string:components_people_create_named", "components_people_create_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9528, 54))) }

@delegate:ResourceContentHash(-675268592)
internal val Res.string.components_people_remove: StringResource by lazy { StringResource("string:components_people_remove", "components_people_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9583, 40))) }

@delegate:ResourceContentHash(-1827007451)
internal val Res.string.components_people_remove_named: StringResource by lazy { StringResource("string:components_people_remove_named", "components_people_remove_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9624, 54))) }

@delegate:ResourceContentHash(1240120838)
internal val Res.string.components_people_search_placeholder: StringResource by lazy { StringResource("string:components_people_search_placeholder", "components_people_search_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9679, 68))) }

@delegate:ResourceContentHash(-251588990)
internal val Res.string.components_people_selected: StringResource by lazy { StringResource("string:components_people_selected", "components_people_selected", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9748, 46))) }

@delegate:ResourceContentHash(-541954755)
internal val Res.string.components_people_type_name_hint: StringResource by lazy { StringResource("string:components_people_type_name_hint", "components_people_type_name_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9795, 60))) }

@delegate:ResourceContentHash(1558085471)
internal val Res.string.components_previous_month: StringResource by lazy { StringResource("string:components_previous_month", "components_previous_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9856, 53))) }

@delegate:ResourceContentHash(-726764966)
internal val Res.string.components_reminder_custom_date: StringResource by lazy { StringResource("string:components_reminder_custom_date", "components_reminder_custom_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9910, 67))) }

@delegate:ResourceContentHash(1229223543)
internal val Res.string.components_reminder_custom_time: StringResource by lazy { StringResource("string:components_reminder_custom_time", "components_reminder_custom_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9978, 67))) }

@delegate:ResourceContentHash(1490767003)
internal val Res.string.components_select_all: StringResource by lazy { StringResource("string:components_select_all", "components_select_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10046, 45))) }

@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
  map.put("cloud_error_server_unreachable", Res.string.cloud_error_server_unreachable)
  map.put("cloud_error_signed_out", Res.string.cloud_error_signed_out)
  map.put("cloud_error_something_went_wrong", Res.string.cloud_error_something_went_wrong)
  map.put("cloud_error_too_many_tries", Res.string.cloud_error_too_many_tries)
  map.put("cloud_error_update_required", Res.string.cloud_error_update_required)
  map.put("cloud_error_wrong_email_or_password", Res.string.cloud_error_wrong_email_or_password)
  map.put("cloud_full", Res.string.cloud_full)
  map.put("cloud_full_with_usage", Res.string.cloud_full_with_usage)
  map.put("cloud_hide_password", Res.string.cloud_hide_password)
  map.put("cloud_new_code_sent", Res.string.cloud_new_code_sent)
  map.put("cloud_other_sync_turned_on", Res.string.cloud_other_sync_turned_on)
  map.put("cloud_password_changed", Res.string.cloud_password_changed)
  map.put("cloud_server_address_invalid", Res.string.cloud_server_address_invalid)
  map.put("cloud_server_address_saved", Res.string.cloud_server_address_saved)
  map.put("cloud_show_password", Res.string.cloud_show_password)
  map.put("cloud_storage_used", Res.string.cloud_storage_used)
  map.put("cloud_sync_busy", Res.string.cloud_sync_busy)
  map.put("cloud_sync_other_method_on", Res.string.cloud_sync_other_method_on)
  map.put("cloud_sync_update_required", Res.string.cloud_sync_update_required)
  map.put("cloud_synced", Res.string.cloud_synced)
  map.put("cloud_synced_with_not_sent", Res.string.cloud_synced_with_not_sent)
  map.put("cloud_trial_ended", Res.string.cloud_trial_ended)
  map.put("cloud_trial_ended_read_only", Res.string.cloud_trial_ended_read_only)
  map.put("cloud_trial_ends_today", Res.string.cloud_trial_ends_today)
  map.put("common_back", Res.string.common_back)
  map.put("common_cancel", Res.string.common_cancel)
  map.put("common_close", Res.string.common_close)
  map.put("common_delete", Res.string.common_delete)
  map.put("common_edit_action", Res.string.common_edit_action)
  map.put("common_off", Res.string.common_off)
  map.put("common_percent_value", Res.string.common_percent_value)
  map.put("common_save", Res.string.common_save)
  map.put("common_untitled", Res.string.common_untitled)
  map.put("common_version_label", Res.string.common_version_label)
  map.put("components_clear", Res.string.components_clear)
  map.put("components_clear_search", Res.string.components_clear_search)
  map.put("components_next_month", Res.string.components_next_month)
  map.put("components_people_add_people", Res.string.components_people_add_people)
  map.put("components_people_create_failed", Res.string.components_people_create_failed)
  map.put("components_people_create_named", Res.string.components_people_create_named)
  map.put("components_people_remove", Res.string.components_people_remove)
  map.put("components_people_remove_named", Res.string.components_people_remove_named)
  map.put("components_people_search_placeholder", Res.string.components_people_search_placeholder)
  map.put("components_people_selected", Res.string.components_people_selected)
  map.put("components_people_type_name_hint", Res.string.components_people_type_name_hint)
  map.put("components_previous_month", Res.string.components_previous_month)
  map.put("components_reminder_custom_date", Res.string.components_reminder_custom_date)
  map.put("components_reminder_custom_time", Res.string.components_reminder_custom_time)
  map.put("components_select_all", Res.string.components_select_all)
}
