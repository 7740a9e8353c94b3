package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.presentation.home.note.CategorizedEmojiPicker
import com.fendato.presentation.shared.components.fendatoBorder
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ghost_smile
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource

// Tapping the badge clears an existing icon, or opens the icon picker when there is none.
@Composable
private fun PersonHeroAvatarBadge(hasIcon: Boolean, page: PersonPage, badgeLabel: String) {
    Box(Modifier.size(AvatarBadgeSize).clip(CircleShape).background(personCardColor()).fendatoBorder(CircleShape).clickable { if (hasIcon) page.onIconChange(null) else page.onShowsIconPickerChange(true) }, contentAlignment = Alignment.Center) {
        // The glyph shows what a tap will do: x clears the icon, ghost_smile opens the picker.
        Icon(painterResource(if (hasIcon) Res.drawable.x else Res.drawable.ghost_smile), badgeLabel, Modifier.size(15.dp), tint = MaterialTheme.colorScheme.primary)
    }
}

private fun selectEmoji(page: PersonPage, emoji: String) {
    // Choosing an emoji sets the icon and then hides the picker, so one tap finishes the
    // selection.
    page.onIconChange(emoji); page.onShowsIconPickerChange(false)
}

@Composable
private fun ColumnScope.PersonHeroEmojiMenu(page: PersonPage) {
    // The fixed 340 by 380 box bounds the picker, which fills whatever space it is given.
    Box(Modifier.size(340.dp, 380.dp).padding(horizontal = 8.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
        CategorizedEmojiPicker(onEmojiSelect = { emoji -> selectEmoji(page, emoji) }, modifier = Modifier.fillMaxSize())
    }
}

private fun selectEmojiAndClose(closeAnd: (() -> Unit) -> Unit, page: PersonPage, emoji: String) {
    // The icon change is handed to closeAnd as its action, so the icon is set only if and when
    // closeAnd runs it.
    closeAnd { page.onIconChange(emoji) }
}
