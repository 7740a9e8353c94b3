package com.fendato.domain.movie

/**
 * Orders season episodes by episode number ascending, lowest first.
 */
class TmdbReplyReaderSeasonEpisodesComparator : Comparator<TmdbSeasonEpisode> {
    override fun compare(a: TmdbSeasonEpisode, b: TmdbSeasonEpisode): Int =
        compareValues(a.episodeNumber, b.episodeNumber)
}
