/*
 * Desktop device name: fixed prefix plus os.name, cut to the cap.
 */
package com.fendato.domain.cloud.account

@Suppress("FunctionName")
internal fun cloudDeviceName(): String =
    "Fendato Desktop (${System.getProperty("os.name")})".take(MAX_CLOUD_DEVICE_NAME_LENGTH)
