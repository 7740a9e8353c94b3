package com.fendato.domain.util.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * A permission coordinator that always reports granted and requests nothing.
 */
@Composable
fun rememberAppPermissionCoordinator(): AppPermissionCoordinator =
    remember {
        // Remembered so recomposition keeps the same coordinator, which reports every permission
        // granted and never prompts.
        object : AppPermissionCoordinator {
            override fun isGranted(permission: AppPermission): Boolean = true
            override fun request(permission: AppPermission) = Unit
        }
    }
