/*
 * Draws one breadcrumb entry for the item at an index: a chevron icon, then the folder's shown
 * name. The crumb whose folder id equals the selected id is drawn bold in the onBackground color,
 * and the others in medium weight. Tapping any crumb, the selected one too, passes that crumb's
 * folder id to the navigation callback.
 */
package com.fendato.presentation.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.presentation.shared.components.noRippleClickable
import com.fendato.presentation.shared.components.shownFolderName

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_right

import org.jetbrains.compose.resources.painterResource

@Suppress("FunctionName")
class BreadcrumbTrailItemContent(
    private val items: List<Any?>,
    private val selectedFolderId: String,
    private val onNavigate: (String) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Every item must be a FolderEntity; any other value throws ClassCastException here.
        val folder = items[index] as FolderEntity
        // The chevron comes before every crumb, the first one too, and has no content description.
        Icon(
            painter = painterResource(Res.drawable.chevron_right),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = 6.dp).size(16.dp)
        )
        // The selected folder is the last crumb and is drawn emphasized
        val isLast = folder.folderId == selectedFolderId
        val bodyLarge = MaterialTheme.typography.bodyLarge
        val fontWeightCrumb = if (isLast) FontWeight.Bold else FontWeight.Medium
        val crumbColor =
            if (isLast) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSurface
        // Each tap handler captures its own folder's id, so each crumb navigates to its own
        // folder.
        Text(
            text = folder.name.shownFolderName(),
            style = bodyLarge,
            color = crumbColor,
            fontWeight = fontWeightCrumb,
            modifier = Modifier.noRippleClickable { onNavigate(folder.folderId) }
        )
    }
}
