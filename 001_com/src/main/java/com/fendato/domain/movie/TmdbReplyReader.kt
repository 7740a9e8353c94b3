/*
 * Turns TMDB JSON reply text into the app's search, movie, show, person, season, review and extras
 * models. Each public method decodes the text with one shared lenient Json instance into a reply
 * type. It then maps the fields through private helpers. These fill blank text from an English
 * translation, pick a rating or watch providers for a region, rank trailers, and join image paths
 * to a sized base address. The only state is that base address, read from settings once on first
 * use, so the methods can be called in any order.
 */
package com.fendato.domain.movie

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.MovieCastMember
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieEpisode
import com.fendato.domain.model.MovieEpisodeSummary
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MovieNamedLogo
import com.fendato.domain.model.MoviePerson
import com.fendato.domain.model.MoviePersonRole
import com.fendato.domain.model.MovieReview
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.MovieSeason
import com.fendato.domain.model.MovieTitleExtras
import com.fendato.domain.model.MovieTrailer
import com.fendato.domain.model.MovieWatchProviders

import kotlinx.datetime.LocalDate
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Reads TMDB JSON replies into app models.
 */
object TmdbReplyReader {

    /** Skips unknown keys and coerces invalid values to the property defaults. */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /**
     * Keeps only items whose media type maps to a movie or show and whose shown title is not
     * blank, then applies the limit, so mostResults counts kept items. A negative limit makes take
     * throw, and malformed text makes decodeFromString throw; nothing here catches either.
     */
    fun searchResultsFrom(
        replyText: String,
        mostResults: Int,
    ): List<MovieSearchResult> {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbSearchReply>(replyText)
        return reply.results
            .mapNotNull { item ->
                movieKindOf(item.mediaType)?.let { kind ->
                    item.toSearchResult(kind, posterAddress = POSTER_SMALL)
                }
            }
            .take(mostResults)
    }

    /**
     * The title falls back from the localized title to the English translation, then to the
     * original title. yearText is the first four characters of the release date, so "2019-10-04"
     * gives "2019" and a blank date gives "". language only steers trailer choice, while region
     * picks the age rating and the watch providers.
     */
    fun movieDetailsFrom(
        replyText: String,
        language: String,
        region: String,
    ): MovieDetails {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbMovieReply>(replyText)
        // Null when the reply has no English translation; each use then falls back to an empty
        // string through orEmpty.
        val english = reply.translations.englishData()

        // A runtime, budget or revenue of zero becomes null. The average rating is dropped when
        // there are no votes, so an unrated film does not show 0. Directors are crew whose job is
        // exactly "Director", with repeated names kept once. The IMDb id prefers the top-level
        // field over externalIds.
        return MovieDetails(
            tmdbId = reply.id,
            kind = MovieKind.MOVIE,
            title = reply.title.ifBlank { english?.title.orEmpty() }.ifBlank { reply.originalTitle },
            yearText = reply.releaseDate.take(4),
            tagline = reply.tagline.ifBlank { english?.tagline.orEmpty() },
            overview = reply.overview.ifBlank { english?.overview.orEmpty() },
            runtimeMinutes = reply.runtime?.takeIf { it > 0 },
            ageRating = ratingForRegion(region) { reply.movieCertificationFor(it) },
            tmdbRating = reply.voteAverage.takeIf { reply.voteCount > 0 },
            genres = reply.genres.map { it.name }.filter { it.isNotBlank() },
            creditLabel = "Director",
            language = languageNameOf(reply.originalLanguage, reply.spokenLanguages),
            creditNames = reply.credits.crew
                .filter { it.job == "Director" }
                .map { it.name }
                .distinct(),
            countries = reply.productionCountries.map { it.name }.filter { it.isNotBlank() },
            releaseDate = dateOrNull(reply.releaseDate),
            posterUrl = reply.posterPath?.let { POSTER_LARGE + it },
            homepage = reply.homepage,
            cast = reply.credits.castFrom(),
            trailer = reply.videos.trailerFrom(language),
            imdbId = reply.imdbId.ifBlank { reply.externalIds.imdbId },
            instagramHandle = reply.externalIds.instagramId,
            facebookHandle = reply.externalIds.facebookId,
            xHandle = reply.externalIds.twitterId,
            collectionName = reply.collection?.name.orEmpty(),
            budgetDollars = reply.budget.takeIf { it > 0 },
            revenueDollars = reply.revenue.takeIf { it > 0 },
            productionStatus = reply.status,
            productionCompanies = reply.productionCompanies.namedLogosFrom(),
            keywords = reply.keywords.keywords.map { it.name }.filter { it.isNotBlank() },
            watchProviders = reply.watchProviders.watchProvidersFrom(region),
        )
    }

    /**
     * The runtime comes from the first entry of episodeRunTime, else from the last aired episode,
     * and zero becomes null. Unlike movies, the IMDb id comes only from externalIds, and keywords
     * are read from the `results` list, not from `keywords`.
     */
    fun showDetailsFrom(
        replyText: String,
        language: String,
        region: String,
    ): MovieDetails {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbShowReply>(replyText)
        val english = reply.translations.englishData()

        // Seasons keep reply order and use the season poster size. The next and last episode
        // summaries are null when the reply has no such episode, or when it lacks a season or
        // episode number.
        return MovieDetails(
            tmdbId = reply.id,
            kind = MovieKind.SHOW,
            title = reply.name.ifBlank { english?.name.orEmpty() }.ifBlank { reply.originalName },
            yearText = reply.showYearText(),
            tagline = reply.tagline.ifBlank { english?.tagline.orEmpty() },
            overview = reply.overview.ifBlank { english?.overview.orEmpty() },
            runtimeMinutes = (reply.episodeRunTime.firstOrNull() ?: reply.lastEpisodeToAir?.runtime)
                ?.takeIf { it > 0 },
            seasonCount = reply.numberOfSeasons?.takeIf { it > 0 },
            episodeCount = reply.numberOfEpisodes?.takeIf { it > 0 },
            ageRating = ratingForRegion(region) { reply.showCertificationFor(it) },
            tmdbRating = reply.voteAverage.takeIf { reply.voteCount > 0 },
            genres = reply.genres.map { it.name }.filter { it.isNotBlank() },
            creditLabel = "Created by",
            language = languageNameOf(reply.originalLanguage, reply.spokenLanguages),
            creditNames = reply.createdBy.map { it.name }.filter { it.isNotBlank() },
            countries = reply.productionCountries.map { it.name }.filter { it.isNotBlank() },
            releaseDate = dateOrNull(reply.firstAirDate),
            posterUrl = reply.posterPath?.let { POSTER_LARGE + it },
            homepage = reply.homepage,
            cast = reply.credits.castFrom(),
            trailer = reply.videos.trailerFrom(language),
            imdbId = reply.externalIds.imdbId,
            instagramHandle = reply.externalIds.instagramId,
            facebookHandle = reply.externalIds.facebookId,
            xHandle = reply.externalIds.twitterId,
            productionStatus = reply.status,
            productionCompanies = reply.productionCompanies.namedLogosFrom(),
            networks = reply.networks.namedLogosFrom(),
            seasons = reply.seasons.map { season ->
                MovieSeason(
                    number = season.seasonNumber,
                    name = season.name,
                    episodeCount = season.episodeCount?.takeIf { it > 0 },
                    airDate = dateOrNull(season.airDate),
                    posterUrl = season.posterPath?.let { POSTER_SEASON + it },
                )
            },
            nextEpisode = reply.nextEpisodeToAir?.toEpisodeSummary(),
            lastEpisode = reply.lastEpisodeToAir?.toEpisodeSummary(),
            keywords = reply.keywords.results.map { it.name }.filter { it.isNotBlank() },
            watchProviders = reply.watchProviders.watchProvidersFrom(region),
        )
    }

    /**
     * Fills a blank biography from the English translation, and caps the roles at mostRoles after
     * rolesFrom has filtered, deduplicated and sorted them.
     */
    fun personFrom(replyText: String, mostRoles: Int): MoviePerson {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbPersonReply>(replyText)
        return MoviePerson(
            tmdbId = reply.id,
            name = reply.name,
            knownFor = reply.knownForDepartment,
            birthday = dateOrNull(reply.birthday),
            deathday = dateOrNull(reply.deathday),
            placeOfBirth = reply.placeOfBirth,
            biography = reply.biography.ifBlank {
                reply.translations.englishData()?.biography.orEmpty()
            },
            photoUrl = reply.profilePath?.let { POSTER_PROFILE + it },
            imdbId = reply.imdbId.ifBlank { reply.externalIds.imdbId },
            instagramHandle = reply.externalIds.instagramId,
            facebookHandle = reply.externalIds.facebookId,
            xHandle = reply.externalIds.twitterId,
            roles = reply.combinedCredits.rolesFrom(mostRoles),
        )
    }

    /**
     * Recommendations come before similar titles. distinctBy keeps the first item for each id, so
     * a title in both lists stays in its recommendation position. Every item takes the caller's
     * kind, items with a blank title are dropped, and the limit is applied last.
     */
    fun titleExtrasFrom(
        replyText: String,
        kind: MovieKind,
        mostSimilarTitles: Int,
    ): MovieTitleExtras {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbTitleExtrasReply>(replyText)
        val similar = (reply.recommendations.results + reply.similar.results)
            .distinctBy { it.id }
            .mapNotNull { similarItem ->
                similarItem.toSearchResult(kind, posterAddress = POSTER_MEDIUM)
            }
            .take(mostSimilarTitles)
        return MovieTitleExtras(similarTitles = similar, reviews = reply.reviews.reviewsOf())
    }

    /**
     * Gives the same filtering and author fallback as the reviews inside titleExtrasFrom, because
     * both go through reviewsOf.
     */
    fun reviewsFrom(replyText: String): List<MovieReview> {
        return this@TmdbReplyReader.json
            .decodeFromString<TmdbReviewList>(replyText)
            .reviewsOf()
    }

    /**
     * Windows line breaks become "\n" and the text is trimmed, and a review that is empty after
     * this is dropped. The author falls back from the display name to author to username. The date
     * uses the first ten characters of createdAt, so "2021-03-05T10:00:00.000Z" gives
     * "2021-03-05", and an unparsable value gives null.
     */
    private fun TmdbReviewList.reviewsOf(): List<MovieReview> {
        return results.mapNotNull { review ->
            val content = review.content.replace("\r\n", "\n").trim()
            if (content.isEmpty()) {
                null
            } else {
                MovieReview(
                    author = review.authorDetails.name.ifBlank { review.author }
                        .ifBlank { review.authorDetails.username },
                    text = content,
                    link = review.url,
                    ratingOutOfTen = review.authorDetails.rating,
                    writtenOn = dateOrNull(review.createdAt.take(10)),
                )
            }
        }
    }

    /**
     * Sorted by episode number; the sort is stable, so episodes with equal numbers keep their
     * reply order.
     */
    fun seasonEpisodesFrom(replyText: String): List<MovieEpisode> {
        val reply = this@TmdbReplyReader.json.decodeFromString<TmdbSeasonReply>(replyText)
        return reply.episodes
            .sortedBy { it.episodeNumber }
            .map { episode ->
                MovieEpisode(
                    number = episode.episodeNumber,
                    name = episode.name,
                    airDate = dateOrNull(episode.airDate),
                    runtimeMinutes = episode.runtime?.takeIf { it > 0 },
                    overview = episode.overview,
                    stillUrl = episode.stillPath?.let { POSTER_STILL + it },
                )
            }
    }

    /**
     * Cast credits are paired with the character and crew credits with the job. Cast comes first,
     * so when distinctBy keeps the first pair for each media type and id, an acting role wins over
     * a crew job on the same title. Credits with any genre id in talkAndNewsGenreIds are removed.
     * Newest years come first, and the limit counts only credits that toRole keeps.
     */
    private fun TmdbCombinedCredits.rolesFrom(mostRoles: Int): List<MoviePersonRole> {
        return (cast.map { it to it.character } + crew.map { it to it.job })
            .filter { (credit, _) -> credit.genreIds.none { it in talkAndNewsGenreIds } }
            .distinctBy { (credit, _) -> credit.mediaType to credit.id }
            .sortedWith(
                compareByDescending<Pair<TmdbPersonCredit, String>> {
                    // A credit with no date gets Int.MAX_VALUE, so it sorts before every dated
                    // credit in this descending order.
                    it.first.date?.year ?: Int.MAX_VALUE
                },
            )
            .mapNotNull { (credit, role) -> credit.toRole(role) }
            .take(mostRoles)
    }

    /**
     * Returns null for a media type other than movie or tv, or for a blank shown title. Movies use
     * title and releaseDate, while shows use name and firstAirDate.
     */
    private fun TmdbPersonCredit.toRole(role: String): MoviePersonRole? {
        val kind = movieKindOf(mediaType) ?: return null
        val shownTitle = if (kind == MovieKind.MOVIE) title else name
        if (shownTitle.isBlank()) return null
        val date = if (kind == MovieKind.MOVIE) releaseDate else firstAirDate
        return MoviePersonRole(
            tmdbId = id,
            kind = kind,
            title = shownTitle,
            yearText = date.take(4),
            roleName = role,
            posterUrl = posterPath?.let { POSTER_MEDIUM + it },
        )
    }

    private fun movieKindOf(mediaType: String): MovieKind? {
        return when (mediaType) {
            "movie" -> MovieKind.MOVIE
            "tv" -> MovieKind.SHOW
            else -> null
        }
    }

    /**
     * posterAddress lets each caller choose the image size: small for search and medium for
     * similar titles. The rating is kept only when voteCount is above zero.
     */
    private fun TmdbSearchItem.toSearchResult(
        kind: MovieKind,
        posterAddress: String,
    ): MovieSearchResult? {
        val shownTitle = if (kind == MovieKind.MOVIE) title else name
        if (shownTitle.isBlank()) return null
        val date = if (kind == MovieKind.MOVIE) releaseDate else firstAirDate
        return MovieSearchResult(
            tmdbId = id,
            kind = kind,
            title = shownTitle,
            yearText = date.take(4),
            tmdbRating = voteAverage.takeIf { voteCount > 0 },
            posterUrl = posterPath?.let { posterAddress + it },
        )
    }

    /**
     * For example, a first air date of "2008-01-20" and a last of "2013-09-29" on an ended show
     * give "2008 - 2013". An equal end year gives "2008", and a show still in production gives
     * "2008 - Present". A blank start gives "" even when the end year is known.
     */
    private fun TmdbShowReply.showYearText(): String {
        val startYear = firstAirDate.take(4)
        val endYear = lastAirDate.take(4)
        val stillAiring = inProduction || status in stillAiringShowStatuses
        return when {
            startYear.isBlank() -> ""
            stillAiring -> "$startYear - Present"
            endYear.isNotBlank() && endYear != startYear -> "$startYear - $endYear"
            else -> startYear
        }
    }

    /**
     * Tries the region in upper case, then "US"; distinct avoids asking for US twice. Region "de"
     * tries "DE" then "US", and a blank region tries "" then "US". When neither region has a
     * rating, the result is an empty string.
     */
    private fun ratingForRegion(region: String, ratingIn: (String) -> String?): String {
        val regions = listOf(region.uppercase(), "US").distinct()
        return regions.firstNotNullOfOrNull(ratingIn).orEmpty()
    }

    /**
     * Looks only at the first entry for the country and returns its first non-empty trimmed
     * certification, or null when none has text.
     */
    private fun TmdbMovieReply.movieCertificationFor(code: String): String? {
        return releaseDates.results
            .firstOrNull { it.countryCode == code }
            ?.releaseDates
            ?.map { it.certification.trim() }
            ?.firstOrNull { it.isNotEmpty() }
    }

    /**
     * Reads the first entry for the country and turns a rating that is blank after trimming into
     * null, so ratingForRegion moves on to the next region.
     */
    private fun TmdbShowReply.showCertificationFor(code: String): String? {
        return contentRatings.results
            .firstOrNull { it.countryCode == code }
            ?.rating
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * For example, "fr" with a spoken-language entry named "French" gives "French". A code that is
     * not listed, or has a blank English name, gives "FR".
     */
    private fun languageNameOf(languageCode: String, spoken: List<TmdbSpokenLanguage>): String {
        return spoken
            .firstOrNull { it.code == languageCode }
            ?.englishName
            ?.takeIf { it.isNotBlank() }
            ?: languageCode.uppercase()
    }

    /**
     * Keeps the first ten cast members by billing order and links each one to its person id for
     * later lookups.
     */
    private fun TmdbCredits.castFrom(): List<MovieCastMember> {
        return cast
            .sortedBy { it.order }
            .take(10)
            .map { member ->
                MovieCastMember(
                    name = member.name,
                    character = member.character,
                    photoUrl = member.profilePath?.let { POSTER_CAST + it },
                    personId = member.id,
                )
            }
    }

    /**
     * Only YouTube videos with a non-blank key and a type in trailerTypesInOrder qualify. They are
     * ranked by their type's position in that list, then by language rank, then official before
     * unofficial, because false sorts ahead of true. Returns null when nothing qualifies.
     */
    private fun TmdbVideos.trailerFrom(language: String): MovieTrailer? {
        return results
            .filter { it.site == "YouTube" && it.key.isNotBlank() && it.type in trailerTypesInOrder }
            .sortedWith(
                compareBy<TmdbVideo> { trailerTypesInOrder.indexOf(it.type) }
                    .thenBy { it.languageCode.languageRankOf(language) }
                    .thenBy { !it.official },
            )
            .firstOrNull()
            ?.let { MovieTrailer(youtubeKey = it.key, name = it.name) }
    }

    /**
     * Ranks the requested language 0, English 1, no language 2 and any other language 3. When the
     * request is "en", English already matches the first case and takes 0.
     */
    private fun String?.languageRankOf(language: String): Int {
        return when {
            this == language -> 0
            this == "en" -> 1
            isNullOrBlank() -> 2
            else -> 3
        }
    }

    /**
     * Drops companies with blank names. A company without a logo path keeps a null logoUrl rather
     * than being removed.
     */
    private fun List<TmdbCompany>.namedLogosFrom(): List<MovieNamedLogo> {
        return this
            .filter { it.name.isNotBlank() }
            .map { company ->
                MovieNamedLogo(
                    name = company.name,
                    logoUrl = company.logoPath?.let { POSTER_LOGO + it.pngPathOf() },
                )
            }
    }

    /**
     * Swaps only a trailing ".svg", in any letter case, so "/x.SVG" becomes "/x.png" and every
     * other path is returned unchanged.
     */
    private fun String.pngPathOf(): String {
        return if (endsWith(".svg", ignoreCase = true)) {
            dropLast(".svg".length) + ".png"
        } else {
            this
        }
    }

    /**
     * Only a blank region falls back to US. A region that the reply does not list gives null,
     * unlike ratingForRegion, which tries US next.
     */
    private fun TmdbWatchProviders.watchProvidersFrom(region: String): MovieWatchProviders? {
        val countryCode = region.uppercase().ifBlank { "US" }
        val forRegion = results[countryCode] ?: return null
        return MovieWatchProviders(
            link = forRegion.link,
            stream = forRegion.flatrate.providerLogosFrom(),
            rent = forRegion.rent.providerLogosFrom(),
            buy = forRegion.buy.providerLogosFrom(),
        )
    }

    /**
     * Drops providers with blank names, then orders the rest by ascending displayPriority.
     */
    private fun List<TmdbProvider>.providerLogosFrom(): List<MovieNamedLogo> {
        return this
            .filter { it.name.isNotBlank() }
            .sortedBy { it.displayPriority }
            .map { provider ->
                MovieNamedLogo(
                    name = provider.name,
                    logoUrl = provider.logoPath?.let { POSTER_PROVIDER + it },
                )
            }
    }

    /**
     * A `return null` inside the argument list ends the function before the summary is built
     * whenever either number is missing.
     */
    private fun TmdbEpisode.toEpisodeSummary(): MovieEpisodeSummary? {
        return MovieEpisodeSummary(
            seasonNumber = seasonNumber ?: return null,
            episodeNumber = episodeNumber ?: return null,
            name = name,
            airDate = dateOrNull(airDate),
        )
    }

    /**
     * LocalDate.parse accepts ISO dates such as "2020-02-29". A blank string, or one it rejects
     * (for example "2020-13-01"), gives null instead of an exception.
     */
    private fun dateOrNull(text: String): LocalDate? {
        return try {
            if (text.isBlank()) null else LocalDate.parse(text)
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    /** Prefers the en-US translation, then any English one. */
    private fun TmdbTranslations.englishData(): TmdbTranslationData? {
        // Returns the data of the chosen translation, or null when the list has no English entry.
        return (
            translations.firstOrNull { it.languageCode == "en" && it.countryCode == "US" }
                ?: translations.firstOrNull { it.languageCode == "en" }
            )?.data
    }
}

/** Where the images the replies name are served from (a setting, read once). */
private val imageAddress: String by lazy { SettingsManager().getMovieImageAddress().trimEnd('/') }

/**
 * Each getter builds its string on every access, but imageAddress is computed only once. The
 * trailing slashes trimmed from the base leave a single slash before "/t/p".
 */
private val POSTER_SMALL get() = "$imageAddress/t/p/w154"
private val POSTER_MEDIUM get() = "$imageAddress/t/p/w342"
private val POSTER_LARGE get() = "$imageAddress/t/p/w500"
private val POSTER_PROFILE get() = "$imageAddress/t/p/h632"
private val POSTER_STILL get() = "$imageAddress/t/p/w300"
private val POSTER_SEASON get() = "$imageAddress/t/p/w342"
private val POSTER_CAST get() = "$imageAddress/t/p/w185"
private val POSTER_PROVIDER get() = "$imageAddress/t/p/w92"
private val POSTER_LOGO get() = "$imageAddress/t/p/w185"
