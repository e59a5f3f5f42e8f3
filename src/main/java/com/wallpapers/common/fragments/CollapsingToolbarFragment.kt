package com.wallpapers.common.fragments

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dramevik.wallpapers.R
import com.dramevik.wallpapers.activities.MainActivity
import com.dramevik.wallpapers.db.AppDatabase_Impl
import com.dramevik.wallpapers.model.Wallpaper
import wallpaperdb.WallpaperDao

/**
 * Explore screen: a collapsing toolbar, which becomes the support action bar with the drawer
 * toggle, over the list of wallpapers, each row its category name and tags. The DAO refuses the
 * main thread, so the rows are read on a background thread and shown on the UI thread.
 */
open class CollapsingToolbarFragment : Fragment(R.layout.fragment_collapsing_toolbar) {

    protected open fun loadWallpapers(dao: WallpaperDao): List<Wallpaper> = dao.getPage(0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        val activity = requireActivity() as MainActivity
        activity.setSupportActionBar(toolbar)
        activity.setupDrawerToggle(toolbar)

        val list: ListView = view.findViewById(R.id.wallpaper_list)
        val context = activity.applicationContext
        Thread {
            val database = AppDatabase_Impl(context)
            val rows = try {
                loadWallpapers(database.wallpaperDao()).map { mapOf("name" to it.categoryName, "tags" to it.tags) }
            } finally {
                database.sqlite.close()
            }
            activity.runOnUiThread {
                list.adapter = SimpleAdapter(
                    context, rows, android.R.layout.simple_list_item_2,
                    arrayOf("name", "tags"), intArrayOf(android.R.id.text1, android.R.id.text2)
                )
            }
        }.start()
    }
}
