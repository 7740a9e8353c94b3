// STAND-IN: text embeddings come from an on-device embedding model in the full program; no such
// model is served offline here. This hashed bag-of-words embedder gives vectors of the same shape
// (fixed length, L2-normalised), so indexing and cosine retrieval run end to end.
package com.fendato.domain.ai

import kotlin.math.sqrt

/** Turns text into a fixed-length embedding vector. */
fun interface TextEmbedder {
    fun embed(text: String): FloatArray
}

/** Stand-in embedder: each lower-cased word adds 1 to the bucket its hash falls in. */
class HashedTextEmbedder(private val dimensions: Int = 384) : TextEmbedder {
    override fun embed(text: String): FloatArray {
        val vector = FloatArray(dimensions)
        Regex("[\\p{L}\\p{N}]+").findAll(text.lowercase()).forEach {
            vector[Math.floorMod(it.value.hashCode(), dimensions)] += 1f
        }
        val norm = sqrt(vector.sumOf { (it * it).toDouble() }).toFloat()
        if (norm > 0f) for (i in vector.indices) vector[i] /= norm
        return vector
    }
}
