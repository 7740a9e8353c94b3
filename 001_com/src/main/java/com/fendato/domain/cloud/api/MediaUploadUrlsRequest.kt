/*
 * Serializable request that carries the byte size of each piece as a list of Long values.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaUploadUrlsRequest(val pieceSizes: List<Long>)
