package com.fendato.domain.util.system

import androidx.compose.runtime.Stable

/**
 * Requests system permissions on demand, and reports whether each is currently granted. Obtained via
 * [rememberAppPermissionCoordinator].
 */
@Stable
interface AppPermissionCoordinator {

    /** Whether [permission] is currently granted. */
    fun isGranted(permission: AppPermission): Boolean

    /**
     * Requests [permission].
     */
    fun request(permission: AppPermission)
}
