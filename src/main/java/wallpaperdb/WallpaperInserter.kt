/*
 * Compiles the thirteen-column insert and binds one Wallpaper to it. WallpaperListInserter reuses
 * one compiled statement for a whole list, calling acquire once, bind and executeInsert for each
 * row, then release.
 */
package wallpaperdb

import com.dramevik.wallpapers.model.Wallpaper
import database.Database
import sqlite.Statement

/**
 * Stores one wallpaper row. INSERT OR REPLACE, so a wallpaper stored again (for example with a new
 * isFavorite) replaces its row.
 */
class WallpaperInserter(private val db: Database) {

    fun acquire(): Statement = db.sqlite.compileStatement(
        "INSERT OR REPLACE INTO wallpaper (imageId, categoryId, categoryName, downloadCount, featured, " +
            "imageUpload, imageUrl, no, tags, type, viewCount, isFavorite, isShownRewardedAd) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
    )

    /**
     * Positions follow the column list in acquire: 1 to 7 are the text columns up to imageUrl, 8
     * is no, 9 to 11 are tags, type and viewCount, 12 and 13 the two flags.
     */
    fun bind(statement: Statement, wallpaper: Wallpaper) {
        val texts = listOf(
            wallpaper.imageId, wallpaper.categoryId, wallpaper.categoryName, wallpaper.downloadCount,
            wallpaper.featured, wallpaper.imageUpload, wallpaper.imageUrl
        )
        texts.forEachIndexed { i, value -> bindText(statement, i + 1, value) }
        statement.bindLong(8, wallpaper.no.toLong())
        bindText(statement, 9, wallpaper.tags)
        bindText(statement, 10, wallpaper.type)
        bindText(statement, 11, wallpaper.viewCount)
        // Booleans are stored as the integers 1 and 0.
        statement.bindLong(12, if (wallpaper.isFavorite) 1 else 0)
        statement.bindLong(13, if (wallpaper.isShownRewardedAd) 1 else 0)
    }

    fun release(statement: Statement) {
        statement.close()
    }

    private fun bindText(statement: Statement, index: Int, value: String?) {
        // A null string binds as SQL NULL, since bindString refuses null.
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }
}
