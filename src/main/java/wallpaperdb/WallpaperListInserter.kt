package wallpaperdb

import com.dramevik.wallpapers.model.Wallpaper

/** Stores a list of wallpapers, row by row, through one statement of the single-row inserter. */
class WallpaperListInserter(private val inserter: WallpaperInserter) {

    fun insert(list: List<Wallpaper>) {
        val statement = inserter.acquire()
        try {
            for (wallpaper in list) {
                inserter.bind(statement, wallpaper)
                statement.executeInsert()
            }
        } finally {
            inserter.release(statement)
        }
    }
}
