/*
 * Checks the two roles WallpaperDao_Impl takes, set by what its first, second and third fields
 * hold. Given three providers, get() builds an EventRuntime; given a state cache, a state store
 * and a map of view states, it reads and writes view states. JUnit makes a new instance per test,
 * so each test starts with empty fixtures.
 */
package app.wallpaper.dao

import collection.CompactMap
import datatag.DataTag
import initializer.WorkInitializerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import runtime.EventRuntime
import scheduling.SchedulerProvider
import scheduling.WorkScheduler
import statecache.TemporaryStateCache
import statestore.StateStore
import uploader.Uploader
import uploader.UploaderProvider
import uploader.WorkInitializer

class WallpaperDaoRolesTest {
    private val scheduler = object : WorkScheduler {}
    private val uploader = object : Uploader {}
    private val initializer = object : WorkInitializer {}

    /**
     * The uploader provider returns whatever is passed in, so a value of the wrong type can reach
     * get().
     */
    private fun provider(value: Any) = WallpaperDao_Impl().apply {
        first = object : SchedulerProvider { override fun get(): Any = scheduler }
        second = object : UploaderProvider { override fun get(): Any = value }
        third = object : WorkInitializerProvider { override fun get(): Any = initializer }
    }

    private val cache = TemporaryStateCache()
    private val stored = mutableListOf<Triple<String?, String, String>>()
    /**
     * Shared with tracker as its third field, so tests can seed and read the states it keeps.
     */
    private val states = CompactMap<DataTag, ViewState?>()
    private val tracker = WallpaperDao_Impl().apply {
        first = cache
        second = object : StateStore {
            override fun putState(cardId: String?, path: String, state: String) {
                stored += Triple(cardId, path, state)
            }
        }
        third = states
    }

    @Test
    fun getBuildsANewRuntimeFromTheProviders() {
        val dao = provider(uploader)
        val runtime = dao.get() as EventRuntime
        assertSame(scheduler, runtime.scheduler)
        assertSame(uploader, runtime.uploader)
        assertSame(initializer, runtime.initializer)
        assertEquals(listOf(20, 16), listOf(runtime.clock.id, runtime.secondClock.id))
        // A second call gives another runtime, so nothing is cached between calls.
        assertNotSame(runtime, dao.get())
        assertThrows(ClassCastException::class.java) { provider("not an uploader").get() }
    }

    @Test
    fun getStateFallsBackToTheStoredRootState() {
        val tag = DataTag("card")
        assertNull(tracker.getState(tag))
        states.clear()
        cache.rootStates["card"] = "5"
        assertEquals(5L, tracker.getState(tag)!!.stateId)
        cache.rootStates["card"] = "6"
        // Still 5: the first fallback result is kept, so a later root state is not seen.
        assertEquals(5L, tracker.getState(tag)!!.stateId)
    }

    @Test
    fun updateStateKeepsChildrenStoresTheRootAndPersistsUnlessTemporary() {
        val tag = DataTag("card")
        val children = mapOf("child" to ViewState(1))
        states[tag] = ViewState(5, children)
        tracker.updateState(tag, 7, temporary = true)
        assertEquals(7L, tracker.getState(tag)!!.stateId)
        assertSame(children, tracker.getState(tag)!!.childStates)
        // Even a temporary update reaches the store, with path "/" for a tag, while rootStates
        // stays empty.
        assertEquals(listOf(Triple<String?, String, String>("card", "/", "7")), stored)
        assertTrue(cache.rootStates.isEmpty())

        tracker.updateState(tag, 8, temporary = false)
        // A non-temporary update also puts the root state in the cache, as a string.
        assertEquals("8", cache.rootStates["card"])

        tracker.updateState(DataTag.INVALID, 9, temporary = false)
        // After the INVALID call the store holds two entries, and no state is kept for INVALID.
        assertEquals(2, stored.size)
        assertNull(states[DataTag.INVALID])
    }

    @Test
    fun updateStatesStoresTheLastStateOfAPath() {
        tracker.updateStates("card", StatePath(listOf("a" to "1", "b" to "2")), temporary = false)
        // The path comes from StatePath.lastStatePath and the state from the last pair:
        // ("a","1"),("b","2") gives "/a/1/b" and "2".
        assertEquals(listOf(Triple<String?, String, String>("card", "/a/1/b", "2")), stored)
        assertEquals("2", cache.states[Pair<String?, String>("card", "/a/1/b")])

        tracker.updateStates(null, StatePath(listOf("a" to "3")), temporary = true)
        assertEquals(Triple<String?, String, String>(null, "/a", "3"), stored.last())
        // The temporary update is stored but not cached: the cache still holds one entry.
        assertEquals(1, cache.states.size)

        tracker.updateStates("card", StatePath(emptyList()), temporary = false)
        // An empty path gives no lastStatePath, so nothing is stored.
        assertEquals(2, stored.size)
    }
}
