/*
 * Receives Firebase data messages and, for logged-in users, turns each one into a system
 * notification whose tap opens a screen chosen by the payload's type key. onMessageReceived builds
 * an Intent carrying room or order ids from the payload, and sends it through LocationActivity
 * while MainActivity's static coordinates are still zero. It then hands the Intent to
 * showNotifications, which wraps it in a PendingIntent and posts it on a high-importance channel.
 * Chat messages also play a sound, and blocked or deleted events log the user out and open the
 * language screen at once.
 */
package com.brareto.wellmarket.Fcm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.R
import com.brareto.wellmarket.ui.activities.ChatSingleRoomActivity
import com.brareto.wellmarket.ui.activities.LocationActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity
import com.brareto.wellmarket.ui.activities.SelectLanguage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class MyFirebaseMessagingService : FirebaseMessagingService() {
    var mSharedPrefManager: SharedPrefManager? = null
    var notificationType: String? = null
    var id: String? = null
    var chatId: String? = null
    /**
     * Only defers to the superclass; the new token is neither stored nor sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        mSharedPrefManager = SharedPrefManager(applicationContext)
        Log.e("<<<notificationData", Gson().toJson(remoteMessage.data))
        notificationType = remoteMessage.data["type"]
        // When the user is logged out, the message is dropped: no notification, sound or logout
        // happens.
        if (mSharedPrefManager!!.loginStatus) {

            // No notification for a message in the chat room that is currently open
            if (notificationType == "new_message" && ChatSingleRoomActivity.ROOM_Id == remoteMessage.data["room_id"]!!.toInt()) {
                return
            }

            when (notificationType) {
                "new_message" -> {
                    // A latitude or longitude still at 0.0 counts as no known location. The intent
                    // then targets LocationActivity with a goTo value of chat, orderDetails or
                    // notification, plus any id carried alongside.
                    if (MainActivity.locationLat != 0.0 && MainActivity.locationLng != 0.0) {
                        // Clears the static room id that the check above compares against, before
                        // the chat screen is opened from this notification.
                        ChatSingleRoomActivity.ROOM_Id = 0
                        val intent = Intent(applicationContext, ChatSingleRoomActivity::class.java)
                        intent.putExtra("roomId", remoteMessage.data["room_id"]!!.toInt())
                        intent.putExtra("fromFcm", 1)
                        showNotifications(remoteMessage, intent)
                    } else {
                        val intent = Intent(applicationContext, LocationActivity::class.java)
                        intent.putExtra("goTo", "chat")
                        intent.putExtra("roomId", remoteMessage.data["room_id"]!!.toInt())
                        showNotifications(remoteMessage, intent)
                    }
                    // Runs for both chat branches, so chat messages get this sound on top of the
                    // channel's own alert.
                    sound()
                }


                "order_confirmed_receipt",
                "order_delivered",
                "order_accepted",
                "order_pickedup" -> {
                    if (MainActivity.locationLat != 0.0 && MainActivity.locationLng != 0.0) {
                        val intent = Intent(applicationContext, OrderDetailsActivity::class.java)
                        intent.putExtra("orderId", remoteMessage.data["order_id"]!!.toInt())
                        intent.putExtra("fromFcm", 1)
                        showNotifications(remoteMessage, intent)
                    } else {
                        val intent = Intent(applicationContext, LocationActivity::class.java)
                        intent.putExtra("goTo", "orderDetails")
                        intent.putExtra("orderId", remoteMessage.data["order_id"]!!.toInt())
                        showNotifications(remoteMessage, intent)
                    }
                }


                "management",
                "shoppnes_code" -> {
                    if (MainActivity.locationLat != 0.0 && MainActivity.locationLng != 0.0) {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("from", 4)
                        showNotifications(remoteMessage, intent)
                    } else {
                        val intent = Intent(applicationContext, LocationActivity::class.java)
                        intent.putExtra("goTo", "notification")
                        showNotifications(remoteMessage, intent)
                    }
                }

                "blocked",
                "deleted"->{
                    mSharedPrefManager!!.logout()
                    val intent = Intent(this, SelectLanguage::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context, and CLEAR_TASK drops the existing back stack so no earlier screen
                    // stays behind it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    showNotifications(remoteMessage, intent)
                }

                else ->{
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    showNotifications(remoteMessage, intent)

                }
            }
        }


    }

    private fun showNotifications(message: RemoteMessage, intent: Intent) {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. ONE_SHOT lets the
        // intent fire only once. Each one gets its own request code, so two notifications for one
        // screen keep their own extras.
        val pendingIntent = PendingIntent.getActivity(
            this, ++requestCode, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // Title and text come from the payload's title and content keys. Priority applies before
        // Android 8; from then on, the channel importance decides.
        val mBuilder = NotificationCompat.Builder(this, ANDROID_CHANNEL_ID)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["content"])
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())

        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its lights, vibration or
            // importance, so edits to these settings only apply where the channel has not been
            // created yet.
            val notificationChannel = NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH)

            // Configure the notification channel.
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.DKGRAY
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(true)
            // Values alternate between off and on in milliseconds, starting with a delay: wait
            // 100, vibrate 200, wait 300, vibrate 400, and so on.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            // On Android 8 and later this replaces ANDROID_CHANNEL_ID, so notifications post to
            // the channel created here.
            mBuilder.setChannelId("10001")
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        // The id is random in 1 to 1000, so a new notification replaces an earlier one only when
        // the ids collide; otherwise they stack.
        mNotificationManager.notify((1..1000).random(), mBuilder.build())

    }


    private fun isAppRunning(ctx: Context): Boolean {
        val activityManager = ctx.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val tasks: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(Integer.MAX_VALUE)

        for (task in tasks) {
            if (ctx.packageName.equals(task.baseActivity!!.packageName, ignoreCase = true))
                return true
        }
        return false
    }

    private fun sound() {
        // MediaPlayer.create returns null on failure. The resulting exception is caught, so the
        // sound is just skipped. The player is released once the sound has played.
        val mp = MediaPlayer.create(this, R.raw.chat_01)
        try {
            mp.setOnCompletionListener { it.release() }
            mp.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by every instance of the service in the process and reset when the process
         * restarts. It is incremented before each use, so the first request code is 1.
         */
        private var requestCode = 0
        private const val SHARED_PREF = "shoppness_firebase"
        private const val ANDROID_CHANNEL_ID = "com.brareto.wellmarket.ANDROID"
    }
}
