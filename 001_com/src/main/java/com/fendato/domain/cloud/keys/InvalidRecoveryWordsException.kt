/*
 * Signals typed recovery words that fail the count, word-list or checksum check.
 */
package com.fendato.domain.cloud.keys

class InvalidRecoveryWordsException : Exception("The recovery words are not 24 valid recovery words")
