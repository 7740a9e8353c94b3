/*
 * Draws round person avatars in Compose, plus a "+N" circle for people who are not shown.
 * PersonAvatar picks one kind of content: a stored photo, an emoji icon, a generic person icon
 * when the name is blank, or initials. The photo path is turned into an absolute path through the
 * injected MediaStorageHelper. If the image fails to load, a remembered flag drops the avatar back
 * to the other choices. Colors come from personAvatarColors keyed by the note id, and text and
 * icon sizes are fixed fractions of the avatar size.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.people.personAvatarColors
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.user2
import okio.Path.Companion.toPath
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * These ratios are fractions of the avatar diameter. For example, a 40.dp avatar gets initials
 * 14.8.dp high, converted to sp through the current density.
 */
private const val InitialsSizeRatio = 0.37f
private const val EmojiSizeRatio = 0.52f
private const val BlankNameIconSizeRatio = 0.45f
private const val BlankNameIconAlpha = 0.7f
private const val MorePeopleTextSizeRatio = 0.4f

// First letter or digit of the first and last word, upper-cased; "?" if there is none.
fun personInitials(name: String): String {
    // A word with no letter or digit maps to null and is dropped. So a blank name, or one such as
    // "-- !!", leaves the list empty.
    val words = name.trim().split("\\s+".toRegex()).mapNotNull { word ->
        word.firstOrNull { it.isLetterOrDigit() }
    }
    if (words.isEmpty()) return "?"
    val first = words.first().toString()
    // The middle words are skipped. "mary ann smith" gives "MS", while a single word like "alice"
    // gives only "A".
    val second = if (words.size > 1) words.last().toString() else ""
    
    return "$first$second".uppercase()
}

@Composable
fun PersonAvatar(
    personNoteId: String,
    name: String,
    icon: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    photoPath: String? = null,
) {
    val colors = personAvatarColors(personNoteId)
    val density = LocalDensity.current
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    // This is keyed on photoPath, so the path is resolved again only when the stored path changes.
    val localPhotoPath = remember(photoPath) {
        photoPath?.let { mediaStorageHelper.getAbsoluteMediaPath(it).toPath() }
    }
    // The failure flag is keyed on the resolved path, so a new path clears an earlier failure and
    // loading is tried again.
    var photoFailedToLoad by remember(localPhotoPath) { mutableStateOf(false) }
    val showsPhoto = localPhotoPath != null && !photoFailedToLoad
    // A blank icon counts as no emoji. A photo that is being shown also hides the emoji.
    val emoji = icon?.takeIf { it.isNotBlank() && !showsPhoto }
    // Emoji avatars get a flat background, and every other case gets the gradient, photos
    // included.
    val background = if (emoji != null) {
        Modifier.background(colors.emojiBackground)
    } else {
        Modifier.background(
            Brush.linearGradient(
                listOf(colors.gradientStart, colors.gradientEnd)
            )
        )
    }

    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .then(background),
        contentAlignment = Alignment.Center
    ) {
        // The order of the branches sets the precedence: photo, then emoji, then the blank-name
        // icon, then initials.
        when {
            showsPhoto -> {
                AsyncImage(
                    model = localPhotoPath,
                    contentDescription = null,
                    onError = { photoFailedToLoad = true },
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            emoji != null -> {
                // lineHeight is set equal to fontSize so the single line is no taller than the
                // glyph size and stays centered in the circle.
                val emojiSize = with(density) { (size * EmojiSizeRatio).toSp() }
                Text(
                    text = emoji,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = emojiSize,
                        lineHeight = emojiSize
                    )
                )
            }
            name.isBlank() -> {
                Icon(
                    painter = painterResource(Res.drawable.user2),
                    contentDescription = null,
                    modifier = Modifier.size(size * BlankNameIconSizeRatio),
                    tint = colors.initials.copy(alpha = BlankNameIconAlpha),
                )
            }
            else -> {
                val initialsSize = with(density) { (size * InitialsSizeRatio).toSp() }
                Text(
                    text = personInitials(name),
                    color = colors.initials,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = initialsSize,
                        lineHeight = initialsSize
                    )
                )
            }
        }
    }
}

@Composable
fun MorePeopleAvatar(
    hiddenCount: Int,
    size: Dp,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val fontSize = with(density) { (size * MorePeopleTextSizeRatio).toSp() }
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
        contentAlignment = Alignment.Center
    ) {
        // hiddenCount is shown without any clamping, so 0 renders as "+0".
        Text(
            text = "+$hiddenCount",
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = fontSize,
                lineHeight = fontSize
            ),
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
            softWrap = false,
            maxLines = 1
        )
    }
}
