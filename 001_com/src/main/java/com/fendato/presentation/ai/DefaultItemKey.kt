package com.fendato.presentation.ai

/** Default lambda that yields null for every item. */
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null key.
     */
    override fun invoke(item: Any?): Any? = null
}
