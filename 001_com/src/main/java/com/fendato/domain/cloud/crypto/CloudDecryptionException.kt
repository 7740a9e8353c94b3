package com.fendato.domain.cloud.crypto

/**
 * A wrong key, wrong associated data and damaged bytes all end in the same failure, so this exception
 * does not tell them apart.
 */
class CloudDecryptionException(cause: Throwable? = null) :
    Exception("Could not decrypt: wrong key, wrong associated data or damaged bytes", cause)
