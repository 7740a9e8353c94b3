package com.fendato.domain.cloud.api

/** Key-derivation parameters for the account password. */
class CloudPasswordParams(salt: ByteArray, memLimit: Long, opsLimit: Int) {
    /**
     * Held by reference, so changing the passed array changes this salt too.
     */
    val salt = salt
    val memLimit = memLimit
    val opsLimit = opsLimit
}
