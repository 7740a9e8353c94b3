package com.fendato.domain.cloud.crypto

/** A public key with its secret key. */
class CloudKeyPair(val publicKey: ByteArray, val secretKey: ByteArray)
