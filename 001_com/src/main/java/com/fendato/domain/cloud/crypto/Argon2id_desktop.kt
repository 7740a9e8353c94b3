package com.fendato.domain.cloud.crypto

import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.sun.jna.Library
import com.sun.jna.Native
import java.lang.reflect.Proxy

fun runArgon2id(
    passwordBytes: ByteArray,
    salt: ByteArray,
    opsLimit: Int,
    memLimitBytes: Long,
    algorithm: Int,
    keySize: Int,
): ByteArray {
    val sodiumJna = LibsodiumInitializer.sodiumJna
    // The JNA proxy's handler exposes its native library, so crypto_pwhash can be called by name.
    val handler = Proxy.getInvocationHandler(sodiumJna) as Library.Handler
    val lib = handler.nativeLibrary
    // The memory limit is a size_t, so it must be passed as a Long where size_t is 8 bytes and as an Int otherwise.
    val memLimit: Any = if (Native.SIZE_T_SIZE == 8) memLimitBytes else memLimitBytes.toInt()
    val result = ByteArray(keySize)
    // Arguments follow crypto_pwhash's parameter order, with lengths and the ops limit passed as
    // Long.
    val res = lib.getFunction("crypto_pwhash").invokeInt(
        arrayOf(
            result,
            keySize.toLong(),
            passwordBytes,
            passwordBytes.size.toLong(),
            salt,
            opsLimit.toLong(),
            memLimit,
            algorithm,
        ),
    )
    // Any nonzero result throws IllegalStateException rather than returning the unfilled key.
    check(res == 0) { "Argon2id failed, most likely because there was not enough memory" }
    return result
}
