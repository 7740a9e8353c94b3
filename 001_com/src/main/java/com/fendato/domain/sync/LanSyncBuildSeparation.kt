/*
 * Debug builds get a separate sync port and discovery service type from release builds.
 */
package com.fendato.domain.sync

private const val DEBUG_BUILD_SYNC_PORT = 8081

fun defaultSyncPortFor(isDebugBuild: Boolean): Int =
    if (isDebugBuild) DEBUG_BUILD_SYNC_PORT else 8080

fun discoveryServiceTypeFor(isDebugBuild: Boolean): String =
    if (isDebugBuild) "_emberrdebug._tcp." else "_emberrsync._tcp."
