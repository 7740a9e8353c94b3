package com.fendato.domain.selfhost.webdav

/**
 * The outcome of probing a WebDAV server for reachability and valid credentials.
 *
 * Named (not `Boolean`) so the UI can show a specific message for each failure rather
 * than one generic "could not connect".
 */
sealed class WebDavConnectionTestResult {

    /** Reachable and the credentials were accepted. */
    data object Success : WebDavConnectionTestResult()

    /** The server rejected the credentials. */
    data object InvalidCredentials : WebDavConnectionTestResult()

    /** Reachable but the server returned an error status. */
    data class ServerError(val statusCode: Int) : WebDavConnectionTestResult()

    /** The request never reached a response. */
    data class NetworkFailure(val cause: Throwable) : WebDavConnectionTestResult()

    /**
     * The Server URL itself is unacceptable. [problem] says why — see
     * [WebDavAddressProblem].
     *
     * @property serverUrl the address that was checked.
     */
    data class InvalidAddress(val problem: WebDavAddressProblem, val serverUrl: String) : WebDavConnectionTestResult()

    /** Any other configuration problem, with an optional description. */
    data class InvalidConfiguration(val detail: String?) : WebDavConnectionTestResult()
}
