/*
 * Exception with a fixed message about too many TMDB requests.
 */
package com.fendato.domain.movie

class TmdbTooManyRequestsException : Exception("Too many TMDB requests")
