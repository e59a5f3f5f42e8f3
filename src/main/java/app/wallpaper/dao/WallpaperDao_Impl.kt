/*
 * Stores and reads wallpaper rows in a SQL table and, depending on what its three untyped slots
 * hold, can instead build an event runtime from three providers or track per-tag view states.
 * Every query method acquires a parameterized statement, binds its arguments, checks that it is
 * off the main thread, runs the statement through Queries.query and maps each cursor row into a
 * Wallpaper with the same thirteen-column routine, closing the cursor and releasing the statement
 * in finally. Writes run inside a transaction on the database held in first, with the row
 * inserters held in second and third. The view-state methods cast the same slots to a temporary
 * cache, a state store and a tag-to-state map, and all three lock that map so that reads and
 * writes do not interleave. Which role an instance plays depends only on what was put in the
 * slots, and calling a method of another role fails at its first `as` cast with
 * ClassCastException.
 */
package app.wallpaper.dao

import android.database.Cursor
import clock.ClockSource
import collection.CompactMap
import com.dramevik.wallpapers.model.Wallpaper
import com.dramevik.wallpapers.db.AppDatabase_Impl
import database.Database
import database.SqlQuery
import datatag.DataTag
import dbutil.CursorColumns
import dbutil.Queries
import initializer.WorkInitializerProvider
import inject.ValueProvider
import runtime.EventRuntime
import scheduling.SchedulerProvider
import scheduling.WorkScheduler
import sqlite.Statement
import sqltext.Placeholders
import statecache.TemporaryStateCache
import statestore.StateStore
import uploader.Uploader
import uploader.UploaderProvider
import uploader.WorkInitializer
import wallpaperdb.WallpaperDao
import wallpaperdb.WallpaperInserter
import wallpaperdb.WallpaperListInserter

/**
 * Implements ValueProvider through get and WallpaperDao through the query and insert methods.
 * getState, updateState and updateStates are declared without override and work on the same three
 * slots, read as different types.
 */
class WallpaperDao_Impl : ValueProvider, WallpaperDao {
    // Three slots whose contents depend on the role this instance plays:
    // wallpaper DAO, runtime provider or view state tracker.
    @JvmField
    var first: Any? = null

    /**
     * Read by insertAll as a WallpaperListInserter, by get as an UploaderProvider and by the state
     * methods as the StateStore that receives every state write, temporary or not.
     */
    @JvmField
    var second: Any? = null

    /**
     * Read by insert as a WallpaperInserter, by get as a WorkInitializerProvider and by the state
     * methods as the CompactMap from DataTag to ViewState. In that last role the map object is
     * also the single lock monitor shared by getState, updateState and updateStates.
     */
    @JvmField
    var third: Any? = null

    /**
     * Writes the whole list inside one transaction, so the batch is handled as one unit instead of
     * row by row. An empty list still opens and ends a transaction, with the inserter called on
     * the empty list.
     */
    override fun insertAll(wallpaper: List<Wallpaper>) {
        val _db: Database = first as AppDatabase_Impl
        // The thread check comes before beginTransaction, so a call from the main thread stops
        // here before any transaction is opened and no end is needed.
        _db.assertNotMainThread()
        // Everything after this point is inside try, so each path that begins the transaction also
        // reaches the endTransaction in finally.
        _db.beginTransaction()
        try {
            (second as WallpaperListInserter).insert(wallpaper)
            // Reached only when the inserter returned normally. Any exception from the insert
            // skips this line, so the transaction is ended without the success mark.
            _db.setTransactionSuccessful()
        } finally {
            // Runs on both the normal and the exception path, so the transaction begun above is
            // always ended and later calls do not find the connection still inside it.
            _db.endTransaction()
        }
    }

    /**
     * Returns one page of at most 20 wallpapers, highest numeric imageId first. offset is a row
     * count, not a page number: offset 0 gives rows 1 to 20, offset 40 gives rows 41 to 60, and an
     * offset past the last row gives an empty list. Callers paging forward must add 20 themselves.
     */
    override fun getPage(offset: Int): ArrayList<Wallpaper> {
        // The leading 1 is the number of ? parameters in the SQL text. The CAST makes the order
        // numeric: compared as text in descending order, "9" would come before "10", while cast to
        // integers 10 comes first.
        val _statement: SqlQuery = SqlQuery.acquire(
            1,
            "SELECT * FROM wallpaper ORDER BY CAST(imageId AS INTEGER) DESC LIMIT 20 OFFSET ?"
        )
        // Parameter positions start at 1. The Int offset is widened to Long because the binder
        // takes a long, so any Int value fits.
        _statement.bindLong(1, offset.toLong())
        val _db: Database = first as AppDatabase_Impl
        // Checked on every call before the query is run, so the blocking read is never started on
        // the main thread.
        _db.assertNotMainThread()
        // Runs the bound statement against the database from first. The cursor is opened before
        // try, and everything that reads it sits inside try so it is closed however the mapping
        // ends.
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            // Each column position is looked up once by name before the loop, so rows are then
            // read by index. Lookup by name keeps the mapping right whatever order SELECT *
            // returns the columns in.
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // The cursor's row count is the initial capacity, so the list does not grow while
            // filling. With no matching rows this yields an empty list of capacity 0, returned as
            // is.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and the body never runs for an empty result.
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                // Each nullable text column is tested with isNull before reading, so a SQL NULL
                // becomes Kotlin null explicitly. The same test-then-read pattern repeats for
                // every String? column below.
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                // no is read directly as an Int, with no isNull branch, and passed to Wallpaper as
                // a non-null Int.
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                // Flags are stored as integers and any nonzero value reads as true: 1 and 2 both
                // give true and only 0 gives false. The same rule applies to isShownRewardedAd on
                // the next line.
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                // Arguments are positional and must follow Wallpaper's constructor order. Swapping
                // two adjacent String? values would still compile and would silently put one
                // column's text into another field.
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // Returned from inside try, so finally still runs and closes the cursor before the
            // caller receives the list.
            return _result
        } finally {
            // The cursor is closed first, then the statement is released. Both happen whether the
            // mapping finished or threw.
            _cursor.close()
            // Pairs with the SqlQuery.acquire at the top of the method. Each query method in this
            // class ends with the same close-then-release pair.
            _statement.release()
        }
    }

    /**
     * Inserts a single row in its own transaction. It uses the statement-based inserter in third
     * rather than the list inserter in second that insertAll uses.
     */
    override fun insert(wallpaper: Wallpaper) {
        val _db: Database = first as AppDatabase_Impl
        // Same order as insertAll: the thread check first, then the transaction, so a main-thread
        // call leaves nothing open.
        _db.assertNotMainThread()
        _db.beginTransaction()
        try {
            // third must hold a WallpaperInserter in this role. A wrong object throws inside the
            // outer try, so the transaction is still ended.
            val _inserter: WallpaperInserter = third as WallpaperInserter
            // The statement is acquired inside the transaction and is returned to the inserter by
            // the inner finally before the transaction ends.
            val _stmt: Statement = _inserter.acquire()
            try {
                // Binds the wallpaper's fields to the acquired statement. Binding and executing
                // sit inside the inner try, so a failure in either still releases the statement.
                _inserter.bind(_stmt, wallpaper)
                // The value returned by executeInsert is not used. The method gives the caller
                // nothing back, and failures come only as exceptions.
                _stmt.executeInsert()
            } finally {
                // Runs before the outer finally, so the statement is back with the inserter before
                // endTransaction. An exception then passes on and skips setTransactionSuccessful.
                _inserter.release(_stmt)
            }
            // Reached only when bind and executeInsert both completed. Without this mark, the
            // endTransaction below ends the transaction unmarked.
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    /**
     * Reads every row of the table with no filter, limit or ORDER BY. The list order is whatever
     * order the database returns rows in, and the whole table is held in memory at once.
     */
    override fun getAll(): ArrayList<Wallpaper> {
        // 0 parameters, because the SQL text has no ? to bind.
        val _statement: SqlQuery = SqlQuery.acquire(0, "SELECT * FROM wallpaper")
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        // No arguments are bound, so the acquired statement goes straight to the query after the
        // thread check.
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // Sized from the cursor count, which here is the full table size.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                // no is read without a null test here too, matching the other mappers in this
                // class.
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                // Same positional constructor call as in getPage. A change to Wallpaper's fields
                // must be mirrored in every copy of this mapping in this class.
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // Returned from inside try, so the cursor is closed and the statement released before
            // the caller sees the list.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns every row whose isFavorite column equals 1, with no limit or order. The filter tests
     * for exactly 1, while the mapper reads any nonzero value as true, so a stored 2 would map as
     * a favorite but would not be selected here.
     */
    override fun getFavorites(): ArrayList<Wallpaper> {
        // The value 1 is part of the SQL text, so the statement takes 0 parameters.
        val _statement: SqlQuery = SqlQuery.acquire(0, "SELECT * FROM wallpaper WHERE isFavorite = 1")
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // An empty list is returned when no row is marked, never null.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                // For rows selected by this query the stored value is 1, so this always reads true
                // here.
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Fetches the rows whose imageId is in the given list, with no ORDER BY, so the result order
     * is not tied to the input order. A duplicate id does not duplicate a row, because IN matches
     * each row at most once. A null in the list is bound as NULL, and in SQL a NULL in an IN list
     * matches no row.
     */
    override fun getByImageIds(imageIds: ArrayList<String?>): ArrayList<Wallpaper> {
        // The query text is built per call because the number of parameters depends on the list
        // size. Example: three ids give one statement with three ? inside the parentheses.
        val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM wallpaper WHERE imageId IN (")
        val _inputSize: Int = imageIds.size
        // Appends the placeholder text for _inputSize parameters. The statement is acquired below
        // with that same count, so text and binding stay in step.
        Placeholders.append(_stringBuilder, _inputSize)
        // The closing parenthesis is appended only after the placeholders, and the finished text
        // is used to acquire a statement with one parameter per id.
        val _statement: SqlQuery = SqlQuery.acquire(_inputSize, _stringBuilder.append(")").toString())
        // Starts at 1 and advances once for every item, nulls included, so each position still
        // matches the item's place in the list: the third id is bound at position 3.
        var _argIndex: Int = 1
        for (_item: String? in imageIds) {
            // A null id is bound as NULL instead of calling bindString with it.
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        val _db: Database = first as AppDatabase_Impl
        // Binding is done before the thread check, but the query itself runs only after it.
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // Rows come back in database order, so a caller that needs the input order must
            // reorder the list itself.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                // Named _item_1, separate from the loop variable _item used while binding above.
                val _item_1: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item_1 = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item_1)
            }
            // The list may hold fewer entries than imageIds when some ids have no row or repeat.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns all rows whose categoryName equals the argument exactly, with no limit or ordering.
     * A null argument is bound as NULL, and since "= NULL" is never true in SQL, that call returns
     * an empty list.
     */
    override fun getByCategoryName(categoryName: String?): ArrayList<Wallpaper> {
        val _statement: SqlQuery = SqlQuery.acquire(1, "SELECT * FROM wallpaper WHERE categoryName = ?")
        // The null test picks bindNull or bindString, because bindString is given a non-null
        // String.
        if (categoryName == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, categoryName)
        }
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // Every match is loaded in one call, since this query has no LIMIT.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                // Same nonzero-is-true reading of the flag columns as in the other mappers.
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // Returned from inside try; the cursor and statement are cleaned up in finally first.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * In the provider role, builds a new EventRuntime on every call, so two calls give two
     * separate runtimes. The three providers in first, second and third are each asked once per
     * call, in the order scheduler, uploader, initializer, and their results are cast to the types
     * the constructor takes.
     */
    override fun get(): Any {
        // Two ClockSource objects are built here from fixed values, so the caller cannot choose
        // them. They are passed as the first two constructor arguments in this order.
        val clock = ClockSource(20)
        val secondClock = ClockSource(16)
        // The provider's result is cast with `as`, so a provider that returns some other type
        // throws ClassCastException before the runtime is built.
        val scheduler: WorkScheduler = (first as SchedulerProvider).get() as WorkScheduler
        // Asked after the scheduler provider, so if the scheduler cast fails the uploader provider
        // is never called.
        val uploader: Uploader = (second as UploaderProvider).get() as Uploader
        // Asked last. All three objects exist before the runtime is constructed.
        val initializer: WorkInitializer = (third as WorkInitializerProvider).get() as WorkInitializer
        // Declared to return Any to satisfy ValueProvider, so callers must cast the EventRuntime
        // back themselves.
        return EventRuntime(clock, secondClock, scheduler, uploader, initializer)
    }

    /**
     * Returns one page of at most 20 wallpapers in one category, highest numeric imageId first.
     * Example: offset 20 with categoryId "5" gives that category's rows 21 to 40. A null
     * categoryId binds NULL and matches nothing.
     */
    override fun getByCategoryId(offset: Int, categoryId: String?): ArrayList<Wallpaper> {
        // 2 parameters, and their order matters: position 1 is the category and position 2 is the
        // offset, matching the two ? in the text from left to right.
        val _statement: SqlQuery = SqlQuery.acquire(
            2,
            "SELECT * FROM wallpaper WHERE categoryId = ? ORDER BY CAST(imageId AS INTEGER) DESC LIMIT 20 OFFSET ?"
        )
        // Picks bindNull or bindString for the category before the offset is bound.
        if (categoryId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, categoryId)
        }
        // The offset goes to position 2 because it is the second ? in the text, after the category
        // test.
        _statement.bindLong(2, offset.toLong())
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // At most 20 rows reach the list because of the LIMIT.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // An empty list comes back both when the category has no rows and when the offset is
            // past them.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns one page of at most 20 wallpapers with the highest view counts first. viewCount is
     * stored as text, so it is cast before sorting: compared as text, "950" would come before
     * "1200" in descending order, while cast it comes after. Rows with equal counts have no
     * further order, so the boundary between two pages may shift.
     */
    override fun getMostViewed(offset: Int): ArrayList<Wallpaper> {
        // 1 parameter, the offset, as in getPage. Only the sort column differs.
        val _statement: SqlQuery = SqlQuery.acquire(
            1,
            "SELECT * FROM wallpaper ORDER BY CAST(viewCount AS INTEGER) DESC LIMIT 20 OFFSET ?"
        )
        // Same row-count offset as the other paged queries: offset 20 skips the top 20 rows.
        _statement.bindLong(1, offset.toLong())
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // The mapping is the same as in every other query here; only the selection and sort
            // differ.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    // viewCount comes back to the caller as text, the same String? that the query
                    // casts for sorting.
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns one page of at most 20 featured wallpapers, highest numeric imageId first. Featured
     * means the featured column equals the text "yes" exactly, so values such as "Yes" or "1" do
     * not match under the default text comparison.
     */
    override fun getFeatured(offset: Int): ArrayList<Wallpaper> {
        // 2 parameters: the featured value at position 1 and the offset at position 2.
        val _statement: SqlQuery = SqlQuery.acquire(
            2,
            "SELECT * FROM wallpaper WHERE featured = ? ORDER BY CAST(imageId AS INTEGER)  DESC LIMIT 20 OFFSET ?"
        )
        // The comparison value is fixed here rather than passed in, so every call selects the same
        // kind of row and only the offset changes.
        _statement.bindString(1, "yes")
        // The offset is bound second, matching the second ? in the text.
        _statement.bindLong(2, offset.toLong())
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // For rows found here the featured field maps to "yes", since the query compared for
            // exactly that text.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // An empty list is returned once the offset passes the last featured row.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns one page of at most 20 wallpapers whose tags text contains the argument anywhere,
     * highest numeric imageId first. Example: tag "sun" matches tags such as "sunset,beach" and
     * "sunflower". A null tag makes the pattern NULL, so nothing matches.
     */
    override fun searchByTag(offset: Int, tag: String?): ArrayList<Wallpaper> {
        // The pattern is built in SQL by joining the bound value between two % signs, so the
        // caller passes the bare tag. In SQLite, LIKE compares ASCII letters without regard to
        // case by default, and a % or _ inside the tag also acts as a wildcard.
        val _statement: SqlQuery = SqlQuery.acquire(
            2,
            "SELECT * FROM wallpaper WHERE tags LIKE '%' || ? || '%' ORDER BY CAST(imageId AS INTEGER) DESC LIMIT 20 OFFSET ?"
        )
        // The null test picks bindNull or bindString for position 1 before the offset goes into
        // position 2.
        if (tag == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, tag)
        }
        // Offset is bound last, matching the order of the two ? in the text.
        _statement.bindLong(2, offset.toLong())
        val _db: Database = first as AppDatabase_Impl
        _db.assertNotMainThread()
        val _cursor: Cursor = Queries.query(_db, _statement, false)
        try {
            val _columnIndexOfImageId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageId")
            val _columnIndexOfCategoryId: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryId")
            val _columnIndexOfCategoryName: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "categoryName")
            val _columnIndexOfDownloadCount: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "downloadCount")
            val _columnIndexOfFeatured: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "featured")
            val _columnIndexOfImageUpload: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "imageUpload")
            val _columnIndexOfImageUrl: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "imageUrl")
            val _columnIndexOfNo: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "no")
            val _columnIndexOfTags: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "tags")
            val _columnIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
            val _columnIndexOfViewCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "viewCount")
            val _columnIndexOfIsFavorite: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isFavorite")
            val _columnIndexOfIsShownRewardedAd: Int =
                CursorColumns.getColumnIndexOrThrow(_cursor, "isShownRewardedAd")
            // At most 20 rows are mapped because of the LIMIT.
            val _result: ArrayList<Wallpaper> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: Wallpaper
                val _tmpImageId: String?
                if (_cursor.isNull(_columnIndexOfImageId)) {
                    _tmpImageId = null
                } else {
                    _tmpImageId = _cursor.getString(_columnIndexOfImageId)
                }
                val _tmpCategoryId: String?
                if (_cursor.isNull(_columnIndexOfCategoryId)) {
                    _tmpCategoryId = null
                } else {
                    _tmpCategoryId = _cursor.getString(_columnIndexOfCategoryId)
                }
                val _tmpCategoryName: String?
                if (_cursor.isNull(_columnIndexOfCategoryName)) {
                    _tmpCategoryName = null
                } else {
                    _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName)
                }
                val _tmpDownloadCount: String?
                if (_cursor.isNull(_columnIndexOfDownloadCount)) {
                    _tmpDownloadCount = null
                } else {
                    _tmpDownloadCount = _cursor.getString(_columnIndexOfDownloadCount)
                }
                val _tmpFeatured: String?
                if (_cursor.isNull(_columnIndexOfFeatured)) {
                    _tmpFeatured = null
                } else {
                    _tmpFeatured = _cursor.getString(_columnIndexOfFeatured)
                }
                val _tmpImageUpload: String?
                if (_cursor.isNull(_columnIndexOfImageUpload)) {
                    _tmpImageUpload = null
                } else {
                    _tmpImageUpload = _cursor.getString(_columnIndexOfImageUpload)
                }
                val _tmpImageUrl: String?
                if (_cursor.isNull(_columnIndexOfImageUrl)) {
                    _tmpImageUrl = null
                } else {
                    _tmpImageUrl = _cursor.getString(_columnIndexOfImageUrl)
                }
                val _tmpNo: Int = _cursor.getInt(_columnIndexOfNo)
                val _tmpTags: String?
                if (_cursor.isNull(_columnIndexOfTags)) {
                    _tmpTags = null
                } else {
                    _tmpTags = _cursor.getString(_columnIndexOfTags)
                }
                val _tmpType: String?
                if (_cursor.isNull(_columnIndexOfType)) {
                    _tmpType = null
                } else {
                    _tmpType = _cursor.getString(_columnIndexOfType)
                }
                val _tmpViewCount: String?
                if (_cursor.isNull(_columnIndexOfViewCount)) {
                    _tmpViewCount = null
                } else {
                    _tmpViewCount = _cursor.getString(_columnIndexOfViewCount)
                }
                val _tmpIsFavorite: Boolean = _cursor.getInt(_columnIndexOfIsFavorite) != 0
                val _tmpIsShownRewardedAd: Boolean =
                    _cursor.getInt(_columnIndexOfIsShownRewardedAd) != 0
                _item = Wallpaper(
                    _tmpImageId,
                    _tmpCategoryId,
                    _tmpCategoryName,
                    _tmpDownloadCount,
                    _tmpFeatured,
                    _tmpImageUpload,
                    _tmpImageUrl,
                    _tmpNo,
                    _tmpTags,
                    _tmpType,
                    _tmpViewCount,
                    _tmpIsFavorite,
                    _tmpIsShownRewardedAd
                )
                _result.add(_item)
            }
            // The list reflects only this page. Callers gather further pages by raising offset in
            // steps of 20.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * In the state role, returns the cached ViewState for a tag and fills the cache on a miss. On
     * a miss it falls back to the root state kept in the cache's rootStates under tag.id, parsing
     * that text as a Long. Example: a stored "7" yields ViewState(7), which is put into the map
     * for later calls. When no root state exists, null is stored and returned.
     */
    @Suppress("UNCHECKED_CAST")
    fun getState(tag: DataTag): ViewState? {
        // The cast is unchecked because of type erasure, which is why the warning is suppressed
        // above. The map's entry types are not verified at run time.
        val states = third as CompactMap<DataTag, ViewState?>
        // Declared outside the lock so the value decided inside it can be returned after the lock
        // is left.
        var state: ViewState? = null
        // Locks the map object itself, the same monitor used by updateState and updateStates, so a
        // lookup and its fill cannot interleave with a state write.
        synchronized(states) {
            state = states.get(tag)
            // Only a null result leads to the fallback; a cached non-null ViewState is returned
            // without reading the cache in first.
            if (state == null) {
                val cache = first as TemporaryStateCache
                val tagId: String = tag.id
                // Fall back to the persisted root state of this tag, if any.
                val rootState: String? = cache.rootStates.get(tagId)
                if (rootState != null) {
                    // toLong throws NumberFormatException for text that is not a whole number. The
                    // exception leaves the synchronized block, which releases the lock, and
                    // nothing is put into the map.
                    val stateId: Long = rootState.toLong()
                    state = ViewState(stateId)
                } else {
                    state = null
                }
                // The result is written back even when it is null, so the tag gets an entry in the
                // map either way.
                states.put(tag, state)
            }
        }
        // Returned after the lock is released; the ViewState object itself is shared with the map
        // entry.
        return state
    }

    /**
     * Sets a tag's root state to stateId, in the map and in the StateStore, and also in the
     * cache's rootStates when temporary is false. Example: stateId 42 for a non-temporary call
     * writes ViewState(42), puts "42" in the store under path "/" and puts "42" in rootStates, so
     * getState on a fresh map later parses 42 back. A temporary call skips rootStates, so that
     * later fallback still finds the older value.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateState(tag: DataTag, stateId: Long, temporary: Boolean) {
        // Calls with the INVALID tag do nothing at all: no map, store or cache write.
        if (DataTag.INVALID != tag) {
            val states = third as CompactMap<DataTag, ViewState?>
            // Holds the map's monitor across the read and every write below, so another thread
            // cannot read a half-updated tag.
            synchronized(states) {
                // getState takes the same lock again from inside this block. JVM monitors are
                // reentrant, so the same thread passes straight through instead of blocking. This
                // also fills the map from rootStates when the tag is not yet cached.
                val state = getState(tag)
                // A new ViewState replaces the old one instead of changing it in place. When a
                // previous state exists its childStates are carried over, so a root update keeps
                // the child states already recorded.
                states.put(tag, if (state == null) ViewState(stateId) else ViewState(stateId, state.childStates))
                val store = second as StateStore
                val tagId: String = tag.id
                // The root state is written under the path "/" with the id as decimal text, so 42
                // is stored as "42". This write happens for temporary and non-temporary calls
                // alike.
                store.putState(tagId, "/", stateId.toString())
                if (!temporary) {
                    // Only non-temporary updates reach rootStates, the source getState falls back
                    // to when the map has no value.
                    val cache = first as TemporaryStateCache
                    val rootStates = cache.rootStates
                    // Keyed by tag.id, the same key getState reads with, so the two stay in step.
                    rootStates.put(tag.id, stateId.toString())
                }
            }
        }
    }

    /**
     * Records the state at the end of a state path for a card. The path comes from lastStatePath
     * and the id from the second value of the last pair in states. Example: states
     * [("a","1"),("b","2")] gives the id "2". If states is empty or lastStatePath returns null,
     * nothing is written anywhere.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateStates(cardId: String?, divStatePath: StatePath, temporary: Boolean) {
        // May be null, in which case the whole update is skipped by the test below.
        val path: String? = divStatePath.lastStatePath()
        val pathStates: List<Pair<String, String>> = divStatePath.states
        // An empty list would make last() throw, so it is checked first and gives null instead.
        val stateId: String? = if (pathStates.isEmpty()) {
            null
        } else {
            pathStates.last().second
        }
        // Both values must be present. A path without an id, or an id without a path, leaves the
        // store and cache untouched.
        if (path != null && stateId != null) {
            // Locks the tag map even though this method never reads or writes it, so its writes
            // stay serialized with getState and updateState on the same monitor.
            synchronized(third as CompactMap<DataTag, ViewState?>) {
                (second as StateStore).putState(cardId, path, stateId)
                // Temporary updates stop at the store; only non-temporary ones are also kept in
                // the cache.
                if (!temporary) {
                    val states = (first as TemporaryStateCache).states
                    // Keyed by the pair of cardId and path, so the same path under two cards gives
                    // two separate entries.
                    states.put(Pair(cardId, path), stateId)
                }
            }
        }
    }
}
