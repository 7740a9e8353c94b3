package com.fendato.domain.movie

import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieNamedLogo
import com.fendato.domain.model.allProviders
import com.fendato.domain.util.media.WebImageFetcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Most images copied at the same time. */
private const val MOST_DOWNLOADS_AT_ONCE = 6

/**
 * Copies every image this title needs into the media folder.
 *
 * Each one that saved successfully has the file name it was saved under put in
 * its file-path field beside its URL. An image that failed to save gets no file path.
 */
suspend fun MovieDetails.withImagesSavedBy(
    webImageFetcher: WebImageFetcher
): MovieDetails {
    // A null watchProviders adds no logos.
    val allLogos: List<MovieNamedLogo> =
        productionCompanies +
            networks +
            (watchProviders?.allProviders ?: emptyList())

    // Every distinct web address used anywhere on this title.
    val addresses: List<String?> =
        listOf(posterUrl) +
            cast.map { it.photoUrl } +
            seasons.map { it.posterUrl } +
            allLogos.map { it.logoUrl }
    // Duplicates are dropped so that an address shared by several fields is fetched once, and
    // every field that uses it gets the same file name.
    val distinctImageUrls = addresses.filterNotNull().distinct()

    val savedFileNameByUrl = saveImagesIntoMedia(distinctImageUrls, webImageFetcher)

    /** The saved file an address was given, or null when it didn't save. */
    fun savedFileNameOf(url: String?): String? =
        url?.let { imageUrl -> savedFileNameByUrl[imageUrl] }

    fun List<MovieNamedLogo>.withSavedLogos() =
        map { namedLogo -> namedLogo.copy(logoFilePath = savedFileNameOf(namedLogo.logoUrl)) }

    // An address with no entry in the map gives a null file path, including one that was never fetched.
    return copy(
        posterFilePath = savedFileNameOf(posterUrl),

        cast = cast.map { castMember ->
            castMember.copy(photoFilePath = savedFileNameOf(castMember.photoUrl))
        },

        productionCompanies = productionCompanies.withSavedLogos(),
        networks = networks.withSavedLogos(),

        seasons = seasons.map { season ->
            season.copy(posterFilePath = savedFileNameOf(season.posterUrl))
        },

        watchProviders = watchProviders?.let { streamingPlan ->
            streamingPlan.copy(
                stream = streamingPlan.stream.withSavedLogos(),
                rent = streamingPlan.rent.withSavedLogos(),
                buy = streamingPlan.buy.withSavedLogos()
            )
        }
    )
}

/**
 * Saves each image on its own, several at a time.
 *
 * The result lists only the files that saved. A failed image is simply left
 * out.
 */
private suspend fun saveImagesIntoMedia(
    imageUrls: List<String>,
    webImageFetcher: WebImageFetcher
): Map<String, String> = coroutineScope {
    // Every address gets its own coroutine straight away, but at most 6 of them fetch at once.
    val connections = Semaphore(permits = MOST_DOWNLOADS_AT_ONCE)
    imageUrls.map { imageUrl ->
        async {
            connections.withPermit {
                // A null from the fetcher becomes a null pair, which filterNotNull drops. That
                // address then has no entry, so its file path stays null. A thrown exception instead
                // cancels the other fetches and leaves this function.
                webImageFetcher.fetchIntoMedia(urlStr = imageUrl)?.let { savedImage ->
                    imageUrl to savedImage.localFileName
                }
            }
        }
    }.awaitAll().filterNotNull().toMap()
}
