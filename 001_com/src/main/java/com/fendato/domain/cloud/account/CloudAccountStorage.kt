/*
 * Suspend contract for saving a cloud session token, master key, private key and email, with
 * nullable getters and a clearAll.
 */
package com.fendato.domain.cloud.account

interface CloudAccountStorage {
    suspend fun saveSessionToken(sessionToken: String)
    suspend fun getSessionToken(): String?
    suspend fun saveMasterKey(masterKey: ByteArray)
    suspend fun getMasterKey(): ByteArray?
    suspend fun savePrivateKey(privateKey: ByteArray)
    suspend fun getPrivateKey(): ByteArray?
    suspend fun saveEmail(email: String)
    suspend fun getEmail(): String?
    suspend fun clearAll()
}
