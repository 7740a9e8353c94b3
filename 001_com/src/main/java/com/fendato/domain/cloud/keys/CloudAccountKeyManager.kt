/*
 * Builds and unlocks a key hierarchy for a cloud account around a random 32-byte master key. The
 * master key is wrapped twice, once by a key derived from the password and once by a random
 * recovery key. The master key in turn wraps the recovery key and a key pair's secret key. Signup
 * creates every wrapping at once, and a password change reuses createKeysForNewPassword with the
 * existing master key. Each unlock method reverses one wrapping with the same associated-data
 * label the matching encrypt used.
 */
package com.fendato.domain.cloud.keys

import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.crypto.CloudDecryptionException

class CloudAccountKeyManager(
    private val cloudCrypto: CloudCrypto,
) {
    suspend fun createKeysForSignup(password: String): CloudSignupKeys {
        // The master key and recovery key are independent random values. The recovery key is
        // returned in plaintext so it can be handed to the user.
        val masterKey = cloudCrypto.randomBytes(32)
        val recoveryKey = cloudCrypto.randomBytes(32)
        val keyPair = cloudCrypto.newKeyPair()

        // Signup goes through the same path as a password change, so the salt, limits and wrapped
        // master key are built and stored the same way in both cases.
        val passwordCreation = createKeysForNewPassword(password, masterKey)
        val passwordKeys = passwordCreation.passwordKeys

        // The master key and recovery key wrap each other. The recovery key can recover the master
        // key, and the master key lets readRecoveryKey reveal the recovery key again later.
        val encryptedMasterKeyWithRecoveryKey = cloudCrypto.encrypt(
            plainText = masterKey,
            key = recoveryKey,
            associatedData = MASTER_KEY_LOCKED_BY_RECOVERY_KEY.encodeToByteArray(),
        )

        val encryptedRecoveryKeyWithMasterKey = cloudCrypto.encrypt(
            plainText = recoveryKey,
            key = masterKey,
            associatedData = RECOVERY_KEY_LOCKED_BY_MASTER_KEY.encodeToByteArray(),
        )

        val encryptedPrivateKeyWithMasterKey = cloudCrypto.encrypt(
            plainText = keyPair.secretKey,
            key = masterKey,
            associatedData = PRIVATE_KEY_LOCKED_BY_MASTER_KEY.encodeToByteArray(),
        )

        // These arguments are positional, so their order must match the CloudAccountKeys
        // constructor. Several are ByteArray, so a swapped pair would still compile.
        val accountKeys = CloudAccountKeys(
            passwordKeys.salt,
            passwordKeys.memLimit,
            passwordKeys.opsLimit,
            passwordKeys.encryptedMasterKey,
            passwordKeys.encryptedMasterKeyNonce,
            encryptedMasterKeyWithRecoveryKey.cipherText,
            encryptedMasterKeyWithRecoveryKey.nonce,
            encryptedRecoveryKeyWithMasterKey.cipherText,
            encryptedRecoveryKeyWithMasterKey.nonce,
            keyPair.publicKey,
            encryptedPrivateKeyWithMasterKey.cipherText,
            encryptedPrivateKeyWithMasterKey.nonce,
        )

        // The result holds the storable encrypted record next to the plaintext master, private and
        // recovery keys.
        return CloudSignupKeys(
            accountKeys = accountKeys,
            loginKey = passwordCreation.loginKey,
            masterKey = masterKey,
            privateKey = keyPair.secretKey,
            recoveryKey = recoveryKey,
        )
    }

    suspend fun createKeysForNewPassword(
        newPassword: String,
        masterKey: ByteArray,
    ): CloudNewPasswordKeys {
        // A fresh salt is drawn on every call, so the same password yields a different password
        // key after each change.
        val salt = cloudCrypto.randomBytes(SALT_SIZE)

        val key = derivePasswordKey(
            password = newPassword,
            salt = salt,
            memLimit = DEFAULT_MEM_LIMIT_BYTES,
            opsLimit = DEFAULT_OPS_LIMIT,
        )

        val encryptedMasterKey = cloudCrypto.encrypt(
            plainText = masterKey,
            key = key,
            associatedData = MASTER_KEY_LOCKED_BY_PASSWORD_KEY.encodeToByteArray(),
        )

        // The memory and ops limits are stored with the salt so the password key can be derived
        // again from this record alone.
        val passwordKeys = CloudPasswordKeys(
            salt = salt,
            memLimit = DEFAULT_MEM_LIMIT_BYTES,
            opsLimit = DEFAULT_OPS_LIMIT,
            encryptedMasterKey = encryptedMasterKey.cipherText,
            encryptedMasterKeyNonce = encryptedMasterKey.nonce,
        )

        // The login key is derived from the password key rather than the raw password, so the
        // value used for login differs from the key that unwraps the master key.
        val loginKey = deriveLoginKey(key)

        return CloudNewPasswordKeys(
            passwordKeys = passwordKeys,
            loginKey = loginKey,
        )
    }

    /**
     * The same password, salt, memLimit and opsLimit reproduce the same key. Callers unlocking an
     * account pass the values stored in CloudAccountKeys.
     */
    suspend fun derivePasswordKey(
        password: String,
        salt: ByteArray,
        memLimit: Long,
        opsLimit: Int,
    ): ByteArray {
        return cloudCrypto.deriveKeyFromPassword(
            password = password,
            salt = salt,
            memLimitBytes = memLimit,
            opsLimit = opsLimit,
        )
    }

    /**
     * The sub-key uses fixed parameters: id 1, context "loginctx" and a size of 32 bytes.
     */
    suspend fun deriveLoginKey(passwordKey: ByteArray): ByteArray {
        return cloudCrypto.deriveSubKey(
            key = passwordKey,
            subKeyId = LOGIN_KEY_ID,
            context = LOGIN_KEY_CONTEXT,
            subKeySize = LOGIN_KEY_SIZE,
        )
    }

    suspend fun unlockMasterKeyWithPasswordKey(
        passwordKey: ByteArray,
        accountKeys: CloudAccountKeys,
    ): ByteArray {
        try {
            return cloudCrypto.decrypt(
                cipherText = accountKeys.encryptedMasterKey,
                nonce = accountKeys.encryptedMasterKeyNonce,
                key = passwordKey,
                associatedData = MASTER_KEY_LOCKED_BY_PASSWORD_KEY.encodeToByteArray(),
            )
        } catch (cause: CloudDecryptionException) {
            throw IncorrectCloudPasswordException(cause)
        }
    }

    suspend fun unlockMasterKeyWithRecoveryKey(
        recoveryKey: ByteArray,
        recoveryKeys: CloudRecoveryKeys,
    ): ByteArray {
        try {
            return cloudCrypto.decrypt(
                cipherText = recoveryKeys.masterKeyEncryptedWithRecoveryKey,
                nonce = recoveryKeys.masterKeyEncryptedWithRecoveryKeyNonce,
                key = recoveryKey,
                associatedData = MASTER_KEY_LOCKED_BY_RECOVERY_KEY.encodeToByteArray(),
            )
        } catch (cause: CloudDecryptionException) {
            throw IncorrectRecoveryKeyException(cause)
        }
    }

    suspend fun unlockPrivateKey(
        masterKey: ByteArray,
        encryptedPrivateKey: ByteArray,
        encryptedPrivateKeyNonce: ByteArray,
    ): ByteArray {
        // No translation is done here, so a CloudDecryptionException from a wrong master key
        // reaches the caller unchanged.
        return cloudCrypto.decrypt(
            cipherText = encryptedPrivateKey,
            nonce = encryptedPrivateKeyNonce,
            key = masterKey,
            associatedData = PRIVATE_KEY_LOCKED_BY_MASTER_KEY.encodeToByteArray(),
        )
    }

    suspend fun readRecoveryKey(
        masterKey: ByteArray,
        accountKeys: CloudAccountKeys,
    ): ByteArray {
        return cloudCrypto.decrypt(
            cipherText = accountKeys.recoveryKeyEncryptedWithMasterKey,
            nonce = accountKeys.recoveryKeyEncryptedWithMasterKeyNonce,
            key = masterKey,
            associatedData = RECOVERY_KEY_LOCKED_BY_MASTER_KEY.encodeToByteArray(),
        )
    }

    companion object {
        const val SALT_SIZE = 16

        // 64 MiB
        const val DEFAULT_MEM_LIMIT_BYTES = 67108864L

        const val DEFAULT_OPS_LIMIT = 3

        private const val LOGIN_KEY_ID = 1
        private const val LOGIN_KEY_CONTEXT = "loginctx"
        private const val LOGIN_KEY_SIZE = 32

        /**
         * Each wrapped slot has its own label. The label passed to encrypt and to the matching
         * decrypt must stay identical, so editing one would affect records already stored under
         * it.
         */
        private const val MASTER_KEY_LOCKED_BY_PASSWORD_KEY =
            "fendato-cloud:v1:lock:master:password"

        private const val MASTER_KEY_LOCKED_BY_RECOVERY_KEY =
            "fendato-cloud:v1:lock:master:recovery"

        private const val RECOVERY_KEY_LOCKED_BY_MASTER_KEY =
            "fendato-cloud:v1:lock:recovery:master"

        private const val PRIVATE_KEY_LOCKED_BY_MASTER_KEY =
            "fendato-cloud:v1:lock:private:master"
    }
}
