package com.dramevik.wallpapers.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.wallpaper.dao.WallpaperDao_Impl
import com.dramevik.wallpapers.utilities.DatabaseHelper
import database.Database
import wallpaperdb.WallpaperDao
import wallpaperdb.WallpaperInserter
import wallpaperdb.WallpaperListInserter

/**
 * The app's wallpaper database. The shipped file is copied into place first, so whichever thread
 * opens it first sees the shipped rows.
 */
class AppDatabase_Impl(context: Context) : Database(open(context)) {

    fun wallpaperDao(): WallpaperDao {
        val dao = WallpaperDao_Impl()
        val inserter = WallpaperInserter(this)
        dao.first = this
        dao.second = WallpaperListInserter(inserter)
        dao.third = inserter
        return dao
    }

    private companion object {
        fun open(context: Context): SQLiteDatabase {
            val helper = DatabaseHelper(context)
            helper.createDatabase()
            return SQLiteDatabase.openDatabase(helper.databaseFile.path, null, SQLiteDatabase.OPEN_READWRITE)
        }
    }
}
