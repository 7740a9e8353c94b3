package com.fendato.domain.cloud.api

/** The server could not be reached at all. */
class CloudServerUnreachableException : Exception("Could not reach the Fendato Cloud server")
