package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-805763008)
internal val Res.string.people_edit_company: StringResource by lazy { StringResource("string:people_edit_company", "people_edit_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52910, 43))) }

@delegate:ResourceContentHash(134101729)
internal val Res.string.people_edit_custom: StringResource by lazy { StringResource("string:people_edit_custom", "people_edit_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52954, 42))) }

@delegate:ResourceContentHash(2008427488)
internal val Res.string.people_edit_email: StringResource by lazy { StringResource("string:people_edit_email", "people_edit_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52997, 41))) }

@delegate:ResourceContentHash(1326587824)
internal val Res.string.people_edit_phone: StringResource by lazy { StringResource("string:people_edit_phone", "people_edit_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53039, 41))) }

@delegate:ResourceContentHash(-1578942739)
internal val Res.string.people_edit_relationship: StringResource by lazy { StringResource("string:people_edit_relationship", "people_edit_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53081, 56))) }

@delegate:ResourceContentHash(573363940)
internal val Res.string.people_edit_role: StringResource by lazy { StringResource("string:people_edit_role", "people_edit_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53138, 36))) }

@delegate:ResourceContentHash(742425615)
internal val Res.string.people_edit_social: StringResource by lazy { StringResource("string:people_edit_social", "people_edit_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53175, 42))) }

@delegate:ResourceContentHash(-772663358)
internal val Res.string.people_edit_website: StringResource by lazy { StringResource("string:people_edit_website", "people_edit_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53218, 43))) }

@delegate:ResourceContentHash(568200382)
internal val Res.string.people_email: StringResource by lazy { StringResource("string:people_email", "people_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53262, 28))) }

@delegate:ResourceContentHash(321490526)
internal val Res.string.people_event_with_names: StringResource by lazy { StringResource("string:people_event_with_names", "people_event_with_names", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53330, 55))) }

@delegate:ResourceContentHash(-722080935)
internal val Res.string.people_importing_contacts: StringResource by lazy { StringResource("string:people_importing_contacts", "people_importing_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53534, 57))) }

@delegate:ResourceContentHash(1724143806)
internal val Res.string.people_importing_contacts_progress: StringResource by lazy { StringResource("string:people_importing_contacts_progress", "people_importing_contacts_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53592, 78))) }

@delegate:ResourceContentHash(-439944596)
internal val Res.string.people_message: StringResource by lazy { StringResource("string:people_message", "people_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53671, 34))) }

@delegate:ResourceContentHash(1102178752)
internal val Res.string.people_meta_last_seen: StringResource by lazy { StringResource("string:people_meta_last_seen", "people_meta_last_seen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53706, 49))) }

@delegate:ResourceContentHash(-339527744)
internal val Res.string.people_meta_next: StringResource by lazy { StringResource("string:people_meta_next", "people_meta_next", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53756, 36))) }

@delegate:ResourceContentHash(-116189088)
internal val Res.string.people_meta_next_and_last_seen: StringResource by lazy { StringResource("string:people_meta_next_and_last_seen", "people_meta_next_and_last_seen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53793, 70))) }

@delegate:ResourceContentHash(1455358260)
internal val Res.string.people_meta_no_events: StringResource by lazy { StringResource("string:people_meta_no_events", "people_meta_no_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53864, 49))) }

@delegate:ResourceContentHash(145690454)
internal val Res.string.people_more: StringResource by lazy { StringResource("string:people_more", "people_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53914, 27))) }

@delegate:ResourceContentHash(10845362)
internal val Res.string.people_more_details: StringResource by lazy { StringResource("string:people_more_details", "people_more_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53942, 43))) }

@delegate:ResourceContentHash(1695670029)
internal val Res.string.people_move_to_trash: StringResource by lazy { StringResource("string:people_move_to_trash", "people_move_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53986, 48))) }

@delegate:ResourceContentHash(-899611737)
internal val Res.string.people_name: StringResource by lazy { StringResource("string:people_name", "people_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54138, 27))) }

@delegate:ResourceContentHash(-1167650758)
internal val Res.string.people_new_event: StringResource by lazy { StringResource("string:people_new_event", "people_new_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54166, 36))) }

@delegate:ResourceContentHash(-1871578245)
internal val Res.string.people_no_contacts_found: StringResource by lazy { StringResource("string:people_no_contacts_found", "people_no_contacts_found", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54203, 56))) }

@delegate:ResourceContentHash(-1673516332)
internal val Res.string.people_no_past_events: StringResource by lazy { StringResource("string:people_no_past_events", "people_no_past_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54260, 49))) }

@delegate:ResourceContentHash(312637654)
internal val Res.string.people_notes: StringResource by lazy { StringResource("string:people_notes", "people_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54310, 28))) }

@delegate:ResourceContentHash(1018368948)
internal val Res.string.people_nothing_planned_with: StringResource by lazy { StringResource("string:people_nothing_planned_with", "people_nothing_planned_with", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54339, 63))) }

@delegate:ResourceContentHash(-694328061)
internal val Res.string.people_nothing_planned_with_them: StringResource by lazy { StringResource("string:people_nothing_planned_with_them", "people_nothing_planned_with_them", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54403, 76))) }

@delegate:ResourceContentHash(555580210)
internal val Res.string.people_open: StringResource by lazy { StringResource("string:people_open", "people_open", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54480, 27))) }

@delegate:ResourceContentHash(2075786745)
internal val Res.string.people_past: StringResource by lazy { StringResource("string:people_past", "people_past", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54508, 27))) }

@delegate:ResourceContentHash(912510271)
internal val Res.string.people_placeholder_address: StringResource by lazy { StringResource("string:people_placeholder_address", "people_placeholder_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54536, 62))) }

@delegate:ResourceContentHash(-1668570887)
internal val Res.string.people_placeholder_company: StringResource by lazy { StringResource("string:people_placeholder_company", "people_placeholder_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54599, 62))) }

@delegate:ResourceContentHash(-197220746)
internal val Res.string.people_placeholder_custom: StringResource by lazy { StringResource("string:people_placeholder_custom", "people_placeholder_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54662, 57))) }

@delegate:ResourceContentHash(-600473630)
internal val Res.string.people_placeholder_phone_number: StringResource by lazy { StringResource("string:people_placeholder_phone_number", "people_placeholder_phone_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54720, 71))) }

@delegate:ResourceContentHash(-1054124055)
internal val Res.string.people_placeholder_relationship: StringResource by lazy { StringResource("string:people_placeholder_relationship", "people_placeholder_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54792, 71))) }

@delegate:ResourceContentHash(-626445813)
internal val Res.string.people_placeholder_role: StringResource by lazy { StringResource("string:people_placeholder_role", "people_placeholder_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54864, 55))) }

@delegate:ResourceContentHash(815314198)
internal val Res.string.people_remove_icon: StringResource by lazy { StringResource("string:people_remove_icon", "people_remove_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54920, 42))) }

@delegate:ResourceContentHash(430554837)
internal val Res.string.people_remove_photo: StringResource by lazy { StringResource("string:people_remove_photo", "people_remove_photo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54963, 43))) }

@delegate:ResourceContentHash(1384557699)
internal val Res.string.people_show_all_count: StringResource by lazy { StringResource("string:people_show_all_count", "people_show_all_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55007, 49))) }

@delegate:ResourceContentHash(1582184492)
internal val Res.string.people_show_fewer: StringResource by lazy { StringResource("string:people_show_fewer", "people_show_fewer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55057, 41))) }

@delegate:ResourceContentHash(-2131741863)
internal val Res.string.people_untitled_event: StringResource by lazy { StringResource("string:people_untitled_event", "people_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55099, 49))) }

@delegate:ResourceContentHash(-988289164)
internal val Res.string.people_upcoming: StringResource by lazy { StringResource("string:people_upcoming", "people_upcoming", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55149, 35))) }

@delegate:ResourceContentHash(-2032960509)
internal val Res.string.people_write_anything_about: StringResource by lazy { StringResource("string:people_write_anything_about", "people_write_anything_about", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55185, 63))) }

@delegate:ResourceContentHash(-1094795551)
internal val Res.string.people_write_anything_about_them: StringResource by lazy { StringResource("string:people_write_anything_about_them", "people_write_anything_about_them", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55249, 76))) }

@delegate:ResourceContentHash(1312212975)
internal val Res.string.people_write_email: StringResource by lazy { StringResource("string:people_write_email", "people_write_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55326, 42))) }

@delegate:ResourceContentHash(-1812433818)
internal val Res.string.property_add_people: StringResource by lazy { StringResource("string:property_add_people", "property_add_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55369, 43))) }

@delegate:ResourceContentHash(-1181683496)
internal val Res.string.property_empty: StringResource by lazy { StringResource("string:property_empty", "property_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55413, 30))) }

@delegate:ResourceContentHash(-959803779)
internal val Res.string.property_type_checkbox: StringResource by lazy { StringResource("string:property_type_checkbox", "property_type_checkbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55444, 50))) }

@delegate:ResourceContentHash(-1510762720)
internal val Res.string.property_type_date: StringResource by lazy { StringResource("string:property_type_date", "property_type_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55495, 38))) }

@delegate:ResourceContentHash(732926367)
internal val Res.string.property_type_description: StringResource by lazy { StringResource("string:property_type_description", "property_type_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55534, 57))) }

@InternalResourceApi
internal fun _collectCommonMainString19Resources(map: MutableMap<String, StringResource>) {
  map.put("people_edit_company", Res.string.people_edit_company)
  map.put("people_edit_custom", Res.string.people_edit_custom)
  map.put("people_edit_email", Res.string.people_edit_email)
  map.put("people_edit_phone", Res.string.people_edit_phone)
  map.put("people_edit_relationship", Res.string.people_edit_relationship)
  map.put("people_edit_role", Res.string.people_edit_role)
  map.put("people_edit_social", Res.string.people_edit_social)
  map.put("people_edit_website", Res.string.people_edit_website)
  map.put("people_email", Res.string.people_email)
  map.put("people_event_with_names", Res.string.people_event_with_names)
  map.put("people_importing_contacts", Res.string.people_importing_contacts)
  map.put("people_importing_contacts_progress", Res.string.people_importing_contacts_progress)
  map.put("people_message", Res.string.people_message)
  map.put("people_meta_last_seen", Res.string.people_meta_last_seen)
  map.put("people_meta_next", Res.string.people_meta_next)
  map.put("people_meta_next_and_last_seen", Res.string.people_meta_next_and_last_seen)
  map.put("people_meta_no_events", Res.string.people_meta_no_events)
  map.put("people_more", Res.string.people_more)
  map.put("people_more_details", Res.string.people_more_details)
  map.put("people_move_to_trash", Res.string.people_move_to_trash)
  map.put("people_name", Res.string.people_name)
  map.put("people_new_event", Res.string.people_new_event)
  map.put("people_no_contacts_found", Res.string.people_no_contacts_found)
  map.put("people_no_past_events", Res.string.people_no_past_events)
  map.put("people_notes", Res.string.people_notes)
  map.put("people_nothing_planned_with", Res.string.people_nothing_planned_with)
  map.put("people_nothing_planned_with_them", Res.string.people_nothing_planned_with_them)
  map.put("people_open", Res.string.people_open)
  map.put("people_past", Res.string.people_past)
  map.put("people_placeholder_address", Res.string.people_placeholder_address)
  map.put("people_placeholder_company", Res.string.people_placeholder_company)
  map.put("people_placeholder_custom", Res.string.people_placeholder_custom)
  map.put("people_placeholder_phone_number", Res.string.people_placeholder_phone_number)
  map.put("people_placeholder_relationship", Res.string.people_placeholder_relationship)
  map.put("people_placeholder_role", Res.string.people_placeholder_role)
  map.put("people_remove_icon", Res.string.people_remove_icon)
  map.put("people_remove_photo", Res.string.people_remove_photo)
  map.put("people_show_all_count", Res.string.people_show_all_count)
  map.put("people_show_fewer", Res.string.people_show_fewer)
  map.put("people_untitled_event", Res.string.people_untitled_event)
  map.put("people_upcoming", Res.string.people_upcoming)
  map.put("people_write_anything_about", Res.string.people_write_anything_about)
  map.put("people_write_anything_about_them", Res.string.people_write_anything_about_them)
  map.put("people_write_email", Res.string.people_write_email)
  map.put("property_add_people", Res.string.property_add_people)
  map.put("property_empty", Res.string.property_empty)
  map.put("property_type_checkbox", Res.string.property_type_checkbox)
  map.put("property_type_date", Res.string.property_type_date)
  map.put("property_type_description", Res.string.property_type_description)
}
