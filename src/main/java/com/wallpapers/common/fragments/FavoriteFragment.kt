package com.wallpapers.common.fragments

import com.dramevik.wallpapers.model.Wallpaper
import wallpaperdb.WallpaperDao

/** Favorites screen: the same list for the wallpapers marked as favorite. */
class FavoriteFragment : CollapsingToolbarFragment() {

    override fun loadWallpapers(dao: WallpaperDao): List<Wallpaper> = dao.getFavorites()
}
