/*
 * Pairs a CloudMediaLockPlace with a file name; as a plain class, two instances are equal only if
 * they are the same object.
 */
package com.fendato.domain.cloud.sync

class CloudMediaLockToAdd(val place: CloudMediaLockPlace, val fileName: String)
