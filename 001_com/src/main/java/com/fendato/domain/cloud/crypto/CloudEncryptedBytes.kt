package com.fendato.domain.cloud.crypto

/** A cipher text together with the nonce it was encrypted with. */
class CloudEncryptedBytes(val cipherText: ByteArray, val nonce: ByteArray)
