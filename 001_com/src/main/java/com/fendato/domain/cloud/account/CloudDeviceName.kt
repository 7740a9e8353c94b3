/*
 * Caps the length of cloud device names at 100 characters.
 */
package com.fendato.domain.cloud.account

internal const val MAX_CLOUD_DEVICE_NAME_LENGTH = 100

