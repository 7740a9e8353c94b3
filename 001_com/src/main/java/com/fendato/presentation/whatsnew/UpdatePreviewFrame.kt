/*
 * Draws scaled-down mock screens, such as for a what's-new page. UpdatePreviewFrame picks a
 * reference width for the platform and lays its content out at that width. It then shrinks the
 * local density so the result fits the real width. Last, it covers the content with a touch
 * blocker and removes its semantics. UpdatePreviewNoteTopButtons and UpdatePreviewKeyCaps are
 * static decorations: the buttons' click handlers do nothing, and the key caps only fade in and
 * out with isShown.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.fendatoBorder
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.whatsnew_preview_options
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Ratios are width divided by height and apply to the real frame size. On mobile, a 300.dp-wide
 * frame becomes 400.dp tall; on desktop, the frame is twice as wide as it is tall.
 */
private const val DESKTOP_PREVIEW_WIDTH_TO_HEIGHT_RATIO = 2f
private const val MOBILE_PREVIEW_WIDTH_TO_HEIGHT_RATIO = 0.75f

val UpdatePreviewShape = RoundedCornerShape(22.dp)

val UpdatePreviewNoteTopPadding = 20.dp

/**
 * Content is laid out as if the frame had this width; the real width divided by it gives the
 * density scale.
 */
private val DesktopPreviewDrawnWidth = 960.dp

private val MobilePreviewDrawnWidth = 360.dp

private val KeyCapShape = RoundedCornerShape(6.dp)

/**
 * Lays out [content] as if it were `360.dp` (mobile) or `960.dp` (desktop) wide and scales the
 * local density so the result fills the available width. The preview ignores touches and exposes
 * no semantics.
 */
@Composable
fun UpdatePreviewFrame(
  fitsContentHeight: Boolean = false,
  content: @Composable BoxScope.() -> Unit,
) {
  // Width and ratio use the same platform check, so desktop always pairs 960.dp with ratio 2 and
  // mobile pairs 360.dp with 0.75.
  val drawnWidth =
    if (isDesktopPlatform()) DesktopPreviewDrawnWidth else MobilePreviewDrawnWidth
  val widthToHeightRatio =
    if (isDesktopPlatform()) {
      DESKTOP_PREVIEW_WIDTH_TO_HEIGHT_RATIO
    } else {
      MOBILE_PREVIEW_WIDTH_TO_HEIGHT_RATIO
    }
  BoxWithConstraints(Modifier.fillMaxWidth()) {
    val screenDensity = LocalDensity.current
    // Dp divided by Dp gives a plain Float. For example, a 300.dp parent on mobile gives 300 / 360
    // ≈ 0.833, so content that is 360.dp wide spans exactly the real width.
    val scaleFromParent = maxWidth / drawnWidth
    // A new Density is built only when the screen density or the scale changes. fontScale is kept,
    // so the user's text size setting still applies on top of the scaled density.
    val localDensity = remember(screenDensity, scaleFromParent) {
      Density(
        density = screenDensity.density * scaleFromParent,
        fontScale = screenDensity.fontScale,
      )
    }
    Box(
      modifier =
        Modifier
          .fillMaxWidth()
          .then(
            if (fitsContentHeight) {
              Modifier
            } else {
              Modifier.aspectRatio(widthToHeightRatio)
            },
          )
          .clip(UpdatePreviewShape)
          .background(MaterialTheme.colorScheme.background)
          .fendatoBorder(UpdatePreviewShape)
          .clearAndSetSemantics { },
    ) {
      // Only the content sees the scaled density; the clip, border and touch blocker are measured
      // at the real screen density.
      CompositionLocalProvider(LocalDensity provides localDensity) {
        Box(
          modifier =
            Modifier
              .fillMaxWidth()
              .then(
                if (fitsContentHeight) {
                  Modifier
                } else {
                  Modifier.fillMaxHeight()
                },
              ),
        ) {
          content()
        }
      }
      // Declared after the content, so it sits on top and gets pointer events first.
      TouchBlocker()
    }
  }
}

@Composable
private fun BoxScope.TouchBlocker() {
  // matchParentSize takes the Box's size after the other children are measured, so the blocker
  // never enlarges the frame.
  Box(
    Modifier
      .matchParentSize()
      .pointerInput(Unit) {
        // Covers the preview content so it receives no pointer input.
      },
  )
}

@Composable
fun UpdatePreviewNoteTopButtons(modifier: Modifier = Modifier) {
  Row(
    modifier = modifier
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top,
  ) {
    // containerColor matches the frame background, and the empty onClick leaves the button without
    // any effect.
    TopBarIconButton(
      icon = painterResource(Res.drawable.chevron_left),
      contentDescription = stringResource(Res.string.common_back),
      containerColor = MaterialTheme.colorScheme.background,
      tint = MaterialTheme.colorScheme.primary,
      onClick = {},
    )
    TopBarIconButton(
      icon = painterResource(Res.drawable.ellipsis),
      contentDescription = stringResource(Res.string.whatsnew_preview_options),
      containerColor = MaterialTheme.colorScheme.background,
      tint = MaterialTheme.colorScheme.primary,
      onClick = {},
    )
  }
}

@Composable
fun UpdatePreviewKeyCaps(
  keys: List<String>,
  isShown: Boolean,
  modifier: Modifier = Modifier,
) {
  // Both fades last 200 ms, and the row stays composed until the fade-out ends.
  AnimatedVisibility(
    visible = isShown,
    modifier = modifier,
    enter = fadeIn(tween(200)),
    exit = fadeOut(tween(200)),
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(5.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // Keys appear in list order, 5.dp apart; an empty list gives an empty row.
      keys.forEach { key ->
        Text(
          text = key,
          modifier =
            Modifier
              .clip(KeyCapShape)
              .background(MaterialTheme.colorScheme.surface)
              .fendatoBorder(KeyCapShape)
              .padding(horizontal = 9.dp, vertical = 3.dp),
          color = MaterialTheme.colorScheme.onSurface,
          fontWeight = FontWeight.Medium,
          style = MaterialTheme.typography.labelSmall,
        )
      }
    }
  }
}
