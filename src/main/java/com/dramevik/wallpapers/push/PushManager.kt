/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived reads the title and body from the message's notification part and passes them
 * to showNotification. showNotification builds a notification that opens SplashActivity when
 * tapped, using a channel on Android O and later and the builder without a channel before that.
 */
package com.dramevik.wallpapers.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dramevik.wallpapers.R
import com.dramevik.wallpapers.activities.splash.SplashActivity

class PushManager : FirebaseMessagingService() {

    companion object {
        /**
         * Shared by every notification this service posts and never changed here, so each new
         * notification reuses id 1024 and replaces the one still showing.
         */
        private var notificationId = 1024
    }


    private fun showNotification(title: String, body: String) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(this, SplashActivity::class.java)
        // A service context needs NEW_TASK to start an activity, and CLEAR_TASK drops the existing
        // task so the app starts again from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val resultIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val channelId = "New Information for all users"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel whose id already exists does not fail, so this runs safely on
            // every message.
            val mChannel = NotificationChannel(channelId, "News", importance)
            notificationManager.createNotificationChannel(mChannel)
            val mBuilder = NotificationCompat.Builder(this, channelId)
            mBuilder.setSmallIcon(R.drawable.wallpaper_notif); // notification icon
            mBuilder.setAutoCancel(true); // dismiss the notification when tapped
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setContentIntent(resultIntent); // start activity when user
            // taps on notification

            mBuilder.setContentTitle(title); // message title
            mBuilder.setContentText(body); // message body
            notificationManager.notify(notificationId, mBuilder.build())

        } else {
            // Channels do not exist before O, so the builder takes no channel id and the priority
            // decides how intrusive the notification is.
            val NotifBuilder = NotificationCompat.Builder(this)
            NotifBuilder.setContentTitle(title)
            NotifBuilder.setContentText(body).setAutoCancel(true)
                .setContentIntent(resultIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
            NotifBuilder.setSmallIcon(R.drawable.wallpaper_notif)
            val notification = NotifBuilder.build()
            notificationManager.notify(notificationId, notification)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A data-only message has no notification part, so title and body fall back to empty
        // strings and a blank notification is still posted.
        val title = remoteMessage.notification?.title ?: ""
        val message: String = remoteMessage.notification?.body ?: ""
        showNotification(title, message)
        super.onMessageReceived(remoteMessage)
    }



}
