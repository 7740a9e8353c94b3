package com.fendato.domain.cloud.sync

/**
 * Thrown when an item's key can't be opened because its parent's key is missing.
 */
class CloudKeyNotFoundException :
    Exception("An item's key could not be opened because its parent's key is missing")
