/*
 * Turns each detail kind and stored detail label into localized UI text through Compose
 * Multiplatform string resources. Three extension functions do this for a detail kind. Each uses
 * its own `when` over the kind to pick the resource key for a display name, an add-dialog title or
 * an edit-dialog title. `shownPersonName` and `shownDetailLabel` handle free-text values instead.
 * They trim the input and fall back to a placeholder or to the raw text. Every function is
 * @Composable because `stringResource` resolves against the current composition's locale, so none
 * can be called from plain non-composable code such as a view model.
 */
package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.people_add_address
import fendato.shared.generated.resources.people_add_birthday
import fendato.shared.generated.resources.people_add_company
import fendato.shared.generated.resources.people_add_custom
import fendato.shared.generated.resources.people_add_email
import fendato.shared.generated.resources.people_add_phone
import fendato.shared.generated.resources.people_add_relationship
import fendato.shared.generated.resources.people_add_role
import fendato.shared.generated.resources.people_add_social
import fendato.shared.generated.resources.people_add_website
import fendato.shared.generated.resources.people_detail_address
import fendato.shared.generated.resources.people_detail_birthday
import fendato.shared.generated.resources.people_detail_company
import fendato.shared.generated.resources.people_detail_custom
import fendato.shared.generated.resources.people_detail_email
import fendato.shared.generated.resources.people_detail_phone
import fendato.shared.generated.resources.people_detail_relationship
import fendato.shared.generated.resources.people_detail_role
import fendato.shared.generated.resources.people_detail_social
import fendato.shared.generated.resources.people_detail_website
import fendato.shared.generated.resources.people_edit_address
import fendato.shared.generated.resources.people_edit_birthday
import fendato.shared.generated.resources.people_edit_company
import fendato.shared.generated.resources.people_edit_custom
import fendato.shared.generated.resources.people_edit_email
import fendato.shared.generated.resources.people_edit_phone
import fendato.shared.generated.resources.people_edit_relationship
import fendato.shared.generated.resources.people_edit_role
import fendato.shared.generated.resources.people_edit_social
import fendato.shared.generated.resources.people_edit_website
import fendato.shared.generated.resources.saved_name_label_anniversary
import fendato.shared.generated.resources.saved_name_label_birthday
import fendato.shared.generated.resources.saved_name_label_blog
import fendato.shared.generated.resources.saved_name_label_date
import fendato.shared.generated.resources.saved_name_label_home
import fendato.shared.generated.resources.saved_name_label_main
import fendato.shared.generated.resources.saved_name_label_mobile
import fendato.shared.generated.resources.saved_name_label_nickname
import fendato.shared.generated.resources.saved_name_label_personal
import fendato.shared.generated.resources.saved_name_label_portfolio
import fendato.shared.generated.resources.saved_name_label_work
import org.jetbrains.compose.resources.stringResource

/** Display string for each [PersonDetailKind]. */
@Composable
fun PersonDetailKind.displayName(): String = stringResource(
    when (this) {
        // The `when` is used as an expression without an `else`, so the compiler requires a branch
        // for every enum constant. Adding a new PersonDetailKind therefore breaks the build here,
        // and in the two functions below, until each gets a resource.
        PersonDetailKind.PHONE -> Res.string.people_detail_phone
        PersonDetailKind.EMAIL -> Res.string.people_detail_email
        PersonDetailKind.BIRTHDAY -> Res.string.people_detail_birthday
        PersonDetailKind.ADDRESS -> Res.string.people_detail_address
        PersonDetailKind.COMPANY -> Res.string.people_detail_company
        PersonDetailKind.ROLE -> Res.string.people_detail_role
        PersonDetailKind.WEBSITE -> Res.string.people_detail_website
        PersonDetailKind.SOCIAL -> Res.string.people_detail_social
        PersonDetailKind.RELATIONSHIP -> Res.string.people_detail_relationship
        PersonDetailKind.CUSTOM -> Res.string.people_detail_custom
    },
)

/**
 * Resolves the title for the dialog that adds a new detail of this kind. It follows the same
 * per-kind mapping as displayName but uses the people_add_* keys.
 */
@Composable
fun PersonDetailKind.addDetailTitle(): String = stringResource(
    when (this) {
        // Each branch must point at the add key of the same kind, since nothing checks that PHONE
        // maps to a phone string rather than another kind's.
        PersonDetailKind.PHONE -> Res.string.people_add_phone
        PersonDetailKind.EMAIL -> Res.string.people_add_email
        PersonDetailKind.BIRTHDAY -> Res.string.people_add_birthday
        PersonDetailKind.ADDRESS -> Res.string.people_add_address
        PersonDetailKind.COMPANY -> Res.string.people_add_company
        PersonDetailKind.ROLE -> Res.string.people_add_role
        PersonDetailKind.WEBSITE -> Res.string.people_add_website
        PersonDetailKind.SOCIAL -> Res.string.people_add_social
        PersonDetailKind.RELATIONSHIP -> Res.string.people_add_relationship
        PersonDetailKind.CUSTOM -> Res.string.people_add_custom
    },
)

/**
 * Resolves the title for the dialog that edits an existing detail of this kind, using the
 * people_edit_* keys. Keep its branches in step with the add and display mappings above.
 */
@Composable
fun PersonDetailKind.editDetailTitle(): String = stringResource(
    when (this) {
        // Like the add mapping, each kind needs its own edit key. Swapping two branches would
        // still compile but would show the wrong title.
        PersonDetailKind.PHONE -> Res.string.people_edit_phone
        PersonDetailKind.EMAIL -> Res.string.people_edit_email
        PersonDetailKind.BIRTHDAY -> Res.string.people_edit_birthday
        PersonDetailKind.ADDRESS -> Res.string.people_edit_address
        PersonDetailKind.COMPANY -> Res.string.people_edit_company
        PersonDetailKind.ROLE -> Res.string.people_edit_role
        PersonDetailKind.WEBSITE -> Res.string.people_edit_website
        PersonDetailKind.SOCIAL -> Res.string.people_edit_social
        PersonDetailKind.RELATIONSHIP -> Res.string.people_edit_relationship
        PersonDetailKind.CUSTOM -> Res.string.people_edit_custom
    },
)

/** Trimmed person name, or a placeholder when it is blank. */
@Composable
fun shownPersonName(title: String): String = title.trim().ifEmpty {
    // The placeholder is looked up only when the trimmed title is empty, so "   " shows the
    // untitled text while " Team A " shows "Team A". `shownDetailLabel` works differently: it
    // trims only for the lookup in its English-keyed table. A known label such as " Work " is
    // translated, but an unknown one comes back exactly as stored, surrounding spaces included.
    // The table matching is case-sensitive, so "work" is returned unchanged.
    stringResource(Res.string.common_untitled)
}

/** Translated display form of a stored detail label (English canonical → UI language). */
private val detailLabelPhrases = mapOf(
    "Mobile" to Res.string.saved_name_label_mobile,
    "Home" to Res.string.saved_name_label_home,
    "Work" to Res.string.saved_name_label_work,
    "Main" to Res.string.saved_name_label_main,
    "Personal" to Res.string.saved_name_label_personal,
    "Portfolio" to Res.string.saved_name_label_portfolio,
    "Blog" to Res.string.saved_name_label_blog,
    "Anniversary" to Res.string.saved_name_label_anniversary,
    "Date" to Res.string.saved_name_label_date,
    "Nickname" to Res.string.saved_name_label_nickname,
    "Birthday" to Res.string.saved_name_label_birthday,
)

/** Translated display form of a stored detail label. */
@Composable
fun shownDetailLabel(storedLabel: String): String =
    detailLabelPhrases[storedLabel.trim()]?.let { stringResource(it) } ?: storedLabel
