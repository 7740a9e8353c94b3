/*
 * Abstracts asking whether the device is currently on a metered network.
 */
package com.fendato.domain.selfhost.sync

interface MeteredNetworkChecker {
    fun isOnMeteredNetwork(): Boolean
}
