package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-647270951)
internal val Res.string.overview_tasks_completed_tasks: StringResource by lazy { StringResource("string:overview_tasks_completed_tasks", "overview_tasks_completed_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50355, 66))) }

@delegate:ResourceContentHash(-2121337515)
internal val Res.string.overview_tasks_hide_completed: StringResource by lazy { StringResource("string:overview_tasks_hide_completed", "overview_tasks_hide_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50422, 65))) }

@delegate:ResourceContentHash(-466892065)
internal val Res.string.overview_tasks_none_completed: StringResource by lazy { StringResource("string:overview_tasks_none_completed", "overview_tasks_none_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50488, 65))) }

@delegate:ResourceContentHash(1418192977)
internal val Res.string.overview_tasks_note: StringResource by lazy { StringResource("string:overview_tasks_note", "overview_tasks_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50554, 43))) }

@delegate:ResourceContentHash(-1881399768)
internal val Res.string.overview_tasks_repeating: StringResource by lazy { StringResource("string:overview_tasks_repeating", "overview_tasks_repeating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50598, 52))) }

@delegate:ResourceContentHash(45216540)
internal val Res.string.overview_tasks_show_completed: StringResource by lazy { StringResource("string:overview_tasks_show_completed", "overview_tasks_show_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50651, 65))) }

@delegate:ResourceContentHash(-1098344248)
internal val Res.string.overview_tasks_today: StringResource by lazy { StringResource("string:overview_tasks_today", "overview_tasks_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50717, 44))) }

@delegate:ResourceContentHash(-1489178052)
internal val Res.string.overview_tasks_tomorrow: StringResource by lazy { StringResource("string:overview_tasks_tomorrow", "overview_tasks_tomorrow", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50762, 51))) }

@delegate:ResourceContentHash(-23340090)
internal val Res.string.overview_tasks_yesterday: StringResource by lazy { StringResource("string:overview_tasks_yesterday", "overview_tasks_yesterday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50814, 52))) }

@delegate:ResourceContentHash(1373692750)
internal val Res.string.people_add_address: StringResource by lazy { StringResource("string:people_add_address", "people_add_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50867, 42))) }

@delegate:ResourceContentHash(-1729593845)
internal val Res.string.people_add_birthday: StringResource by lazy { StringResource("string:people_add_birthday", "people_add_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50910, 43))) }

@delegate:ResourceContentHash(-1185402650)
internal val Res.string.people_add_company: StringResource by lazy { StringResource("string:people_add_company", "people_add_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50954, 42))) }

@delegate:ResourceContentHash(-483854666)
internal val Res.string.people_add_custom: StringResource by lazy { StringResource("string:people_add_custom", "people_add_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50997, 41))) }

@delegate:ResourceContentHash(63698063)
internal val Res.string.people_add_email: StringResource by lazy { StringResource("string:people_add_email", "people_add_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51039, 36))) }

@delegate:ResourceContentHash(-1238896668)
internal val Res.string.people_add_phone: StringResource by lazy { StringResource("string:people_add_phone", "people_add_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51076, 36))) }

@delegate:ResourceContentHash(-1620519113)
internal val Res.string.people_add_relationship: StringResource by lazy { StringResource("string:people_add_relationship", "people_add_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51113, 55))) }

@delegate:ResourceContentHash(299562042)
internal val Res.string.people_add_role: StringResource by lazy { StringResource("string:people_add_role", "people_add_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51169, 35))) }

@delegate:ResourceContentHash(142850267)
internal val Res.string.people_add_social: StringResource by lazy { StringResource("string:people_add_social", "people_add_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51205, 41))) }

@delegate:ResourceContentHash(-1153375476)
internal val Res.string.people_add_website: StringResource by lazy { StringResource("string:people_add_website", "people_add_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51247, 42))) }

@delegate:ResourceContentHash(955863274)
internal val Res.string.people_all_day: StringResource by lazy { StringResource("string:people_all_day", "people_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51339, 34))) }

@delegate:ResourceContentHash(-632894860)
internal val Res.string.people_already_importing_contacts: StringResource by lazy { StringResource("string:people_already_importing_contacts", "people_already_importing_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51374, 77))) }

@delegate:ResourceContentHash(2091328238)
internal val Res.string.people_already_in_people: StringResource by lazy { StringResource("string:people_already_in_people", "people_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51452, 56))) }

@delegate:ResourceContentHash(-419291749)
internal val Res.string.people_birthday_with_age: StringResource by lazy { StringResource("string:people_birthday_with_age", "people_birthday_with_age", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51509, 56))) }

@delegate:ResourceContentHash(203894706)
internal val Res.string.people_call: StringResource by lazy { StringResource("string:people_call", "people_call", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51566, 27))) }

@delegate:ResourceContentHash(-1561447162)
internal val Res.string.people_change_icon: StringResource by lazy { StringResource("string:people_change_icon", "people_change_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51594, 42))) }

@delegate:ResourceContentHash(1293727106)
internal val Res.string.people_change_photo: StringResource by lazy { StringResource("string:people_change_photo", "people_change_photo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51637, 43))) }

@delegate:ResourceContentHash(1418797854)
internal val Res.string.people_choose_contact_files: StringResource by lazy { StringResource("string:people_choose_contact_files", "people_choose_contact_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51681, 63))) }

@delegate:ResourceContentHash(-1486716949)
internal val Res.string.people_copied: StringResource by lazy { StringResource("string:people_copied", "people_copied", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51745, 29))) }

@delegate:ResourceContentHash(916658395)
internal val Res.string.people_copy: StringResource by lazy { StringResource("string:people_copy", "people_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51775, 27))) }

@delegate:ResourceContentHash(-428131571)
internal val Res.string.people_could_not_add_contacts: StringResource by lazy { StringResource("string:people_could_not_add_contacts", "people_could_not_add_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51803, 69))) }

@delegate:ResourceContentHash(449962130)
internal val Res.string.people_could_not_copy: StringResource by lazy { StringResource("string:people_could_not_copy", "people_could_not_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51873, 49))) }

@delegate:ResourceContentHash(1476659665)
internal val Res.string.people_could_not_create_person: StringResource by lazy { StringResource("string:people_could_not_create_person", "people_could_not_create_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51923, 70))) }

@delegate:ResourceContentHash(881304739)
internal val Res.string.people_could_not_open_link: StringResource by lazy { StringResource("string:people_could_not_open_link", "people_could_not_open_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51994, 62))) }

@delegate:ResourceContentHash(-1395225488)
internal val Res.string.people_could_not_read_file: StringResource by lazy { StringResource("string:people_could_not_read_file", "people_could_not_read_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52057, 62))) }

@delegate:ResourceContentHash(2032650505)
internal val Res.string.people_could_not_remove_detail: StringResource by lazy { StringResource("string:people_could_not_remove_detail", "people_could_not_remove_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52120, 70))) }

@delegate:ResourceContentHash(-546306227)
internal val Res.string.people_could_not_save_detail: StringResource by lazy { StringResource("string:people_could_not_save_detail", "people_could_not_save_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52191, 64))) }

@delegate:ResourceContentHash(-1156192563)
internal val Res.string.people_detail_address: StringResource by lazy { StringResource("string:people_detail_address", "people_detail_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52289, 49))) }

@delegate:ResourceContentHash(539016280)
internal val Res.string.people_detail_birthday: StringResource by lazy { StringResource("string:people_detail_birthday", "people_detail_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52339, 50))) }

@delegate:ResourceContentHash(581347629)
internal val Res.string.people_detail_company: StringResource by lazy { StringResource("string:people_detail_company", "people_detail_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52390, 49))) }

@delegate:ResourceContentHash(871245590)
internal val Res.string.people_detail_custom: StringResource by lazy { StringResource("string:people_detail_custom", "people_detail_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52440, 48))) }

@delegate:ResourceContentHash(784469213)
internal val Res.string.people_detail_email: StringResource by lazy { StringResource("string:people_detail_email", "people_detail_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52489, 43))) }

@delegate:ResourceContentHash(-497897429)
internal val Res.string.people_detail_phone: StringResource by lazy { StringResource("string:people_detail_phone", "people_detail_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52533, 43))) }

@delegate:ResourceContentHash(865099938)
internal val Res.string.people_detail_relationship: StringResource by lazy { StringResource("string:people_detail_relationship", "people_detail_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52577, 62))) }

@delegate:ResourceContentHash(2011611497)
internal val Res.string.people_detail_role: StringResource by lazy { StringResource("string:people_detail_role", "people_detail_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52640, 42))) }

@delegate:ResourceContentHash(880263929)
internal val Res.string.people_detail_social: StringResource by lazy { StringResource("string:people_detail_social", "people_detail_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52683, 48))) }

@delegate:ResourceContentHash(36144387)
internal val Res.string.people_detail_website: StringResource by lazy { StringResource("string:people_detail_website", "people_detail_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52732, 49))) }

@delegate:ResourceContentHash(1664320463)
internal val Res.string.people_details: StringResource by lazy { StringResource("string:people_details", "people_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52782, 34))) }

@delegate:ResourceContentHash(1752528035)
internal val Res.string.people_edit_address: StringResource by lazy { StringResource("string:people_edit_address", "people_edit_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52817, 43))) }

@delegate:ResourceContentHash(-167083936)
internal val Res.string.people_edit_birthday: StringResource by lazy { StringResource("string:people_edit_birthday", "people_edit_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52861, 48))) }

@InternalResourceApi
internal fun _collectCommonMainString18Resources(map: MutableMap<String, StringResource>) {
  map.put("overview_tasks_completed_tasks", Res.string.overview_tasks_completed_tasks)
  map.put("overview_tasks_hide_completed", Res.string.overview_tasks_hide_completed)
  map.put("overview_tasks_none_completed", Res.string.overview_tasks_none_completed)
  map.put("overview_tasks_note", Res.string.overview_tasks_note)
  map.put("overview_tasks_repeating", Res.string.overview_tasks_repeating)
  map.put("overview_tasks_show_completed", Res.string.overview_tasks_show_completed)
  map.put("overview_tasks_today", Res.string.overview_tasks_today)
  map.put("overview_tasks_tomorrow", Res.string.overview_tasks_tomorrow)
  map.put("overview_tasks_yesterday", Res.string.overview_tasks_yesterday)
  map.put("people_add_address", Res.string.people_add_address)
  map.put("people_add_birthday", Res.string.people_add_birthday)
  map.put("people_add_company", Res.string.people_add_company)
  map.put("people_add_custom", Res.string.people_add_custom)
  map.put("people_add_email", Res.string.people_add_email)
  map.put("people_add_phone", Res.string.people_add_phone)
  map.put("people_add_relationship", Res.string.people_add_relationship)
  map.put("people_add_role", Res.string.people_add_role)
  map.put("people_add_social", Res.string.people_add_social)
  map.put("people_add_website", Res.string.people_add_website)
  map.put("people_all_day", Res.string.people_all_day)
  map.put("people_already_importing_contacts", Res.string.people_already_importing_contacts)
  map.put("people_already_in_people", Res.string.people_already_in_people)
  map.put("people_birthday_with_age", Res.string.people_birthday_with_age)
  map.put("people_call", Res.string.people_call)
  map.put("people_change_icon", Res.string.people_change_icon)
  map.put("people_change_photo", Res.string.people_change_photo)
  map.put("people_choose_contact_files", Res.string.people_choose_contact_files)
  map.put("people_copied", Res.string.people_copied)
  map.put("people_copy", Res.string.people_copy)
  map.put("people_could_not_add_contacts", Res.string.people_could_not_add_contacts)
  map.put("people_could_not_copy", Res.string.people_could_not_copy)
  map.put("people_could_not_create_person", Res.string.people_could_not_create_person)
  map.put("people_could_not_open_link", Res.string.people_could_not_open_link)
  map.put("people_could_not_read_file", Res.string.people_could_not_read_file)
  map.put("people_could_not_remove_detail", Res.string.people_could_not_remove_detail)
  map.put("people_could_not_save_detail", Res.string.people_could_not_save_detail)
  map.put("people_detail_address", Res.string.people_detail_address)
  map.put("people_detail_birthday", Res.string.people_detail_birthday)
  map.put("people_detail_company", Res.string.people_detail_company)
  map.put("people_detail_custom", Res.string.people_detail_custom)
  map.put("people_detail_email", Res.string.people_detail_email)
  map.put("people_detail_phone", Res.string.people_detail_phone)
  map.put("people_detail_relationship", Res.string.people_detail_relationship)
  map.put("people_detail_role", Res.string.people_detail_role)
  map.put("people_detail_social", Res.string.people_detail_social)
  map.put("people_detail_website", Res.string.people_detail_website)
  map.put("people_details", Res.string.people_details)
  map.put("people_edit_address", Res.string.people_edit_address)
  map.put("people_edit_birthday", Res.string.people_edit_birthday)
}
