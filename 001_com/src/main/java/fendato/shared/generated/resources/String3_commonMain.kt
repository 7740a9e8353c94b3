package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1298870523)
internal val Res.string.cloud_error_server_unreachable: StringResource by lazy { StringResource("string:cloud_error_server_unreachable", "cloud_error_server_unreachable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8204, 66))) }

@delegate:ResourceContentHash(472889999)
internal val Res.string.cloud_error_signed_out: StringResource by lazy { StringResource("string:cloud_error_signed_out", "cloud_error_signed_out", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8271, 90))) }

@delegate:ResourceContentHash(-1097531731)
internal val Res.string.cloud_error_something_went_wrong: StringResource by lazy { StringResource("string:cloud_error_something_went_wrong", "cloud_error_something_went_wrong", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8362, 84))) }

@delegate:ResourceContentHash(94809057)
internal val Res.string.cloud_error_too_many_tries: StringResource by lazy { StringResource("string:cloud_error_too_many_tries", "cloud_error_too_many_tries", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8447, 94))) }

@delegate:ResourceContentHash(-27267400)
internal val Res.string.cloud_error_update_required: StringResource by lazy { StringResource("string:cloud_error_update_required", "cloud_error_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8542, 87))) }

@delegate:ResourceContentHash(293468132)
internal val Res.string.cloud_error_wrong_email_or_password: StringResource by lazy { StringResource("string:cloud_error_wrong_email_or_password", "cloud_error_wrong_email_or_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8630, 75))) }

@delegate:ResourceContentHash(-538367560)
internal val Res.string.cloud_full: StringResource by lazy { StringResource("string:cloud_full", "cloud_full", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8840, 94))) }

@delegate:ResourceContentHash(848258761)
internal val Res.string.cloud_full_with_usage: StringResource by lazy { StringResource("string:cloud_full_with_usage", "cloud_full_with_usage", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8935, 125))) }

@delegate:ResourceContentHash(473550815)
internal val Res.string.cloud_hide_password: StringResource by lazy { StringResource("string:cloud_hide_password", "cloud_hide_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9061, 47))) }

@delegate:ResourceContentHash(1755055485)
internal val Res.string.cloud_new_code_sent: StringResource by lazy { StringResource("string:cloud_new_code_sent", "cloud_new_code_sent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9109, 63))) }

@delegate:ResourceContentHash(-1202686204)
internal val Res.string.cloud_other_sync_turned_on: StringResource by lazy { StringResource("string:cloud_other_sync_turned_on", "cloud_other_sync_turned_on", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9173, 78))) }

@delegate:ResourceContentHash(772716419)
internal val Res.string.cloud_password_changed: StringResource by lazy { StringResource("string:cloud_password_changed", "cloud_password_changed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9252, 54))) }

@delegate:ResourceContentHash(692627441)
internal val Res.string.cloud_server_address_invalid: StringResource by lazy { StringResource("string:cloud_server_address_invalid", "cloud_server_address_invalid", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9307, 80))) }

@delegate:ResourceContentHash(-103224980)
internal val Res.string.cloud_server_address_saved: StringResource by lazy { StringResource("string:cloud_server_address_saved", "cloud_server_address_saved", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9388, 62))) }

@delegate:ResourceContentHash(1854139007)
internal val Res.string.cloud_show_password: StringResource by lazy { StringResource("string:cloud_show_password", "cloud_show_password", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9451, 47))) }

@delegate:ResourceContentHash(-450812085)
internal val Res.string.cloud_storage_used: StringResource by lazy { StringResource("string:cloud_storage_used", "cloud_storage_used", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9499, 50))) }

@delegate:ResourceContentHash(-585681568)
internal val Res.string.cloud_sync_busy: StringResource by lazy { StringResource("string:cloud_sync_busy", "cloud_sync_busy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9550, 59))) }

@delegate:ResourceContentHash(2052783743)
internal val Res.string.cloud_sync_other_method_on: StringResource by lazy { StringResource("string:cloud_sync_other_method_on", "cloud_sync_other_method_on", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9610, 106))) }

@delegate:ResourceContentHash(-801174473)
internal val Res.string.cloud_sync_update_required: StringResource by lazy { StringResource("string:cloud_sync_update_required", "cloud_sync_update_required", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9717, 66))) }

@delegate:ResourceContentHash(-132374552)
internal val Res.string.cloud_synced: StringResource by lazy { StringResource("string:cloud_synced", "cloud_synced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9784, 64))) }

@delegate:ResourceContentHash(317404829)
internal val Res.string.cloud_synced_with_not_sent: StringResource by lazy { StringResource("string:cloud_synced_with_not_sent", "cloud_synced_with_not_sent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9849, 98))) }

@delegate:ResourceContentHash(567747867)
internal val Res.string.cloud_trial_ended: StringResource by lazy { StringResource("string:cloud_trial_ended", "cloud_trial_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10066, 117))) }

@delegate:ResourceContentHash(-61070997)
internal val Res.string.cloud_trial_ended_read_only: StringResource by lazy { StringResource("string:cloud_trial_ended_read_only", "cloud_trial_ended_read_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10184, 103))) }

@delegate:ResourceContentHash(1679297367)
internal val Res.string.cloud_trial_ends_today: StringResource by lazy { StringResource("string:cloud_trial_ends_today", "cloud_trial_ends_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10288, 58))) }

@delegate:ResourceContentHash(-1390740729)
internal val Res.string.common_back: StringResource by lazy { StringResource("string:common_back", "common_back", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10347, 27))) }

@delegate:ResourceContentHash(-1646016101)
internal val Res.string.common_cancel: StringResource by lazy { StringResource("string:common_cancel", "common_cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10375, 29))) }

@delegate:ResourceContentHash(583295772)
internal val Res.string.common_close: StringResource by lazy { StringResource("string:common_close", "common_close", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10405, 28))) }

@delegate:ResourceContentHash(-1099694138)
internal val Res.string.common_delete: StringResource by lazy { StringResource("string:common_delete", "common_delete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10434, 29))) }

@delegate:ResourceContentHash(-1252998613)
internal val Res.string.common_edit_action: StringResource by lazy { StringResource("string:common_edit_action", "common_edit_action", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10464, 34))) }

@delegate:ResourceContentHash(1825297284)
internal val Res.string.common_off: StringResource by lazy { StringResource("string:common_off", "common_off", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10499, 22))) }

@delegate:ResourceContentHash(-388401762)
internal val Res.string.common_percent_value: StringResource by lazy { StringResource("string:common_percent_value", "common_percent_value", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10522, 36))) }

@delegate:ResourceContentHash(-628639570)
internal val Res.string.common_save: StringResource by lazy { StringResource("string:common_save", "common_save", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10559, 27))) }

@delegate:ResourceContentHash(1778800168)
internal val Res.string.common_untitled: StringResource by lazy { StringResource("string:common_untitled", "common_untitled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10587, 35))) }

@delegate:ResourceContentHash(1174013859)
internal val Res.string.common_version_label: StringResource by lazy { StringResource("string:common_version_label", "common_version_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10623, 44))) }

@delegate:ResourceContentHash(-1608023722)
internal val Res.string.components_clear: StringResource by lazy { StringResource("string:components_clear", "components_clear", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10668, 32))) }

@delegate:ResourceContentHash(-775165221)
internal val Res.string.components_clear_search: StringResource by lazy { StringResource("string:components_clear_search", "components_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10701, 47))) }

@delegate:ResourceContentHash(-306935685)
internal val Res.string.components_next_month: StringResource by lazy { StringResource("string:components_next_month", "components_next_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10749, 45))) }

@delegate:ResourceContentHash(-860710199)
internal val Res.string.components_people_add_people: StringResource by lazy { StringResource("string:components_people_add_people", "components_people_add_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10795, 52))) }

@delegate:ResourceContentHash(1892162268)
internal val Res.string.components_people_create_failed: StringResource by lazy { StringResource("string:components_people_create_failed", "components_people_create_failed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10848, 75))) }

@delegate:ResourceContentHash(-1758653250)
internal val Res.string.components_people_create_named: StringResource by lazy { StringResource("string:components_people_create_named", "components_people_create_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10924, 58))) }

@delegate:ResourceContentHash(-625577616)
internal val Res.string.components_people_remove: StringResource by lazy { StringResource("string:components_people_remove", "components_people_remove", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10983, 40))) }

@delegate:ResourceContentHash(-2062067236)
internal val Res.string.components_people_remove_named: StringResource by lazy { StringResource("string:components_people_remove_named", "components_people_remove_named", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11024, 54))) }

@delegate:ResourceContentHash(-1613368643)
internal val Res.string.components_people_search_placeholder: StringResource by lazy { StringResource("string:components_people_search_placeholder", "components_people_search_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11079, 64))) }

@delegate:ResourceContentHash(-1386714205)
internal val Res.string.components_people_selected: StringResource by lazy { StringResource("string:components_people_selected", "components_people_selected", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11144, 46))) }

@delegate:ResourceContentHash(-1933966993)
internal val Res.string.components_people_type_name_hint: StringResource by lazy { StringResource("string:components_people_type_name_hint", "components_people_type_name_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11191, 56))) }

@delegate:ResourceContentHash(-2006919077)
internal val Res.string.components_previous_month: StringResource by lazy { StringResource("string:components_previous_month", "components_previous_month", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11248, 53))) }

@delegate:ResourceContentHash(-565529305)
internal val Res.string.components_reminder_custom_date: StringResource by lazy { StringResource("string:components_reminder_custom_date", "components_reminder_custom_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11302, 55))) }

@delegate:ResourceContentHash(-233794393)
internal val Res.string.components_reminder_custom_time: StringResource by lazy { StringResource("string:components_reminder_custom_time", "components_reminder_custom_time", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11358, 55))) }

@delegate:ResourceContentHash(-1805010153)
internal val Res.string.components_select_all: StringResource by lazy { StringResource("string:components_select_all", "components_select_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11414, 45))) }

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
