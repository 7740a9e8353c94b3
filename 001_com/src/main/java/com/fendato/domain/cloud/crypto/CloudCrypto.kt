package com.fendato.domain.cloud.crypto

import kotlinx.coroutines.sync.Mutex

/** Guards the one-time start of libsodium. */
private val libsodiumStartLock = Mutex()
