package com.fendato.domain.selfhost.crypto

/** A just-created vault: its key and the locked form to store on the server. */
class NewVault(
    val vaultKey: ByteArray,
    val vaultJsonBytes: ByteArray,
)
