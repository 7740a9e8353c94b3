package com.fendato.domain.cloud.api

/** A signed object-storage transfer was refused with a non-success HTTP status. */
class CloudBlobTransferException(val httpStatus: Int) :
    Exception("Fendato Cloud storage refused the transfer (HTTP $httpStatus)")
