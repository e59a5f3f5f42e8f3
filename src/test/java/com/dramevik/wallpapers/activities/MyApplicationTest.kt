/*
 * Robolectric tests of MyApplication's static helpers and its request queue. Watched ids persist
 * as a string set in shared preferences. The rating-prompt countdown depends on the stored answer
 * type, which decides how many calls pass before the prompt shows. A Volley request is sent to a
 * local HTTP server. Robolectric gives each test a fresh application, so preferences start empty
 * in every test.
 */
package com.dramevik.wallpapers.activities

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.dramevik.wallpapers.idleUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * Calls the prompt check the given number of times and lists the answers. Each call also
     * advances the stored count.
     */
    private fun prompts(calls: Int) = (1..calls).map { MyApplication.shouldShowRatingPrompt() }

    @Test
    fun watchIdsAreKept() {
        assertFalse(MyApplication.hasWatchId("a"))
        MyApplication.addWatchId("a")
        MyApplication.addWatchId("b")
        assertTrue(MyApplication.hasWatchId("a"))
        assertTrue(MyApplication.hasWatchId("b"))
        // The ids are stored as a string set under the key id, in the watch-id preferences file.
        assertEquals(setOf("a", "b"), app.getSharedPreferences("com.dramevik.wallpapers_watch_id", 0).getStringSet("id", null))
    }

    @Test
    fun ratingPromptCountsDownPerAnswer() {
        // From a fresh state, two calls pass without the prompt, then it shows on the third call
        // and on each call after it.
        assertEquals(listOf(false, false, true, true), prompts(4))
        // maybelater waits four calls. never and send give false for every call checked. An
        // unknown type gives false and resets the stored count to 0.
        MyApplication.setRatingType("maybelater")
        assertEquals(listOf(false, false, false, false, true, true), prompts(6))
        MyApplication.setRatingType("never")
        assertEquals(listOf(false, false), prompts(2))
        MyApplication.setRatingType("send")
        assertEquals(listOf(false, false), prompts(2))
        MyApplication.setRatingType("other")
        assertEquals(listOf(false), prompts(1))
        assertEquals(0, app.getSharedPreferences("com.dramevik.wallpapers_rating_pref", 0).getInt("count", -1))
    }

    @Test
    fun queuedRequestIsTaggedTimedAndAnswered() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "hello".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            var answer: String? = null
            // The error listener stores a message too, so a failure shows up in the assertion
            // instead of as a ten-second wait.
            val request = StringRequest(Request.Method.GET, "http://127.0.0.1:${server.address.port}/", { answer = it }, { answer = "error $it" })
            app.addToRequestQueue(request)
            // addToRequestQueue tags the request with MyApplication.TAG and sets a 15000 ms
            // timeout.
            assertEquals(MyApplication.TAG, request.tag)
            assertEquals(15000, request.timeoutMs)
            // Volley delivers its answer on the main looper, so idleUntil runs the looper until
            // the answer arrives or ten seconds pass.
            idleUntil { answer != null }
            assertEquals("hello", answer)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
