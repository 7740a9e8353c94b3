package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1789795092)
internal val Res.string.message_sync_waiting_for_mobile_data: StringResource by lazy { StringResource("string:message_sync_waiting_for_mobile_data", "message_sync_waiting_for_mobile_data", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38468, 84))) }

@delegate:ResourceContentHash(288896231)
internal val Res.string.message_sync_waiting_for_network: StringResource by lazy { StringResource("string:message_sync_waiting_for_network", "message_sync_waiting_for_network", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38553, 72))) }

@delegate:ResourceContentHash(1361973973)
internal val Res.string.message_sync_waiting_for_wifi: StringResource by lazy { StringResource("string:message_sync_waiting_for_wifi", "message_sync_waiting_for_wifi", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38626, 65))) }

@delegate:ResourceContentHash(-1038567500)
internal val Res.string.message_unknown_error: StringResource by lazy { StringResource("string:message_unknown_error", "message_unknown_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38692, 49))) }

@delegate:ResourceContentHash(2020641484)
internal val Res.string.message_unlock_credentials_description: StringResource by lazy { StringResource("string:message_unlock_credentials_description", "message_unlock_credentials_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38742, 86))) }

@delegate:ResourceContentHash(-635881370)
internal val Res.string.message_unlock_credentials_title: StringResource by lazy { StringResource("string:message_unlock_credentials_title", "message_unlock_credentials_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38829, 64))) }

@delegate:ResourceContentHash(-1995718558)
internal val Res.string.message_webdav_needs_https: StringResource by lazy { StringResource("string:message_webdav_needs_https", "message_webdav_needs_https", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38894, 58))) }

@delegate:ResourceContentHash(-1062964416)
internal val Res.string.message_webdav_not_a_url: StringResource by lazy { StringResource("string:message_webdav_not_a_url", "message_webdav_not_a_url", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38953, 56))) }

@delegate:ResourceContentHash(416323796)
internal val Res.string.movie_change_title: StringResource by lazy { StringResource("string:movie_change_title", "movie_change_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39010, 34))) }

@delegate:ResourceContentHash(1114829837)
internal val Res.string.movie_couldnt_find_on_tmdb: StringResource by lazy { StringResource("string:movie_couldnt_find_on_tmdb", "movie_couldnt_find_on_tmdb", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39045, 62))) }

@delegate:ResourceContentHash(664059929)
internal val Res.string.movie_couldnt_find_title_toast: StringResource by lazy { StringResource("string:movie_couldnt_find_title_toast", "movie_couldnt_find_title_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39108, 70))) }

@delegate:ResourceContentHash(1688090610)
internal val Res.string.movie_couldnt_load_title_toast: StringResource by lazy { StringResource("string:movie_couldnt_load_title_toast", "movie_couldnt_load_title_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39179, 70))) }

@delegate:ResourceContentHash(-442685685)
internal val Res.string.movie_date_added: StringResource by lazy { StringResource("string:movie_date_added", "movie_date_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39250, 40))) }

@delegate:ResourceContentHash(-1185448794)
internal val Res.string.movie_delete_block: StringResource by lazy { StringResource("string:movie_delete_block", "movie_delete_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39291, 42))) }

@delegate:ResourceContentHash(-1796895296)
internal val Res.string.movie_episode_short: StringResource by lazy { StringResource("string:movie_episode_short", "movie_episode_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39334, 47))) }

@delegate:ResourceContentHash(-1954670033)
internal val Res.string.movie_filter_condition_after: StringResource by lazy { StringResource("string:movie_filter_condition_after", "movie_filter_condition_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39382, 68))) }

@delegate:ResourceContentHash(263053103)
internal val Res.string.movie_filter_condition_at_least: StringResource by lazy { StringResource("string:movie_filter_condition_at_least", "movie_filter_condition_at_least", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39451, 75))) }

@delegate:ResourceContentHash(1604080774)
internal val Res.string.movie_filter_condition_at_most: StringResource by lazy { StringResource("string:movie_filter_condition_at_most", "movie_filter_condition_at_most", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39527, 70))) }

@delegate:ResourceContentHash(2107606894)
internal val Res.string.movie_filter_condition_before: StringResource by lazy { StringResource("string:movie_filter_condition_before", "movie_filter_condition_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39598, 69))) }

@delegate:ResourceContentHash(-1402631249)
internal val Res.string.movie_filter_condition_between: StringResource by lazy { StringResource("string:movie_filter_condition_between", "movie_filter_condition_between", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39668, 70))) }

@delegate:ResourceContentHash(-1233188191)
internal val Res.string.movie_filter_condition_ended: StringResource by lazy { StringResource("string:movie_filter_condition_ended", "movie_filter_condition_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39739, 68))) }

@delegate:ResourceContentHash(1293302543)
internal val Res.string.movie_filter_condition_has_any_of: StringResource by lazy { StringResource("string:movie_filter_condition_has_any_of", "movie_filter_condition_has_any_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39808, 77))) }

@delegate:ResourceContentHash(-1523454751)
internal val Res.string.movie_filter_condition_has_none_of: StringResource by lazy { StringResource("string:movie_filter_condition_has_none_of", "movie_filter_condition_has_none_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39886, 82))) }

@delegate:ResourceContentHash(913054835)
internal val Res.string.movie_filter_condition_is: StringResource by lazy { StringResource("string:movie_filter_condition_is", "movie_filter_condition_is", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39969, 61))) }

@delegate:ResourceContentHash(-816740450)
internal val Res.string.movie_filter_condition_is_any_of: StringResource by lazy { StringResource("string:movie_filter_condition_is_any_of", "movie_filter_condition_is_any_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40031, 76))) }

@delegate:ResourceContentHash(1360007734)
internal val Res.string.movie_filter_condition_longer_than: StringResource by lazy { StringResource("string:movie_filter_condition_longer_than", "movie_filter_condition_longer_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40108, 82))) }

@delegate:ResourceContentHash(860653086)
internal val Res.string.movie_filter_condition_not_rated_yet: StringResource by lazy { StringResource("string:movie_filter_condition_not_rated_yet", "movie_filter_condition_not_rated_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40191, 84))) }

@delegate:ResourceContentHash(1071735253)
internal val Res.string.movie_filter_condition_on_or_after: StringResource by lazy { StringResource("string:movie_filter_condition_on_or_after", "movie_filter_condition_on_or_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40276, 82))) }

@delegate:ResourceContentHash(-641670687)
internal val Res.string.movie_filter_condition_shorter_than: StringResource by lazy { StringResource("string:movie_filter_condition_shorter_than", "movie_filter_condition_shorter_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40359, 83))) }

@delegate:ResourceContentHash(1647681773)
internal val Res.string.movie_filter_condition_still_airing: StringResource by lazy { StringResource("string:movie_filter_condition_still_airing", "movie_filter_condition_still_airing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40443, 83))) }

@delegate:ResourceContentHash(-843771499)
internal val Res.string.movie_filter_condition_within_the_past: StringResource by lazy { StringResource("string:movie_filter_condition_within_the_past", "movie_filter_condition_within_the_past", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40527, 90))) }

@delegate:ResourceContentHash(1922718000)
internal val Res.string.movie_filter_release_date: StringResource by lazy { StringResource("string:movie_filter_release_date", "movie_filter_release_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40618, 61))) }

@delegate:ResourceContentHash(-15106937)
internal val Res.string.movie_filter_show_status: StringResource by lazy { StringResource("string:movie_filter_show_status", "movie_filter_show_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40680, 56))) }

@delegate:ResourceContentHash(-1660235680)
internal val Res.string.movie_filter_type: StringResource by lazy { StringResource("string:movie_filter_type", "movie_filter_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40737, 41))) }

@delegate:ResourceContentHash(-920280440)
internal val Res.string.movie_genre: StringResource by lazy { StringResource("string:movie_genre", "movie_genre", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40779, 27))) }

@delegate:ResourceContentHash(-2023432018)
internal val Res.string.movie_hide_episodes: StringResource by lazy { StringResource("string:movie_hide_episodes", "movie_hide_episodes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40807, 47))) }

@delegate:ResourceContentHash(582015840)
internal val Res.string.movie_kind_movie: StringResource by lazy { StringResource("string:movie_kind_movie", "movie_kind_movie", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40855, 40))) }

@delegate:ResourceContentHash(252141977)
internal val Res.string.movie_kind_movies: StringResource by lazy { StringResource("string:movie_kind_movies", "movie_kind_movies", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40896, 41))) }

@delegate:ResourceContentHash(-757013413)
internal val Res.string.movie_kind_show: StringResource by lazy { StringResource("string:movie_kind_show", "movie_kind_show", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40938, 35))) }

@delegate:ResourceContentHash(885615484)
internal val Res.string.movie_kind_shows: StringResource by lazy { StringResource("string:movie_kind_shows", "movie_kind_shows", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40974, 40))) }

@delegate:ResourceContentHash(-1158602129)
internal val Res.string.movie_latest_episode: StringResource by lazy { StringResource("string:movie_latest_episode", "movie_latest_episode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41015, 48))) }

@delegate:ResourceContentHash(-885924650)
internal val Res.string.movie_loading: StringResource by lazy { StringResource("string:movie_loading", "movie_loading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41064, 33))) }

@delegate:ResourceContentHash(-392899097)
internal val Res.string.movie_needs_internet_to_load: StringResource by lazy { StringResource("string:movie_needs_internet_to_load", "movie_needs_internet_to_load", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41098, 68))) }

@delegate:ResourceContentHash(102853535)
internal val Res.string.movie_next_episode: StringResource by lazy { StringResource("string:movie_next_episode", "movie_next_episode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41167, 42))) }

@delegate:ResourceContentHash(-1792862443)
internal val Res.string.movie_no_episodes_yet: StringResource by lazy { StringResource("string:movie_no_episodes_yet", "movie_no_episodes_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41210, 49))) }

@delegate:ResourceContentHash(-1325182796)
internal val Res.string.movie_no_reviews_yet: StringResource by lazy { StringResource("string:movie_no_reviews_yet", "movie_no_reviews_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41260, 48))) }

@delegate:ResourceContentHash(525141067)
internal val Res.string.movie_no_similar_titles_yet: StringResource by lazy { StringResource("string:movie_no_similar_titles_yet", "movie_no_similar_titles_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41309, 63))) }

@delegate:ResourceContentHash(-186597911)
internal val Res.string.movie_out_of_ten: StringResource by lazy { StringResource("string:movie_out_of_ten", "movie_out_of_ten", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41373, 40))) }

@delegate:ResourceContentHash(104090058)
internal val Res.string.movie_person_best_known_for: StringResource by lazy { StringResource("string:movie_person_best_known_for", "movie_person_best_known_for", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41414, 63))) }

@InternalResourceApi
internal fun _collectCommonMainString14Resources(map: MutableMap<String, StringResource>) {
  map.put("message_sync_waiting_for_mobile_data", Res.string.message_sync_waiting_for_mobile_data)
  map.put("message_sync_waiting_for_network", Res.string.message_sync_waiting_for_network)
  map.put("message_sync_waiting_for_wifi", Res.string.message_sync_waiting_for_wifi)
  map.put("message_unknown_error", Res.string.message_unknown_error)
  map.put("message_unlock_credentials_description", Res.string.message_unlock_credentials_description)
  map.put("message_unlock_credentials_title", Res.string.message_unlock_credentials_title)
  map.put("message_webdav_needs_https", Res.string.message_webdav_needs_https)
  map.put("message_webdav_not_a_url", Res.string.message_webdav_not_a_url)
  map.put("movie_change_title", Res.string.movie_change_title)
  map.put("movie_couldnt_find_on_tmdb", Res.string.movie_couldnt_find_on_tmdb)
  map.put("movie_couldnt_find_title_toast", Res.string.movie_couldnt_find_title_toast)
  map.put("movie_couldnt_load_title_toast", Res.string.movie_couldnt_load_title_toast)
  map.put("movie_date_added", Res.string.movie_date_added)
  map.put("movie_delete_block", Res.string.movie_delete_block)
  map.put("movie_episode_short", Res.string.movie_episode_short)
  map.put("movie_filter_condition_after", Res.string.movie_filter_condition_after)
  map.put("movie_filter_condition_at_least", Res.string.movie_filter_condition_at_least)
  map.put("movie_filter_condition_at_most", Res.string.movie_filter_condition_at_most)
  map.put("movie_filter_condition_before", Res.string.movie_filter_condition_before)
  map.put("movie_filter_condition_between", Res.string.movie_filter_condition_between)
  map.put("movie_filter_condition_ended", Res.string.movie_filter_condition_ended)
  map.put("movie_filter_condition_has_any_of", Res.string.movie_filter_condition_has_any_of)
  map.put("movie_filter_condition_has_none_of", Res.string.movie_filter_condition_has_none_of)
  map.put("movie_filter_condition_is", Res.string.movie_filter_condition_is)
  map.put("movie_filter_condition_is_any_of", Res.string.movie_filter_condition_is_any_of)
  map.put("movie_filter_condition_longer_than", Res.string.movie_filter_condition_longer_than)
  map.put("movie_filter_condition_not_rated_yet", Res.string.movie_filter_condition_not_rated_yet)
  map.put("movie_filter_condition_on_or_after", Res.string.movie_filter_condition_on_or_after)
  map.put("movie_filter_condition_shorter_than", Res.string.movie_filter_condition_shorter_than)
  map.put("movie_filter_condition_still_airing", Res.string.movie_filter_condition_still_airing)
  map.put("movie_filter_condition_within_the_past", Res.string.movie_filter_condition_within_the_past)
  map.put("movie_filter_release_date", Res.string.movie_filter_release_date)
  map.put("movie_filter_show_status", Res.string.movie_filter_show_status)
  map.put("movie_filter_type", Res.string.movie_filter_type)
  map.put("movie_genre", Res.string.movie_genre)
  map.put("movie_hide_episodes", Res.string.movie_hide_episodes)
  map.put("movie_kind_movie", Res.string.movie_kind_movie)
  map.put("movie_kind_movies", Res.string.movie_kind_movies)
  map.put("movie_kind_show", Res.string.movie_kind_show)
  map.put("movie_kind_shows", Res.string.movie_kind_shows)
  map.put("movie_latest_episode", Res.string.movie_latest_episode)
  map.put("movie_loading", Res.string.movie_loading)
  map.put("movie_needs_internet_to_load", Res.string.movie_needs_internet_to_load)
  map.put("movie_next_episode", Res.string.movie_next_episode)
  map.put("movie_no_episodes_yet", Res.string.movie_no_episodes_yet)
  map.put("movie_no_reviews_yet", Res.string.movie_no_reviews_yet)
  map.put("movie_no_similar_titles_yet", Res.string.movie_no_similar_titles_yet)
  map.put("movie_out_of_ten", Res.string.movie_out_of_ten)
  map.put("movie_person_best_known_for", Res.string.movie_person_best_known_for)
}
