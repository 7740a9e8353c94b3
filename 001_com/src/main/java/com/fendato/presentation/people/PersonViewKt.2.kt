package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.PersonAvatar
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_remove_icon
import org.jetbrains.compose.resources.stringResource

/**
 * Circular avatar for a person page, with a corner badge that either opens the icon picker or
 * clears the current icon.
 */
@Composable
private fun PersonHeroAvatar(page: PersonPage, size: Dp) {
    val glow = personGlowColors(page.personNoteId)
    Box {
        // Shadow comes first so it falls outside the circle. The page-colored background is drawn
        // before the padding, so AvatarRingWidth of it shows as a ring. Clipping after the padding
        // keeps the click ripple inside the avatar. remember(page) rebuilds the click lambda only
        // when page changes.
        Box(
            modifier = Modifier
                .shadow(
                    elevation = AvatarShadowElevation,
                    shape = CircleShape,
                    spotColor = glow.avatarShadow,
                    ambientColor = glow.avatarShadow,
                )
                .background(personPageColor(), CircleShape)
                .padding(AvatarRingWidth)
                .clip(CircleShape)
                .clickable(onClick = remember(page) { { page.onShowsIconPickerChange(true) } }),
        ) {
            PersonAvatar(
                noteId = page.personNoteId,
                name = page.savedName,
                icon = page.icon,
                size = size,
                photoPath = page.photoPath,
            )
        }
        // A null or blank icon counts as no icon. The same test drives hasIcon, the glyph and the
        // click action, so the label always matches what a tap does.
        val hint = if (page.icon.isNullOrBlank()) {
            Res.string.people_change_icon
        } else {
            Res.string.people_remove_icon
        }
        val badgeLabel = stringResource(hint)
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 2.dp, bottom = 6.dp),
        ) {
            IconTooltip(text = badgeLabel) {
                val hasIcon = !page.icon.isNullOrBlank()
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .semantics {
                            role = Role.Button
                            contentDescription = badgeLabel
                            // Mirrors the clickable action for accessibility services. Returning
                            // true reports the action as handled.
                            onClick {
                                if (hasIcon) {
                                    // An empty string clears the icon, which puts the badge back
                                    // into "change" mode.
                                    page.onIconSelected("")
                                } else {
                                    page.onShowsIconPickerChange(true)
                                }
                                true
                            }
                        }
                        .background(personPageColor(), CircleShape)
                        .border(1.dp, fendatoLineColor(), CircleShape)
                        .clip(CircleShape)
                        .clickable { if (hasIcon) page.onIconSelected("") else page.onShowsIconPickerChange(true) },
                    contentAlignment = Alignment.Center,
                ) {
                    // No content description here because the enclosing Box already carries
                    // badgeLabel.
                    Icon(
                        if (hasIcon) Icons.Rounded.Close else Icons.Rounded.EmojiEmotions,
                        null,
                        modifier = Modifier.size(12.dp),
                        tint = fendatoAccentColor(),
                    )
                }
            }
        }

        // On desktop, showsIconPicker also expands this menu. It offers "remove" only while an
        // icon is set.
        if (isDesktopPlatform()) {
            FendatoDesktopMenu(
                expanded = page.showsIconPicker,
                onDismissRequest = remember(page) { { page.onShowsIconPickerChange(false) } },
            ) {
                if (!page.icon.isNullOrBlank()) {
                    FendatoDesktopMenuOption(
                        text = stringResource(Res.string.people_remove_icon),
                        onClick = {
                            page.onShowsIconPickerChange(false)
                            page.onIconSelected("")
                        },
                    )
                }
            }
        }
    }
}
