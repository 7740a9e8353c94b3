/*
 * Email code purposes, each carrying an internal wire string sent in its place.
 */
package com.fendato.domain.cloud.api

enum class CloudEmailCodePurpose(internal val wireValue: String) {
    SIGNUP("signup"),
    RECOVER("recover"),
}
