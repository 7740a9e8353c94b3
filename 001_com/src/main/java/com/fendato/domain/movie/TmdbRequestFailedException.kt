/*
 * Exception carrying the numeric HTTP status code of a TMDB answer in its message.
 */
package com.fendato.domain.movie

import io.ktor.http.HttpStatusCode

class TmdbRequestFailedException(status: HttpStatusCode) :
    Exception("TMDB answered ${status.value}")
