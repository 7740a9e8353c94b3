package com.fendato.presentation.people

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform

// Size, scale and shape constants used by the person view.

private const val ANDROID_NAME_SIZE_SCALE = 1.3f
private const val DESKTOP_NAME_SIZE_SCALE = 1.5f
private const val GLOW_FADE_START = 0.45f

private val TopBarButtonSize = 44.dp
private val TopButtonsPadding = 16.dp
private val AndroidAvatarSize = 96.dp
private val DesktopAvatarSize = 108.dp
private val AvatarRingWidth = 4.dp
private val AvatarShadowElevation = 16.dp
private val AvatarBadgeSize = 28.dp
private val QuickActionMinWidth = 58.dp
private val QuickActionTileSize = 48.dp
private val QuickActionShape = RoundedCornerShape(12.dp)
private val QuickActionIconSize = 20.dp
private val DesktopDialogShape = RoundedCornerShape(24.dp)
private val DesktopSidePadding = 28.dp
private val DesktopDetailsColumnWidth = 280.dp
/**
 * Evaluated once when this file's properties initialize, so the platform check runs a single time
 * per process and the padding cannot change between compositions or window changes.
 */
private val EditorBlockSidePadding = if (isDesktopPlatform()) 36.dp else 16.dp
private val SectionGap = 24.dp
