/*
 * Either signed out, or signed in with the account's email.
 */
package com.fendato.domain.cloud.account

sealed interface CloudSignInState {
    data object SignedOut : CloudSignInState
    data class SignedIn(val email: String) : CloudSignInState
}
