/*
 * Turns incoming FCM data messages into notifications, but only while the stored login status is
 * true. The message's "type" field picks the screen that a tap opens. If MainActivity has no
 * location yet (either coordinate is 0.0), the tap goes to LocationActivity with a "goTo" extra
 * naming the real destination, plus any ID it needs. Otherwise the tap opens that screen directly.
 * showNotifications builds and posts each notification. sound adds a chat tone for new messages.
 * "blocked" and "deleted" messages log the user out instead of notifying.
 */
package com.brareto.koshk.Fcm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.brareto.koshk.Pereferences.SharedPrefManager
import com.brareto.koshk.R
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.brareto.koshk.ui.activities.LocationActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.OrderDetailsActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class MyFirebaseMessagingService : FirebaseMessagingService() {

    var id:String?=null
    var chatId:String?=null
    var mSharedPrefManger: SharedPrefManager? = null
    var notificationType: String? = null

    companion object {
        private val SHARED_PREF = "shoppness_firebase"
        private var ANDROID_CHANNEL_ID = "com.brareto.koshk.ANDROID"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token);

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A fresh SharedPrefManager is made for each message from the application context.
        mSharedPrefManger = SharedPrefManager(applicationContext)
        Log.e("<<<notificationData", Gson().toJson(remoteMessage.data))

        // A message with no "type" gets null here and falls to the else branch, which opens
        // MainActivity.
        notificationType = remoteMessage.data["type"]
        // The room check parses "room_id" with !!.toInt(), so a "new_message" without a numeric
        // room_id throws here.
        if (mSharedPrefManger!!.loginStatus) {
            // A chat message for the room that is currently open shows no notification
            if (notificationType == "new_message"&&ChatSingleRoomActivity.ROOM_Id==remoteMessage.data["room_id"]!!.toInt())
            else {
                when (notificationType) {
                    "management", "shoppnes_code" -> if (MainActivity.locationLat == 0.0
                            || MainActivity.locationLng == 0.0
                    ) {
                        val intent = Intent(applicationContext, LocationActivity::class.java)
                        intent.putExtra("goTo", "notification")

                        showNotifications(remoteMessage, intent)
                    } else {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("from", 4)

                        showNotifications(remoteMessage, intent)
                    }
                    "order_accepted", "order_pickedup", "order_delivered", "order_confirmed_receipt" -> {

                        if (MainActivity.locationLat == 0.0
                                || MainActivity.locationLng == 0.0
                        ) {
                            val intent = Intent(applicationContext, LocationActivity::class.java)
                            intent.putExtra("goTo", "orderDetails")
                            // order_id must be present and numeric, or !!.toInt() throws before
                            // any notification is shown.
                            intent.putExtra("orderId", remoteMessage.data["order_id"]!!.toInt())
                            showNotifications(remoteMessage, intent)
                        } else {
                            val intent = Intent(applicationContext, OrderDetailsActivity::class.java)
                            intent.putExtra("orderId", remoteMessage.data["order_id"]!!.toInt())
                            intent.putExtra("fromFcm", 1)

                            showNotifications(remoteMessage, intent)


                        }
                    }
                    "new_message" -> {
                        if (MainActivity.locationLat == 0.0
                            || MainActivity.locationLng == 0.0
                        ) {
                            run {
                                val intent = Intent(applicationContext, LocationActivity::class.java)
                                intent.putExtra("goTo", "chat")
                                intent.putExtra("roomId", remoteMessage.data["room_id"]!!.toInt())
                                showNotifications(remoteMessage, intent)
                            }
                        } else {
                            run {
                                val intent = Intent(applicationContext, ChatSingleRoomActivity::class.java)
                                intent.putExtra("roomId", remoteMessage.data["room_id"]!!.toInt())
                                intent.putExtra("fromFcm", 1)

                                showNotifications(remoteMessage, intent)

                            }
                        }
                        // The tone plays after the notification is posted in both branches,
                        // whether or not a location is known.
                        sound()

                    }
                    "blocked", "deleted" -> {
                        // The session is cleared before LoginActivity starts, and no notification
                        // is shown for these types.
                        mSharedPrefManger!!.logout()
                        val intent = Intent(this, LoginActivity::class.java)
                        // NEW_TASK is needed to start an activity from a service context.
                        // CLEAR_TASK removes the existing back stack, so the user cannot return to
                        // logged-in screens.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    else -> showNotifications(remoteMessage, Intent(applicationContext, MainActivity::class.java))



                }
            }
        }

    }

    private fun showNotifications(message: RemoteMessage, intent: Intent) {
        val pendingIntent: PendingIntent
        val notificationBuilder: NotificationCompat.Builder
        val notificationManager: NotificationManager


        // PendingIntents are matched without their extras, so UPDATE_CURRENT puts this notice's
        // extras into the one an earlier notice made. ONE_SHOT lets it fire only
        // once; from API 31 on a PendingIntent must say whether it is mutable.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // The builder starts with ANDROID_CHANNEL_ID, but on API 26+ the channel is replaced with
        // "10001" before build.
        notificationBuilder = NotificationCompat.Builder(this, ANDROID_CHANNEL_ID)
                .setContentTitle(message.data["title"])

                .setContentText(message.data["content"])
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.koshk_blue)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel on every message is harmless, because an existing
            // channel keeps its importance, lights and vibration settings once created.
            val notificationChannel = NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.DKGRAY
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationBuilder.setChannelId("10001")
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notification = notificationBuilder.build()
        // Every notification uses ID 0, so each new one replaces the one currently shown.
        notificationManager.notify(0, notification)
    }

    /**
     * Scans the tasks returned by getRunningTasks and returns true as soon as one task's base
     * activity has this app's package name, compared without regard to case.
     */
    private fun isAppRunning(ctx: Context): Boolean {
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.getRunningTasks(Integer.MAX_VALUE)
        for (i in procInfos.indices) {
            if (procInfos[i].baseActivity!!.packageName.equals(ctx.packageName, ignoreCase = true))
                return true
        }
        return false
    }
    private fun sound() {
        // The MediaPlayer is created and prepared with the bundled chat tone. Any exception during
        // setup or start is caught and only printed.
        val mp = MediaPlayer.create(this, R.raw.chat_01)
        try {

            // The player is released when playback finishes, so each call's player lives only as
            // long as its sound.
            mp.setOnCompletionListener { it.release() }
            mp.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
