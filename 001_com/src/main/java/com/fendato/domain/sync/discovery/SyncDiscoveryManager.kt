/*
 * Declares start and stop pairs for broadcasting and scanning, with found devices held in a
 * StateFlow.
 */
package com.fendato.domain.sync.discovery

import kotlinx.coroutines.flow.StateFlow

interface SyncDiscoveryManager {
    val discoveredDevices: StateFlow<List<DiscoveredDevice>>
    fun startBroadcasting(port: Int, deviceName: String)
    fun stopBroadcasting()
    fun startScanning()
    fun stopScanning()
}
