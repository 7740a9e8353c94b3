/*
 * When AI is disabled, hides the chat overlay, leaves the AI chat screen if it is open, and clears
 * the chat; while AI is enabled nothing changes.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.navigation.Screen

internal suspend fun clearAiChatOnDisable(
    currentRoute: String?,
    navController: NavHostController,
    ragViewModel: RagViewModel,
    isAiDisabled: State<Boolean>,
    showAiChatOverlay: MutableState<Boolean>,
) {
    if (!isAiDisabled.value) return
    showAiChatOverlay.value = false
    // Pops only when the current route is the chat screen and the platform is not desktop, so no
    // other screen is pulled off the stack.
    if (!isDesktopPlatform() && currentRoute == Screen.AiChat.route) {
        navController.popBackStack()
    }
    ragViewModel.clearChat()
}
