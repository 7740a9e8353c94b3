package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1851980780)
internal val Res.string.note_editing_template: StringResource by lazy { StringResource("string:note_editing_template", "note_editing_template", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47737, 53))) }

@delegate:ResourceContentHash(752832612)
internal val Res.string.note_empty_note_placeholder: StringResource by lazy { StringResource("string:note_empty_note_placeholder", "note_empty_note_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47791, 67))) }

@delegate:ResourceContentHash(411005986)
internal val Res.string.note_paste_image_link: StringResource by lazy { StringResource("string:note_paste_image_link", "note_paste_image_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47859, 53))) }

@delegate:ResourceContentHash(-932512775)
internal val Res.string.note_reposition: StringResource by lazy { StringResource("string:note_reposition", "note_reposition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47913, 39))) }

@delegate:ResourceContentHash(-1493348252)
internal val Res.string.note_save_position: StringResource by lazy { StringResource("string:note_save_position", "note_save_position", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47953, 46))) }

@delegate:ResourceContentHash(967909458)
internal val Res.string.notifications_birthday: StringResource by lazy { StringResource("string:notifications_birthday", "notifications_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48000, 42))) }

@delegate:ResourceContentHash(662121108)
internal val Res.string.notifications_birthday_today: StringResource by lazy { StringResource("string:notifications_birthday_today", "notifications_birthday_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48043, 56))) }

@delegate:ResourceContentHash(-1747446598)
internal val Res.string.notifications_birthday_turns_age: StringResource by lazy { StringResource("string:notifications_birthday_turns_age", "notifications_birthday_turns_age", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48100, 64))) }

@delegate:ResourceContentHash(1924656157)
internal val Res.string.notifications_daily_note: StringResource by lazy { StringResource("string:notifications_daily_note", "notifications_daily_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48165, 48))) }

@delegate:ResourceContentHash(-128962939)
internal val Res.string.notifications_daily_title: StringResource by lazy { StringResource("string:notifications_daily_title", "notifications_daily_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48214, 41))) }

@delegate:ResourceContentHash(-1248436304)
internal val Res.string.notifications_task_reminder: StringResource by lazy { StringResource("string:notifications_task_reminder", "notifications_task_reminder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48256, 55))) }

@delegate:ResourceContentHash(955484260)
internal val Res.string.notifications_unfinished_task: StringResource by lazy { StringResource("string:notifications_unfinished_task", "notifications_unfinished_task", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48312, 57))) }

@delegate:ResourceContentHash(-1442353113)
internal val Res.string.onboarding_ai_headline: StringResource by lazy { StringResource("string:onboarding_ai_headline", "onboarding_ai_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48370, 46))) }

@delegate:ResourceContentHash(512147508)
internal val Res.string.onboarding_ai_lead: StringResource by lazy { StringResource("string:onboarding_ai_lead", "onboarding_ai_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48417, 38))) }

@delegate:ResourceContentHash(-76642086)
internal val Res.string.onboarding_blocks_detail: StringResource by lazy { StringResource("string:onboarding_blocks_detail", "onboarding_blocks_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48456, 52))) }

@delegate:ResourceContentHash(-1864726480)
internal val Res.string.onboarding_blocks_headline: StringResource by lazy { StringResource("string:onboarding_blocks_headline", "onboarding_blocks_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48509, 54))) }

@delegate:ResourceContentHash(1118389302)
internal val Res.string.onboarding_blocks_lead: StringResource by lazy { StringResource("string:onboarding_blocks_lead", "onboarding_blocks_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48564, 46))) }

@delegate:ResourceContentHash(-1353736355)
internal val Res.string.onboarding_continue: StringResource by lazy { StringResource("string:onboarding_continue", "onboarding_continue", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48611, 39))) }

@delegate:ResourceContentHash(-1102273298)
internal val Res.string.onboarding_daily_detail: StringResource by lazy { StringResource("string:onboarding_daily_detail", "onboarding_daily_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48651, 47))) }

@delegate:ResourceContentHash(1335615074)
internal val Res.string.onboarding_daily_headline: StringResource by lazy { StringResource("string:onboarding_daily_headline", "onboarding_daily_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48699, 53))) }

@delegate:ResourceContentHash(-663301858)
internal val Res.string.onboarding_daily_lead: StringResource by lazy { StringResource("string:onboarding_daily_lead", "onboarding_daily_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48753, 45))) }

@delegate:ResourceContentHash(-791928101)
internal val Res.string.onboarding_done_button: StringResource by lazy { StringResource("string:onboarding_done_button", "onboarding_done_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48799, 38))) }

@delegate:ResourceContentHash(1877466099)
internal val Res.string.onboarding_done_detail: StringResource by lazy { StringResource("string:onboarding_done_detail", "onboarding_done_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48838, 46))) }

@delegate:ResourceContentHash(-1732811629)
internal val Res.string.onboarding_done_headline: StringResource by lazy { StringResource("string:onboarding_done_headline", "onboarding_done_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48885, 52))) }

@delegate:ResourceContentHash(-1565591647)
internal val Res.string.onboarding_done_lead: StringResource by lazy { StringResource("string:onboarding_done_lead", "onboarding_done_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48938, 40))) }

@delegate:ResourceContentHash(-228582441)
internal val Res.string.onboarding_layout_headline: StringResource by lazy { StringResource("string:onboarding_layout_headline", "onboarding_layout_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48979, 54))) }

@delegate:ResourceContentHash(-307277659)
internal val Res.string.onboarding_one_more_thing: StringResource by lazy { StringResource("string:onboarding_one_more_thing", "onboarding_one_more_thing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49034, 53))) }

@delegate:ResourceContentHash(288102103)
internal val Res.string.onboarding_permissions_headline: StringResource by lazy { StringResource("string:onboarding_permissions_headline", "onboarding_permissions_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49088, 67))) }

@delegate:ResourceContentHash(-810505862)
internal val Res.string.onboarding_privacy_detail_desktop: StringResource by lazy { StringResource("string:onboarding_privacy_detail_desktop", "onboarding_privacy_detail_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49156, 73))) }

@delegate:ResourceContentHash(1790455799)
internal val Res.string.onboarding_privacy_detail_mobile: StringResource by lazy { StringResource("string:onboarding_privacy_detail_mobile", "onboarding_privacy_detail_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49230, 68))) }

@delegate:ResourceContentHash(-464840740)
internal val Res.string.onboarding_privacy_headline: StringResource by lazy { StringResource("string:onboarding_privacy_headline", "onboarding_privacy_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49299, 59))) }

@delegate:ResourceContentHash(1733710)
internal val Res.string.onboarding_privacy_lead: StringResource by lazy { StringResource("string:onboarding_privacy_lead", "onboarding_privacy_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49359, 47))) }

@delegate:ResourceContentHash(-1942893060)
internal val Res.string.onboarding_scrollbars_headline: StringResource by lazy { StringResource("string:onboarding_scrollbars_headline", "onboarding_scrollbars_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49407, 66))) }

@delegate:ResourceContentHash(711099837)
internal val Res.string.onboarding_scrollbars_lead: StringResource by lazy { StringResource("string:onboarding_scrollbars_lead", "onboarding_scrollbars_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49474, 54))) }

@delegate:ResourceContentHash(-1720610994)
internal val Res.string.onboarding_sync_detail: StringResource by lazy { StringResource("string:onboarding_sync_detail", "onboarding_sync_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49529, 46))) }

@delegate:ResourceContentHash(-1930676818)
internal val Res.string.onboarding_sync_headline: StringResource by lazy { StringResource("string:onboarding_sync_headline", "onboarding_sync_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49576, 52))) }

@delegate:ResourceContentHash(-907993796)
internal val Res.string.onboarding_sync_lead: StringResource by lazy { StringResource("string:onboarding_sync_lead", "onboarding_sync_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49629, 40))) }

@delegate:ResourceContentHash(2004153505)
internal val Res.string.onboarding_text_size_headline: StringResource by lazy { StringResource("string:onboarding_text_size_headline", "onboarding_text_size_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49670, 61))) }

@delegate:ResourceContentHash(-499566763)
internal val Res.string.onboarding_text_size_lead: StringResource by lazy { StringResource("string:onboarding_text_size_lead", "onboarding_text_size_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49732, 53))) }

@delegate:ResourceContentHash(-282385530)
internal val Res.string.onboarding_typeface_headline: StringResource by lazy { StringResource("string:onboarding_typeface_headline", "onboarding_typeface_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49786, 60))) }

@delegate:ResourceContentHash(1184831451)
internal val Res.string.onboarding_typeface_lead: StringResource by lazy { StringResource("string:onboarding_typeface_lead", "onboarding_typeface_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49847, 52))) }

@delegate:ResourceContentHash(-273620306)
internal val Res.string.onboarding_welcome_button: StringResource by lazy { StringResource("string:onboarding_welcome_button", "onboarding_welcome_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49900, 45))) }

@delegate:ResourceContentHash(1329276653)
internal val Res.string.onboarding_welcome_headline: StringResource by lazy { StringResource("string:onboarding_welcome_headline", "onboarding_welcome_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49946, 59))) }

@delegate:ResourceContentHash(561504703)
internal val Res.string.onboarding_welcome_lead: StringResource by lazy { StringResource("string:onboarding_welcome_lead", "onboarding_welcome_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50006, 47))) }

@delegate:ResourceContentHash(1952100877)
internal val Res.string.overview_section_tasks: StringResource by lazy { StringResource("string:overview_section_tasks", "overview_section_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50054, 50))) }

@delegate:ResourceContentHash(-493558533)
internal val Res.string.overview_tasks_add_task: StringResource by lazy { StringResource("string:overview_tasks_add_task", "overview_tasks_add_task", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50105, 51))) }

@delegate:ResourceContentHash(-1604969241)
internal val Res.string.overview_tasks_add_task_description: StringResource by lazy { StringResource("string:overview_tasks_add_task_description", "overview_tasks_add_task_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50157, 79))) }

@delegate:ResourceContentHash(1910959086)
internal val Res.string.overview_tasks_all_caught_up: StringResource by lazy { StringResource("string:overview_tasks_all_caught_up", "overview_tasks_all_caught_up", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50237, 64))) }

@delegate:ResourceContentHash(1549076931)
internal val Res.string.overview_tasks_completed: StringResource by lazy { StringResource("string:overview_tasks_completed", "overview_tasks_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50302, 52))) }

@InternalResourceApi
internal fun _collectCommonMainString17Resources(map: MutableMap<String, StringResource>) {
  map.put("note_editing_template", Res.string.note_editing_template)
  map.put("note_empty_note_placeholder", Res.string.note_empty_note_placeholder)
  map.put("note_paste_image_link", Res.string.note_paste_image_link)
  map.put("note_reposition", Res.string.note_reposition)
  map.put("note_save_position", Res.string.note_save_position)
  map.put("notifications_birthday", Res.string.notifications_birthday)
  map.put("notifications_birthday_today", Res.string.notifications_birthday_today)
  map.put("notifications_birthday_turns_age", Res.string.notifications_birthday_turns_age)
  map.put("notifications_daily_note", Res.string.notifications_daily_note)
  map.put("notifications_daily_title", Res.string.notifications_daily_title)
  map.put("notifications_task_reminder", Res.string.notifications_task_reminder)
  map.put("notifications_unfinished_task", Res.string.notifications_unfinished_task)
  map.put("onboarding_ai_headline", Res.string.onboarding_ai_headline)
  map.put("onboarding_ai_lead", Res.string.onboarding_ai_lead)
  map.put("onboarding_blocks_detail", Res.string.onboarding_blocks_detail)
  map.put("onboarding_blocks_headline", Res.string.onboarding_blocks_headline)
  map.put("onboarding_blocks_lead", Res.string.onboarding_blocks_lead)
  map.put("onboarding_continue", Res.string.onboarding_continue)
  map.put("onboarding_daily_detail", Res.string.onboarding_daily_detail)
  map.put("onboarding_daily_headline", Res.string.onboarding_daily_headline)
  map.put("onboarding_daily_lead", Res.string.onboarding_daily_lead)
  map.put("onboarding_done_button", Res.string.onboarding_done_button)
  map.put("onboarding_done_detail", Res.string.onboarding_done_detail)
  map.put("onboarding_done_headline", Res.string.onboarding_done_headline)
  map.put("onboarding_done_lead", Res.string.onboarding_done_lead)
  map.put("onboarding_layout_headline", Res.string.onboarding_layout_headline)
  map.put("onboarding_one_more_thing", Res.string.onboarding_one_more_thing)
  map.put("onboarding_permissions_headline", Res.string.onboarding_permissions_headline)
  map.put("onboarding_privacy_detail_desktop", Res.string.onboarding_privacy_detail_desktop)
  map.put("onboarding_privacy_detail_mobile", Res.string.onboarding_privacy_detail_mobile)
  map.put("onboarding_privacy_headline", Res.string.onboarding_privacy_headline)
  map.put("onboarding_privacy_lead", Res.string.onboarding_privacy_lead)
  map.put("onboarding_scrollbars_headline", Res.string.onboarding_scrollbars_headline)
  map.put("onboarding_scrollbars_lead", Res.string.onboarding_scrollbars_lead)
  map.put("onboarding_sync_detail", Res.string.onboarding_sync_detail)
  map.put("onboarding_sync_headline", Res.string.onboarding_sync_headline)
  map.put("onboarding_sync_lead", Res.string.onboarding_sync_lead)
  map.put("onboarding_text_size_headline", Res.string.onboarding_text_size_headline)
  map.put("onboarding_text_size_lead", Res.string.onboarding_text_size_lead)
  map.put("onboarding_typeface_headline", Res.string.onboarding_typeface_headline)
  map.put("onboarding_typeface_lead", Res.string.onboarding_typeface_lead)
  map.put("onboarding_welcome_button", Res.string.onboarding_welcome_button)
  map.put("onboarding_welcome_headline", Res.string.onboarding_welcome_headline)
  map.put("onboarding_welcome_lead", Res.string.onboarding_welcome_lead)
  map.put("overview_section_tasks", Res.string.overview_section_tasks)
  map.put("overview_tasks_add_task", Res.string.overview_tasks_add_task)
  map.put("overview_tasks_add_task_description", Res.string.overview_tasks_add_task_description)
  map.put("overview_tasks_all_caught_up", Res.string.overview_tasks_all_caught_up)
  map.put("overview_tasks_completed", Res.string.overview_tasks_completed)
}
