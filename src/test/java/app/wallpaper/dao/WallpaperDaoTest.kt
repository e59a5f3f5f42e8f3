/*
 * Runs WallpaperDao against the SQLite file AppDatabase_Impl copies from the assets, under
 * Robolectric. Each test begins from the five shipped rows, ids 9 to 13, and replaceAll swaps in
 * its own rows. The DAO refuses the main thread, so calls go through offMain, which runs them on a
 * worker thread and rethrows their exceptions.
 */
package app.wallpaper.dao

import android.database.sqlite.SQLiteConstraintException
import com.dramevik.wallpapers.db.AppDatabase_Impl
import com.dramevik.wallpapers.model.Wallpaper
import com.dramevik.wallpapers.utilities.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import wallpaperdb.WallpaperDao
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WallpaperDaoTest {
    /**
     * Lazy, so the file is copied and opened on first use within a test.
     */
    private val database by lazy { AppDatabase_Impl(RuntimeEnvironment.getApplication()) }
    private val dao by lazy { database.wallpaperDao() }

    /** The DAO refuses the main thread, which is the test's thread under Robolectric. */
    private fun <T> offMain(block: WallpaperDao.() -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        try {
            return executor.submit<T> { dao.block() }.get()
        } catch (e: ExecutionException) {
            // Unwraps the exception the block threw, so assertThrows sees
            // SQLiteConstraintException rather than ExecutionException.
            throw e.cause!!
        } finally {
            executor.shutdown()
        }
    }

    /**
     * Defaults derive from the id: wallpaper("9") gets category "c9", name "name9", tags "t9" and
     * view count "9".
     */
    private fun wallpaper(
        id: String?, categoryId: String? = "c$id", featured: String? = "no", tags: String? = "t$id",
        views: String? = id, favorite: Boolean = false
    ) = Wallpaper(id, categoryId, "name$id", "0", featured, "2020", "url$id", 0, tags, "image", views, favorite, false)

    private fun ids(rows: List<Wallpaper>) = rows.map { it.imageId }

    private fun replaceAll(rows: List<Wallpaper>) = offMain {
        database.sqlite.execSQL("DELETE FROM wallpaper")
        insertAll(rows)
    }

    @Test
    fun shippedDatabaseIsCopiedOnceAndReadThroughTheDao() {
        assertEquals(listOf("13", "12", "11", "10", "9"), ids(offMain { getPage(0) }))
        assertEquals(setOf("11", "9"), ids(offMain { getFavorites() }).toSet())
        assertEquals(listOf("11", "9"), ids(offMain { getFeatured(0) }))

        offMain { insert(wallpaper("14")) }
        // The file already exists, so this copy leaves it alone and the inserted row survives: 5
        // shipped rows plus 1 gives 6.
        DatabaseHelper(RuntimeEnvironment.getApplication()).createDatabase()
        assertEquals(6, offMain { getAll() }.size)
    }

    @Test
    fun pagesHold20RowsInNumericImageIdOrder() {
        replaceAll((1..45).map { wallpaper(it.toString()) })
        val first = offMain { getPage(0) }
        assertEquals(20, first.size)
        // Ordering is numeric; sorted as text, "9" would come before "45".
        assertEquals("45", first.first().imageId)
        assertEquals("26", first.last().imageId)
        // The argument is a row offset, not a page number: 20 skips the first page.
        assertEquals((25 downTo 6).map { it.toString() }, ids(offMain { getPage(20) }))
        assertEquals(listOf("5", "4", "3", "2", "1"), ids(offMain { getPage(40) }))
        assertTrue(offMain { getPage(60) }.isEmpty())
    }

    @Test
    fun filteredQueriesMatchTheirColumnsAndBindNulls() {
        replaceAll(
            listOf(
                wallpaper("9", categoryId = "sky", featured = "yes", tags = "blue,skyline", views = "900"),
                wallpaper("10", categoryId = "sky", featured = "Yes", tags = "SKY", views = "1200"),
                wallpaper("11", categoryId = "sea", featured = "true", tags = "waves", views = null),
                wallpaper(null, categoryId = null, tags = null)
            )
        )
        assertEquals(listOf("10", "9"), ids(offMain { getByCategoryId(0, "sky") }))
        // A null argument binds NULL, and = NULL matches no row, not even the row whose categoryId
        // is null.
        assertTrue(offMain { getByCategoryId(0, null) }.isEmpty())
        assertTrue(offMain { getByCategoryId(20, "sky") }.isEmpty())
        // Only the exact "yes" counts; "Yes" and "true" do not.
        assertEquals(listOf("9"), ids(offMain { getFeatured(0) }))
        // Tag search matches inside the text and ignores case: "sky" finds "blue,skyline" and
        // "SKY".
        assertEquals(listOf("10", "9"), ids(offMain { searchByTag(0, "sky") }))
        assertTrue(offMain { searchByTag(0, null) }.isEmpty())
        // Views sort as numbers: 1200 comes before 900.
        assertEquals(listOf("10", "9"), ids(offMain { getMostViewed(0) }).take(2))
        assertEquals(listOf("11"), ids(offMain { getByCategoryName("name11") }))
        assertTrue(offMain { getByCategoryName(null) }.isEmpty())
        assertEquals(setOf("9", "11"), ids(offMain { getByImageIds(arrayListOf("11", null, "9", "9")) }).toSet())
        // Duplicate ids still give one row each, and null matches none.
        assertEquals(2, offMain { getByImageIds(arrayListOf("11", null, "9", "9")) }.size)
    }

    @Test
    fun insertsReplaceByImageIdAndRollBackAFailingCall() {
        offMain { insert(wallpaper("9", favorite = false)) }
        // Replacing shipped row 9 with a non-favorite leaves 11 as the only favorite.
        assertEquals(listOf("11"), ids(offMain { getFavorites() }))

        database.sqlite.execSQL(
            "CREATE TRIGGER refuse BEFORE INSERT ON wallpaper WHEN NEW.imageId = 'bad' BEGIN SELECT RAISE(ABORT, 'refused'); END"
        )
        assertThrows(SQLiteConstraintException::class.java) {
            // Row 20 goes in before "bad" fails; the count below shows it was rolled back.
            offMain { insertAll(listOf(wallpaper("20"), wallpaper("bad"))) }
        }
        assertThrows(SQLiteConstraintException::class.java) { offMain { insert(wallpaper("bad")) } }
        // Still five rows: 9 was replaced, not added, and no failed insert stayed stored.
        assertEquals(5, offMain { getAll() }.size)
    }

    @Test
    fun everyCallRefusesTheMainThread() {
        assertThrows(IllegalStateException::class.java) { dao.getAll() }
        assertThrows(IllegalStateException::class.java) { dao.insert(wallpaper("20")) }
        // The refused insert wrote nothing.
        assertEquals(5, offMain { getAll() }.size)
    }
}
