package com.dramevik.wallpapers

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part that Robolectric leaves out: it creates the content providers of the manifest. */
@Suppress("UNCHECKED_CAST")
fun installProviders() {
    val app = RuntimeEnvironment.getApplication()
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
    for (provider in providers.orEmpty()) {
        Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
    }
}

/** Runs the main looper until done() holds, for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Waits until the list has the adapter that a background query hands it. */
fun awaitList(list: ListView): ListView {
    idleUntil { list.adapter != null }
    return list
}
