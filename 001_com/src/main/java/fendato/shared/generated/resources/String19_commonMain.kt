package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1829221151)
internal val Res.string.people_edit_company: StringResource by lazy { StringResource("string:people_edit_company", "people_edit_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55826, 43))) }

@delegate:ResourceContentHash(-1525255797)
internal val Res.string.people_edit_custom: StringResource by lazy { StringResource("string:people_edit_custom", "people_edit_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55870, 42))) }

@delegate:ResourceContentHash(368463903)
internal val Res.string.people_edit_email: StringResource by lazy { StringResource("string:people_edit_email", "people_edit_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55913, 41))) }

@delegate:ResourceContentHash(-933981873)
internal val Res.string.people_edit_phone: StringResource by lazy { StringResource("string:people_edit_phone", "people_edit_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55955, 41))) }

@delegate:ResourceContentHash(454829249)
internal val Res.string.people_edit_relationship: StringResource by lazy { StringResource("string:people_edit_relationship", "people_edit_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55997, 56))) }

@delegate:ResourceContentHash(-1085993586)
internal val Res.string.people_edit_role: StringResource by lazy { StringResource("string:people_edit_role", "people_edit_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56054, 36))) }

@delegate:ResourceContentHash(-916931911)
internal val Res.string.people_edit_social: StringResource by lazy { StringResource("string:people_edit_social", "people_edit_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56091, 42))) }

@delegate:ResourceContentHash(1862946412)
internal val Res.string.people_edit_website: StringResource by lazy { StringResource("string:people_edit_website", "people_edit_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56134, 43))) }

@delegate:ResourceContentHash(-1091782755)
internal val Res.string.people_email: StringResource by lazy { StringResource("string:people_email", "people_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56178, 28))) }

@delegate:ResourceContentHash(-1335662499)
internal val Res.string.people_event_with_names: StringResource by lazy { StringResource("string:people_event_with_names", "people_event_with_names", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56278, 43))) }

@delegate:ResourceContentHash(1972634204)
internal val Res.string.people_importing_contacts: StringResource by lazy { StringResource("string:people_importing_contacts", "people_importing_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56670, 61))) }

@delegate:ResourceContentHash(143404783)
internal val Res.string.people_importing_contacts_progress: StringResource by lazy { StringResource("string:people_importing_contacts_progress", "people_importing_contacts_progress", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56732, 90))) }

@delegate:ResourceContentHash(-2019700570)
internal val Res.string.people_message: StringResource by lazy { StringResource("string:people_message", "people_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56823, 34))) }

@delegate:ResourceContentHash(-496971163)
internal val Res.string.people_meta_last_seen: StringResource by lazy { StringResource("string:people_meta_last_seen", "people_meta_last_seen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56858, 49))) }

@delegate:ResourceContentHash(-1919283693)
internal val Res.string.people_meta_next: StringResource by lazy { StringResource("string:people_meta_next", "people_meta_next", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56908, 40))) }

@delegate:ResourceContentHash(-1695825890)
internal val Res.string.people_meta_next_and_last_seen: StringResource by lazy { StringResource("string:people_meta_next_and_last_seen", "people_meta_next_and_last_seen", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56949, 78))) }

@delegate:ResourceContentHash(477797552)
internal val Res.string.people_meta_no_events: StringResource by lazy { StringResource("string:people_meta_no_events", "people_meta_no_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57028, 41))) }

@delegate:ResourceContentHash(-851502515)
internal val Res.string.people_more: StringResource by lazy { StringResource("string:people_more", "people_more", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57070, 27))) }

@delegate:ResourceContentHash(-986973218)
internal val Res.string.people_more_details: StringResource by lazy { StringResource("string:people_more_details", "people_more_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57098, 43))) }

@delegate:ResourceContentHash(717871001)
internal val Res.string.people_move_to_trash: StringResource by lazy { StringResource("string:people_move_to_trash", "people_move_to_trash", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57142, 48))) }

@delegate:ResourceContentHash(1852480843)
internal val Res.string.people_name: StringResource by lazy { StringResource("string:people_name", "people_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57478, 27))) }

@delegate:ResourceContentHash(1603835763)
internal val Res.string.people_new_event: StringResource by lazy { StringResource("string:people_new_event", "people_new_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57506, 36))) }

@delegate:ResourceContentHash(880514335)
internal val Res.string.people_no_contacts_found: StringResource by lazy { StringResource("string:people_no_contacts_found", "people_no_contacts_found", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57543, 56))) }

@delegate:ResourceContentHash(1097970189)
internal val Res.string.people_no_past_events: StringResource by lazy { StringResource("string:people_no_past_events", "people_no_past_events", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57600, 49))) }

@delegate:ResourceContentHash(-1230237062)
internal val Res.string.people_notes: StringResource by lazy { StringResource("string:people_notes", "people_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57650, 28))) }

@delegate:ResourceContentHash(-524505739)
internal val Res.string.people_nothing_planned_with: StringResource by lazy { StringResource("string:people_nothing_planned_with", "people_nothing_planned_with", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57679, 71))) }

@delegate:ResourceContentHash(2058628458)
internal val Res.string.people_nothing_planned_with_them: StringResource by lazy { StringResource("string:people_nothing_planned_with_them", "people_nothing_planned_with_them", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57751, 76))) }

@delegate:ResourceContentHash(-967662237)
internal val Res.string.people_open: StringResource by lazy { StringResource("string:people_open", "people_open", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57828, 27))) }

@delegate:ResourceContentHash(533775968)
internal val Res.string.people_past: StringResource by lazy { StringResource("string:people_past", "people_past", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57856, 27))) }

@delegate:ResourceContentHash(-629500506)
internal val Res.string.people_placeholder_address: StringResource by lazy { StringResource("string:people_placeholder_address", "people_placeholder_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57884, 62))) }

@delegate:ResourceContentHash(1103779540)
internal val Res.string.people_placeholder_company: StringResource by lazy { StringResource("string:people_placeholder_company", "people_placeholder_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57947, 50))) }

@delegate:ResourceContentHash(-1740840270)
internal val Res.string.people_placeholder_custom: StringResource by lazy { StringResource("string:people_placeholder_custom", "people_placeholder_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57998, 45))) }

@delegate:ResourceContentHash(-1543864111)
internal val Res.string.people_placeholder_phone_number: StringResource by lazy { StringResource("string:people_placeholder_phone_number", "people_placeholder_phone_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58044, 55))) }

@delegate:ResourceContentHash(-1979222829)
internal val Res.string.people_placeholder_relationship: StringResource by lazy { StringResource("string:people_placeholder_relationship", "people_placeholder_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58100, 67))) }

@delegate:ResourceContentHash(-1571683282)
internal val Res.string.people_placeholder_role: StringResource by lazy { StringResource("string:people_placeholder_role", "people_placeholder_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58168, 51))) }

@delegate:ResourceContentHash(-130042431)
internal val Res.string.people_remove_icon: StringResource by lazy { StringResource("string:people_remove_icon", "people_remove_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58220, 42))) }

@delegate:ResourceContentHash(-514801792)
internal val Res.string.people_remove_photo: StringResource by lazy { StringResource("string:people_remove_photo", "people_remove_photo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58263, 43))) }

@delegate:ResourceContentHash(-162011101)
internal val Res.string.people_show_all_count: StringResource by lazy { StringResource("string:people_show_all_count", "people_show_all_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58307, 49))) }

@delegate:ResourceContentHash(35615692)
internal val Res.string.people_show_fewer: StringResource by lazy { StringResource("string:people_show_fewer", "people_show_fewer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58357, 41))) }

@delegate:ResourceContentHash(616656633)
internal val Res.string.people_untitled_event: StringResource by lazy { StringResource("string:people_untitled_event", "people_untitled_event", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58399, 49))) }

@delegate:ResourceContentHash(1760109332)
internal val Res.string.people_upcoming: StringResource by lazy { StringResource("string:people_upcoming", "people_upcoming", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58449, 35))) }

@delegate:ResourceContentHash(715438020)
internal val Res.string.people_write_anything_about: StringResource by lazy { StringResource("string:people_write_anything_about", "people_write_anything_about", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58485, 75))) }

@delegate:ResourceContentHash(1655211684)
internal val Res.string.people_write_anything_about_them: StringResource by lazy { StringResource("string:people_write_anything_about_them", "people_write_anything_about_them", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58561, 80))) }

@delegate:ResourceContentHash(-232627947)
internal val Res.string.people_write_email: StringResource by lazy { StringResource("string:people_write_email", "people_write_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58642, 42))) }

@delegate:ResourceContentHash(937692556)
internal val Res.string.property_add_people: StringResource by lazy { StringResource("string:property_add_people", "property_add_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58685, 43))) }

@delegate:ResourceContentHash(1567817267)
internal val Res.string.property_empty: StringResource by lazy { StringResource("string:property_empty", "property_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58729, 30))) }

@delegate:ResourceContentHash(1790322566)
internal val Res.string.property_type_checkbox: StringResource by lazy { StringResource("string:property_type_checkbox", "property_type_checkbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58760, 42))) }

@delegate:ResourceContentHash(1257893652)
internal val Res.string.property_type_date: StringResource by lazy { StringResource("string:property_type_date", "property_type_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58803, 34))) }

@delegate:ResourceContentHash(-813523298)
internal val Res.string.property_type_description: StringResource by lazy { StringResource("string:property_type_description", "property_type_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58838, 49))) }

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
