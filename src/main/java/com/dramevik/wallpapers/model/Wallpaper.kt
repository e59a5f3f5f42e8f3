package com.dramevik.wallpapers.model

/** One row of the wallpaper table, in the column order WallpaperDao_Impl reads. */
data class Wallpaper(
    val imageId: String?,
    val categoryId: String?,
    val categoryName: String?,
    val downloadCount: String?,
    val featured: String?,
    val imageUpload: String?,
    val imageUrl: String?,
    val no: Int,
    val tags: String?,
    val type: String?,
    val viewCount: String?,
    val isFavorite: Boolean,
    val isShownRewardedAd: Boolean
)
