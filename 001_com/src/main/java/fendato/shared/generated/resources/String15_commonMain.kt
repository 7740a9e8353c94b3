package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1274770456)
internal val Res.string.movie_person_biography: StringResource by lazy { StringResource("string:movie_person_biography", "movie_person_biography", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44354, 42))) }

@delegate:ResourceContentHash(-461188932)
internal val Res.string.movie_person_birthplace: StringResource by lazy { StringResource("string:movie_person_birthplace", "movie_person_birthplace", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44397, 51))) }

@delegate:ResourceContentHash(-1569001065)
internal val Res.string.movie_person_born: StringResource by lazy { StringResource("string:movie_person_born", "movie_person_born", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44449, 33))) }

@delegate:ResourceContentHash(923878182)
internal val Res.string.movie_person_died: StringResource by lazy { StringResource("string:movie_person_died", "movie_person_died", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44483, 33))) }

@delegate:ResourceContentHash(-2077144155)
internal val Res.string.movie_person_known_for: StringResource by lazy { StringResource("string:movie_person_known_for", "movie_person_known_for", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44517, 42))) }

@delegate:ResourceContentHash(1714461542)
internal val Res.string.movie_read_on_tmdb: StringResource by lazy { StringResource("string:movie_read_on_tmdb", "movie_read_on_tmdb", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44560, 42))) }

@delegate:ResourceContentHash(-1884211023)
internal val Res.string.movie_refresh_details: StringResource by lazy { StringResource("string:movie_refresh_details", "movie_refresh_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44603, 49))) }

@delegate:ResourceContentHash(-1147218089)
internal val Res.string.movie_runtime: StringResource by lazy { StringResource("string:movie_runtime", "movie_runtime", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44653, 33))) }

@delegate:ResourceContentHash(-1497089528)
internal val Res.string.movie_runtime_hours: StringResource by lazy { StringResource("string:movie_runtime_hours", "movie_runtime_hours", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44687, 35))) }

@delegate:ResourceContentHash(-1998320193)
internal val Res.string.movie_runtime_hours_minutes: StringResource by lazy { StringResource("string:movie_runtime_hours_minutes", "movie_runtime_hours_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44723, 51))) }

@delegate:ResourceContentHash(-267398886)
internal val Res.string.movie_runtime_minutes: StringResource by lazy { StringResource("string:movie_runtime_minutes", "movie_runtime_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44775, 37))) }

@delegate:ResourceContentHash(1106068137)
internal val Res.string.movie_season_number: StringResource by lazy { StringResource("string:movie_season_number", "movie_season_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44884, 43))) }

@delegate:ResourceContentHash(-1151092665)
internal val Res.string.movie_season_short: StringResource by lazy { StringResource("string:movie_season_short", "movie_season_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44928, 34))) }

@delegate:ResourceContentHash(-1124912739)
internal val Res.string.movie_seasons: StringResource by lazy { StringResource("string:movie_seasons", "movie_seasons", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44963, 33))) }

@delegate:ResourceContentHash(-2109301035)
internal val Res.string.movie_show_episodes: StringResource by lazy { StringResource("string:movie_show_episodes", "movie_show_episodes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44997, 47))) }

@delegate:ResourceContentHash(-951582307)
internal val Res.string.movie_sort_title: StringResource by lazy { StringResource("string:movie_sort_title", "movie_sort_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45045, 32))) }

@delegate:ResourceContentHash(-1898878893)
internal val Res.string.movie_sort_year: StringResource by lazy { StringResource("string:movie_sort_year", "movie_sort_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45078, 31))) }

@delegate:ResourceContentHash(400057642)
internal val Res.string.movie_status: StringResource by lazy { StringResource("string:movie_status", "movie_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45110, 28))) }

@delegate:ResourceContentHash(-1001384061)
internal val Res.string.movie_tab_cast: StringResource by lazy { StringResource("string:movie_tab_cast", "movie_tab_cast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45139, 30))) }

@delegate:ResourceContentHash(-881578061)
internal val Res.string.movie_tab_more_like_this: StringResource by lazy { StringResource("string:movie_tab_more_like_this", "movie_tab_more_like_this", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45170, 52))) }

@delegate:ResourceContentHash(885092853)
internal val Res.string.movie_tab_overview: StringResource by lazy { StringResource("string:movie_tab_overview", "movie_tab_overview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45223, 38))) }

@delegate:ResourceContentHash(1392654921)
internal val Res.string.movie_tab_reviews: StringResource by lazy { StringResource("string:movie_tab_reviews", "movie_tab_reviews", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45262, 37))) }

@delegate:ResourceContentHash(1837841161)
internal val Res.string.movie_tmdb_rating: StringResource by lazy { StringResource("string:movie_tmdb_rating", "movie_tmdb_rating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45300, 41))) }

@delegate:ResourceContentHash(-681067174)
internal val Res.string.movie_too_many_requests: StringResource by lazy { StringResource("string:movie_too_many_requests", "movie_too_many_requests", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45342, 55))) }

@delegate:ResourceContentHash(-866692776)
internal val Res.string.movie_try_again: StringResource by lazy { StringResource("string:movie_try_again", "movie_try_again", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45398, 35))) }

@delegate:ResourceContentHash(559796747)
internal val Res.string.movie_watch_status_not_watched: StringResource by lazy { StringResource("string:movie_watch_status_not_watched", "movie_watch_status_not_watched", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45434, 54))) }

@delegate:ResourceContentHash(187178082)
internal val Res.string.movie_watch_status_watched: StringResource by lazy { StringResource("string:movie_watch_status_watched", "movie_watch_status_watched", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45489, 46))) }

@delegate:ResourceContentHash(2074393055)
internal val Res.string.movie_watch_status_watching: StringResource by lazy { StringResource("string:movie_watch_status_watching", "movie_watch_status_watching", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45536, 47))) }

@delegate:ResourceContentHash(1527387784)
internal val Res.string.movie_watchlist_add_filter: StringResource by lazy { StringResource("string:movie_watchlist_add_filter", "movie_watchlist_add_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45584, 50))) }

@delegate:ResourceContentHash(1131717225)
internal val Res.string.movie_watchlist_add_title: StringResource by lazy { StringResource("string:movie_watchlist_add_title", "movie_watchlist_add_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45635, 49))) }

@delegate:ResourceContentHash(705712926)
internal val Res.string.movie_watchlist_add_view: StringResource by lazy { StringResource("string:movie_watchlist_add_view", "movie_watchlist_add_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45685, 44))) }

@delegate:ResourceContentHash(44443979)
internal val Res.string.movie_watchlist_ascending: StringResource by lazy { StringResource("string:movie_watchlist_ascending", "movie_watchlist_ascending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45730, 45))) }

@delegate:ResourceContentHash(-1684202798)
internal val Res.string.movie_watchlist_chip_added_after: StringResource by lazy { StringResource("string:movie_watchlist_chip_added_after", "movie_watchlist_chip_added_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45776, 64))) }

@delegate:ResourceContentHash(1134662479)
internal val Res.string.movie_watchlist_chip_added_before: StringResource by lazy { StringResource("string:movie_watchlist_chip_added_before", "movie_watchlist_chip_added_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45841, 65))) }

@delegate:ResourceContentHash(-197123925)
internal val Res.string.movie_watchlist_chip_before: StringResource by lazy { StringResource("string:movie_watchlist_chip_before", "movie_watchlist_chip_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46039, 51))) }

@delegate:ResourceContentHash(2130565625)
internal val Res.string.movie_watchlist_chip_between: StringResource by lazy { StringResource("string:movie_watchlist_chip_between", "movie_watchlist_chip_between", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46091, 56))) }

@delegate:ResourceContentHash(-839632489)
internal val Res.string.movie_watchlist_chip_ended: StringResource by lazy { StringResource("string:movie_watchlist_chip_ended", "movie_watchlist_chip_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46148, 42))) }

@delegate:ResourceContentHash(-337735412)
internal val Res.string.movie_watchlist_chip_not: StringResource by lazy { StringResource("string:movie_watchlist_chip_not", "movie_watchlist_chip_not", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46191, 44))) }

@delegate:ResourceContentHash(-53638770)
internal val Res.string.movie_watchlist_chip_not_rated_yet: StringResource by lazy { StringResource("string:movie_watchlist_chip_not_rated_yet", "movie_watchlist_chip_not_rated_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46236, 62))) }

@delegate:ResourceContentHash(-1803023161)
internal val Res.string.movie_watchlist_chip_only: StringResource by lazy { StringResource("string:movie_watchlist_chip_only", "movie_watchlist_chip_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46299, 45))) }

@delegate:ResourceContentHash(-1530249598)
internal val Res.string.movie_watchlist_chip_or_later: StringResource by lazy { StringResource("string:movie_watchlist_chip_or_later", "movie_watchlist_chip_or_later", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46345, 57))) }

@delegate:ResourceContentHash(347758618)
internal val Res.string.movie_watchlist_chip_over: StringResource by lazy { StringResource("string:movie_watchlist_chip_over", "movie_watchlist_chip_over", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46403, 45))) }

@delegate:ResourceContentHash(-1723104269)
internal val Res.string.movie_watchlist_chip_stars_and_up: StringResource by lazy { StringResource("string:movie_watchlist_chip_stars_and_up", "movie_watchlist_chip_stars_and_up", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46541, 57))) }

@delegate:ResourceContentHash(2093502210)
internal val Res.string.movie_watchlist_chip_still_airing: StringResource by lazy { StringResource("string:movie_watchlist_chip_still_airing", "movie_watchlist_chip_still_airing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46599, 57))) }

@delegate:ResourceContentHash(1618097995)
internal val Res.string.movie_watchlist_chip_tmdb_at_least: StringResource by lazy { StringResource("string:movie_watchlist_chip_tmdb_at_least", "movie_watchlist_chip_tmdb_at_least", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46657, 66))) }

@delegate:ResourceContentHash(-1772336616)
internal val Res.string.movie_watchlist_chip_tmdb_up_to: StringResource by lazy { StringResource("string:movie_watchlist_chip_tmdb_up_to", "movie_watchlist_chip_tmdb_up_to", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46724, 59))) }

@delegate:ResourceContentHash(1380492184)
internal val Res.string.movie_watchlist_chip_under: StringResource by lazy { StringResource("string:movie_watchlist_chip_under", "movie_watchlist_chip_under", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46784, 50))) }

@delegate:ResourceContentHash(24745934)
internal val Res.string.movie_watchlist_chip_up_to_stars: StringResource by lazy { StringResource("string:movie_watchlist_chip_up_to_stars", "movie_watchlist_chip_up_to_stars", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46835, 56))) }

@delegate:ResourceContentHash(1956727935)
internal val Res.string.movie_watchlist_clear_filters: StringResource by lazy { StringResource("string:movie_watchlist_clear_filters", "movie_watchlist_clear_filters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46892, 57))) }

@InternalResourceApi
internal fun _collectCommonMainString15Resources(map: MutableMap<String, StringResource>) {
  map.put("movie_person_biography", Res.string.movie_person_biography)
  map.put("movie_person_birthplace", Res.string.movie_person_birthplace)
  map.put("movie_person_born", Res.string.movie_person_born)
  map.put("movie_person_died", Res.string.movie_person_died)
  map.put("movie_person_known_for", Res.string.movie_person_known_for)
  map.put("movie_read_on_tmdb", Res.string.movie_read_on_tmdb)
  map.put("movie_refresh_details", Res.string.movie_refresh_details)
  map.put("movie_runtime", Res.string.movie_runtime)
  map.put("movie_runtime_hours", Res.string.movie_runtime_hours)
  map.put("movie_runtime_hours_minutes", Res.string.movie_runtime_hours_minutes)
  map.put("movie_runtime_minutes", Res.string.movie_runtime_minutes)
  map.put("movie_season_number", Res.string.movie_season_number)
  map.put("movie_season_short", Res.string.movie_season_short)
  map.put("movie_seasons", Res.string.movie_seasons)
  map.put("movie_show_episodes", Res.string.movie_show_episodes)
  map.put("movie_sort_title", Res.string.movie_sort_title)
  map.put("movie_sort_year", Res.string.movie_sort_year)
  map.put("movie_status", Res.string.movie_status)
  map.put("movie_tab_cast", Res.string.movie_tab_cast)
  map.put("movie_tab_more_like_this", Res.string.movie_tab_more_like_this)
  map.put("movie_tab_overview", Res.string.movie_tab_overview)
  map.put("movie_tab_reviews", Res.string.movie_tab_reviews)
  map.put("movie_tmdb_rating", Res.string.movie_tmdb_rating)
  map.put("movie_too_many_requests", Res.string.movie_too_many_requests)
  map.put("movie_try_again", Res.string.movie_try_again)
  map.put("movie_watch_status_not_watched", Res.string.movie_watch_status_not_watched)
  map.put("movie_watch_status_watched", Res.string.movie_watch_status_watched)
  map.put("movie_watch_status_watching", Res.string.movie_watch_status_watching)
  map.put("movie_watchlist_add_filter", Res.string.movie_watchlist_add_filter)
  map.put("movie_watchlist_add_title", Res.string.movie_watchlist_add_title)
  map.put("movie_watchlist_add_view", Res.string.movie_watchlist_add_view)
  map.put("movie_watchlist_ascending", Res.string.movie_watchlist_ascending)
  map.put("movie_watchlist_chip_added_after", Res.string.movie_watchlist_chip_added_after)
  map.put("movie_watchlist_chip_added_before", Res.string.movie_watchlist_chip_added_before)
  map.put("movie_watchlist_chip_before", Res.string.movie_watchlist_chip_before)
  map.put("movie_watchlist_chip_between", Res.string.movie_watchlist_chip_between)
  map.put("movie_watchlist_chip_ended", Res.string.movie_watchlist_chip_ended)
  map.put("movie_watchlist_chip_not", Res.string.movie_watchlist_chip_not)
  map.put("movie_watchlist_chip_not_rated_yet", Res.string.movie_watchlist_chip_not_rated_yet)
  map.put("movie_watchlist_chip_only", Res.string.movie_watchlist_chip_only)
  map.put("movie_watchlist_chip_or_later", Res.string.movie_watchlist_chip_or_later)
  map.put("movie_watchlist_chip_over", Res.string.movie_watchlist_chip_over)
  map.put("movie_watchlist_chip_stars_and_up", Res.string.movie_watchlist_chip_stars_and_up)
  map.put("movie_watchlist_chip_still_airing", Res.string.movie_watchlist_chip_still_airing)
  map.put("movie_watchlist_chip_tmdb_at_least", Res.string.movie_watchlist_chip_tmdb_at_least)
  map.put("movie_watchlist_chip_tmdb_up_to", Res.string.movie_watchlist_chip_tmdb_up_to)
  map.put("movie_watchlist_chip_under", Res.string.movie_watchlist_chip_under)
  map.put("movie_watchlist_chip_up_to_stars", Res.string.movie_watchlist_chip_up_to_stars)
  map.put("movie_watchlist_clear_filters", Res.string.movie_watchlist_clear_filters)
}
