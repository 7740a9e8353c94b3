/*
 * Shows the interface scale percentage in a native toast, loading the localized text inside a
 * coroutine so that callers that are not suspending can trigger it.
 */
package com.fendato.presentation.settings

import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.settings_interface_scale_toast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

/** Shows a native toast with the given interface scale percentage. */
fun showInterfaceScaleToast(percent: Int) {
    interfaceScaleToastScope.launch {
        showNativeToast(getString(Res.string.settings_interface_scale_toast, percent))
    }
}

/**
 * Private to this file and cancelled nowhere in it, so a launched toast keeps running after its
 * caller is gone.
 */
private val interfaceScaleToastScope = MainScope()
