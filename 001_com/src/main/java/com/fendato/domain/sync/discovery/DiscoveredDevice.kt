/*
 * One found peer: its name, plus the IP address and port to reach it.
 */
package com.fendato.domain.sync.discovery

data class DiscoveredDevice(
    val deviceName: String,
    val ipAddress: String,
    val port: Int
)
