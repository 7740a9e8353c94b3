/*
 * Runs a one-shot check that the embedded browser engine can start, draw a page and reach host
 * callbacks. runRenderVerify blocks while the caller's init runs and records each state it
 * reports. Only if the last state is Ready does renderVerifyPage open a Swing window with an
 * inline page; its script calls each bridge query through cefQuery and ends with a done: message
 * carrying its results. The router answers only frames under RENDER_VERIFY_ORIGIN and completes a
 * future with those results. RenderVerifyResult.of turns engine state and checks into pass or
 * fail, which goes to the reporter and then to onDone or onFail.
 */
package io.pelvenor.host.desktop.compose

import dev.datlag.kcef.KCEF
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.JFrame
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.browser.CefMessageRouter
import org.cef.browser.CefRendering
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefMessageRouterHandlerAdapter
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.host.desktop.compose.RenderVerify")

/** What the verify page may call through the native bridge. */
class RenderVerifyBridgeHandlers(
    val getBackendInfo: () -> String,
    val saveScreenshot: () -> Boolean,
    val setKioskMode: () -> Unit,
)

/** Outcome of the render check: the engine's last state and each check the page ran. */
@Serializable
data class RenderVerifyResult(
    val passed: Boolean,
    val engine: String,
    val checks: Map<String, Boolean>,
    val reason: String? = null,
) {
    companion object {
        /** Passed only when the page ran every check and all of them held. */
        fun of(engine: KcefInitState, checks: Map<String, Boolean>): RenderVerifyResult {
            // A check counts as missing when the page sent no entry for it or sent false. Extra
            // keys the page reports are kept in checks but never affect passed.
            val missing = VERIFY_CHECKS.filter { checks[it] != true }
            return RenderVerifyResult(
                passed = engine == KcefInitState.Ready && missing.isEmpty(),
                engine = engine.toString(),
                checks = checks,
                reason = when {
                    // The order of the branches matters: a Failed engine wins over "not ready",
                    // and missing checks are only named once the engine is Ready. For example,
                    // Initializing with an empty map gives "engine not ready: Initializing" rather
                    // than a list of four failed checks.
                    engine is KcefInitState.Failed -> "engine failed: ${engine.message}"
                    engine != KcefInitState.Ready -> "engine not ready: $engine"
                    missing.isNotEmpty() -> "checks failed: ${missing.joinToString()}"
                    else -> null
                },
            )
        }
    }
}

/**
 * Receives the result once per runRenderVerify call, before onDone or onFail runs.
 */
fun interface RenderVerifyReporter {
    fun report(result: RenderVerifyResult)
}

/** Origin the verify page is loaded under; only it may call the bridge. */
const val RENDER_VERIFY_ORIGIN = "https://render-verify.pelvenor.invalid"

/**
 * These names must match the keys the page script sets. Renaming one here without changing the
 * script makes every run fail with that check missing.
 */
private val VERIFY_CHECKS = listOf("pageLoaded", "backendInfo", "saveScreenshot", "setKioskMode")
/**
 * Bounds how long renderVerifyPage waits for the page's done message.
 */
private const val VERIFY_TIMEOUT_S = 60L

/**
 * The script runs the checks only after the load event, one animation frame and 500 ms. A rejected
 * query is recorded as false instead of stopping the run. backendInfo holds only when the answer
 * parses as JSON with a truthy apiOrigin, and saveScreenshot only when the handler answered the
 * text "true". The reply to the final done query is not awaited.
 */
private val VERIFY_HTML = """
<!doctype html><html><body style="background:#123;color:#fff;font:32px sans-serif">
<div id="m">render verify</div>
<script>
function q(r){return new Promise(function(ok,no){window.cefQuery({request:r,onSuccess:ok,onFailure:function(c,m){no(m)}})})}
async function run(){
  var c={pageLoaded:true};
  try{c.backendInfo=!!JSON.parse(await q('backendInfo')).apiOrigin}catch(e){c.backendInfo=false}
  try{c.saveScreenshot=(await q('saveScreenshot'))==='true'}catch(e){c.saveScreenshot=false}
  try{await q('setKioskMode');c.setKioskMode=true}catch(e){c.setKioskMode=false}
  q('done:'+JSON.stringify(c));
}
window.onload=function(){requestAnimationFrame(function(){setTimeout(run,500)})};
</script></body></html>
""".trimIndent()

/**
 * The render check: starts the engine through [init], loads a verify page in a window and lets it
 * call the bridge handlers that [config] builds for the page's origin. The [RenderVerifyResult]
 * goes to [reporter]; then [onDone] runs when it passed and [onFail] otherwise.
 */
fun runRenderVerify(
    config: (allowedOrigin: String) -> RenderVerifyBridgeHandlers,
    reporter: RenderVerifyReporter,
    init: suspend (cefArgs: List<String>, onState: (KcefInitState) -> Unit) -> Unit,
    onDone: () -> Unit,
    onFail: () -> Unit,
) {
    // engine keeps the last state init reports, and failed keeps the last Failed one, so a later
    // state such as a restart's Initializing cannot hide the failure.
    var engine: KcefInitState = KcefInitState.Initializing
    var failed: KcefInitState.Failed? = null
    runBlocking {
        // Passes Chromium's --disable-gpu switch as an engine argument; runBlocking holds this
        // thread until init returns.
        init(listOf("--disable-gpu")) {
            engine = it
            if (it is KcefInitState.Failed) failed = it
        }
    }
    // An exception from config or from the page is logged and turned into an empty map, so all
    // four checks count as missing.
    val checks = if (engine == KcefInitState.Ready) {
        runCatching { renderVerifyPage(config(RENDER_VERIFY_ORIGIN)) }
            .onFailure { log.error("render verify: page failed", it) }
            .getOrDefault(emptyMap())
    } else {
        emptyMap()
    }
    // A failure followed by a restart request still reports the failure.
    val result = RenderVerifyResult.of(if (engine == KcefInitState.Ready) engine else failed ?: engine, checks)
    reporter.report(result)
    if (result.passed) onDone() else onFail()
}

/** Shows the verify page and returns the checks it reports, or an empty map on timeout. */
private fun renderVerifyPage(handlers: RenderVerifyBridgeHandlers): Map<String, Boolean> {
    // Completed on the router's thread when the done: message arrives; the calling thread waits on
    // it below.
    val reported = CompletableFuture<Map<String, Boolean>>()
    val client = KCEF.newClientBlocking()
    val router = CefMessageRouter.create()
    router.addHandler(object : CefMessageRouterHandlerAdapter() {
        override fun onQuery(
            browser: CefBrowser?, frame: CefFrame?, queryId: Long, request: String?,
            persistent: Boolean, callback: CefQueryCallback?,
        ): Boolean {
            // The URL must start with the origin plus a slash, so a host that merely begins with
            // the same text is refused. A null frame gives an empty URL and is refused too.
            // Returning true marks the query as answered.
            val url = frame?.url.orEmpty()
            if (!url.startsWith("$RENDER_VERIFY_ORIGIN/")) {
                callback?.failure(403, "origin not allowed")
                return true
            }
            val req = request.orEmpty()
            // Any exception from a handler, or from a done payload that is not a JSON object, is
            // answered as failure 500.
            runCatching {
                when {
                    req == "backendInfo" -> callback?.success(handlers.getBackendInfo())
                    req == "saveScreenshot" -> callback?.success(handlers.saveScreenshot().toString())
                    req == "setKioskMode" -> { handlers.setKioskMode(); callback?.success("") }
                    req.startsWith("done:") -> {
                        // A value counts as true only when its primitive content is "true", which
                        // holds for JSON true and for the string "true"; numbers, null and nested
                        // values give false.
                        val json = kotlinx.serialization.json.Json.parseToJsonElement(req.removePrefix("done:"))
                        // Only the first done message sets the result; a later complete call
                        // leaves the future unchanged.
                        reported.complete(
                            (json as kotlinx.serialization.json.JsonObject).mapValues {
                                (it.value as? kotlinx.serialization.json.JsonPrimitive)?.content == "true"
                            },
                        )
                        callback?.success("")
                    }
                    else -> callback?.failure(404, "unknown request")
                }
            }.onFailure { callback?.failure(500, it.message ?: "error") }
            // Every request is claimed here, including the refused and unknown ones.
            return true
        }
    }, true)
    client.addMessageRouter(router)
    // The page is given a URL under the verify origin, so its frame passes the prefix check in
    // onQuery.
    val browser = client.createBrowserWithHtml(VERIFY_HTML, "$RENDER_VERIFY_ORIGIN/verify", CefRendering.DEFAULT)
    val frame = JFrame("Render verify")
    // Swing work is done on the event thread, and invokeAndWait waits until the window is shown.
    // It throws when called from the event thread itself, so runRenderVerify must be called from
    // another thread.
    SwingUtilities.invokeAndWait {
        frame.contentPane.add(browser.uiComponent)
        frame.setSize(800, 600)
        frame.isVisible = true
    }
    // Any failure to get the result, whether a timeout or an interruption, yields only
    // pageLoaded=false. of then names all four checks as failed.
    return try {
        reported.get(VERIFY_TIMEOUT_S, TimeUnit.SECONDS)
    } catch (e: Exception) {
        log.warn("render verify: page did not report within {} s", VERIFY_TIMEOUT_S)
        mapOf("pageLoaded" to false)
    } finally {
        // Runs on every path. The frame is disposed later on the event thread, while the browser
        // and client are disposed here, in that order.
        SwingUtilities.invokeLater { frame.dispose() }
        browser.dispose()
        client.dispose()
    }
}
