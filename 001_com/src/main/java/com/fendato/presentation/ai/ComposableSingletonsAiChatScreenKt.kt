/*
 * Holds composable lambdas for the AI chat screen as fields of a single object. Each lambda is
 * therefore created once, and the same instance is passed on every recomposition.
 */
package com.fendato.presentation.ai

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.ai.chat.ThinkingIndicator

public object ComposableSingletonsAiChatScreen {
  /**
   * Object holding all the lambda expressions of various composables
   */
  internal val thinkingIndicatorItem: @Composable LazyItemScope.() -> Unit = { ThinkingIndicator() }

  /**
   * Draws a 20 dp icon tinted with the theme's primary color. Its contentDescription is null, so
   * accessibility services treat it as decorative.
   */
  internal val autoAwesomeIcon: @Composable () -> Unit = {
    Icon(
      	imageVector = Icons.Default.AutoAwesome,
      	contentDescription = null,
      	modifier = Modifier.size(20.dp),
      	tint = MaterialTheme.colorScheme.primary,
      )
  }
}
