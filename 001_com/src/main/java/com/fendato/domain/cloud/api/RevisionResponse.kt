/*
 * Wraps a single revision number as a kotlinx-serializable response object.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RevisionResponse(val revision: Long)
