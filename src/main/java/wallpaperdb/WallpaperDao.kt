/*
 * Declares the wallpaper table's reads and writes. Each offset argument skips that many rows,
 * pages hold up to 20 rows, and the tested calls refuse the main thread.
 */
package wallpaperdb

import com.dramevik.wallpapers.model.Wallpaper

interface WallpaperDao {
    /**
     * Stores the list in one transaction: a row that fails undoes the rows stored before it.
     */
    fun insertAll(wallpaper: List<Wallpaper>)

    fun getPage(offset: Int): ArrayList<Wallpaper>

    fun insert(wallpaper: Wallpaper)

    fun getAll(): ArrayList<Wallpaper>

    fun getFavorites(): ArrayList<Wallpaper>

    fun getByImageIds(imageIds: ArrayList<String?>): ArrayList<Wallpaper>

    fun getByCategoryName(categoryName: String?): ArrayList<Wallpaper>

    fun getByCategoryId(offset: Int, categoryId: String?): ArrayList<Wallpaper>

    fun getMostViewed(offset: Int): ArrayList<Wallpaper>

    fun getFeatured(offset: Int): ArrayList<Wallpaper>

    fun searchByTag(offset: Int, tag: String?): ArrayList<Wallpaper>
}
