/*
 * Holds the self-host setup screen's icon slots as composable lambdas kept in object fields, so
 * each is built once and callers reuse the same instance. The passphrase and address copy icons
 * share one drawable and differ only in their content descriptions.
 */
package com.fendato.presentation.settings.selfhost

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.selfhost_copy_address
import fendato.shared.generated.resources.selfhost_copy_passphrase
import fendato.shared.generated.resources.selfhost_generate_new_passphrase
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

object ComposableSingletonsSelfHostSetupScreenKt {
  /**
   * Regenerate icon at 20dp, tinted onSurface at 60% alpha; its content description is resolved
   * through stringResource each time it is composed.
   */
  internal val generateNewPassphraseIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(Res.drawable.refresh_cw),
      contentDescription = stringResource(Res.string.selfhost_generate_new_passphrase),
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
  }

  /**
   * Does nothing, for slots where a composable parameter is required but nothing should render.
   */
  internal val emptyContent: @Composable () -> Unit = {}

  /**
   * Its content description is what lets accessibility services tell this button apart from the
   * address copy button, since both draw the same image.
   */
  internal val copyPassphraseIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(Res.drawable.copy),
      contentDescription = stringResource(Res.string.selfhost_copy_passphrase),
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
  }

  internal val copyAddressIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(Res.drawable.copy),
      contentDescription = stringResource(Res.string.selfhost_copy_address),
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
  }
}
