package com.fendato.presentation.whatsnew

import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.isLinuxDesktop
import com.fendato.domain.util.system.isWindowsDesktop
import fendato.shared.generated.resources.*

val CurrentUpdateNotes: List<UpdateNotesSection> = listOfNotNull(
    // New feature sections first, platform-aware.
    UpdateNotesSection(
        heading = Res.string.whatsnew_themes_heading,
        whereToFind = Res.string.whatsnew_themes_where,
        description = if (isDesktopPlatform())
            Res.string.whatsnew_themes_description_desktop
        else
            Res.string.whatsnew_themes_description_mobile,
        isNew = true,
        preview = { ThemesUpdatePreview() },
    ),
    UpdateNotesSection(
        heading = Res.string.whatsnew_languages_heading,
        whereToFind = Res.string.whatsnew_languages_where,
        description = if (isDesktopPlatform())
            Res.string.whatsnew_languages_description_desktop
        else
            Res.string.whatsnew_languages_description_mobile,
        isNew = true,
        preview = { LanguagesUpdatePreview() },
    ),
    UpdateNotesSection(
        heading = Res.string.whatsnew_texture_heading,
        whereToFind = Res.string.whatsnew_texture_where,
        description = Res.string.whatsnew_texture_description,
        isNew = true,
        preview = { PaperTextureUpdatePreview() },
    ),
    UpdateNotesSection(
        heading = Res.string.whatsnew_scale_heading,
        whereToFind = Res.string.whatsnew_scale_where,
        description = if (isDesktopPlatform())
            Res.string.whatsnew_scale_description_desktop
        else
            Res.string.whatsnew_scale_description_mobile,
        isNew = true,
        preview = { InterfaceScaleUpdatePreview() },
    ),
    if (!isDesktopPlatform()) UpdateNotesSection(
        heading = Res.string.whatsnew_widgets_heading,
        whereToFind = Res.string.whatsnew_widgets_where,
        description = Res.string.whatsnew_widgets_description,
        preview = { WidgetsUpdatePreview() },
    ) else null,
    UpdateNotesSection(
        heading = Res.string.whatsnew_editor_heading,
        whereToFind = Res.string.whatsnew_editor_where,
        description = Res.string.whatsnew_editor_description,
        preview = { SlashMenuUpdatePreview() },
    ),
    // Others — always last.
    UpdateNotesSection(
        heading = Res.string.whatsnew_others_heading,
        whereToFind = Res.string.whatsnew_others_where,
        items = listOfNotNull(
            Res.string.whatsnew_others_sliders,
            if (isDesktopPlatform()) Res.string.whatsnew_others_title_time_desktop
            else Res.string.whatsnew_others_title_time_mobile,
            if (!isDesktopPlatform()) Res.string.whatsnew_others_sync_network else null,
            if (isWindowsDesktop()) Res.string.whatsnew_others_windows_startup else null,
            if (isWindowsDesktop()) Res.string.whatsnew_others_windows_update_restart else null,
            if (isLinuxDesktop()) Res.string.whatsnew_others_linux_restart else null,
            Res.string.whatsnew_others_small_fixes,
        ),
    ),
)
