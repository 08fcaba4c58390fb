/*
 * Robolectric tests for the push message service: each push hands a data bundle straight to a
 * newly created MyFirebaseMessagingService and inspects the notification it posts and the intent a
 * tap on it would send. Which screen is opened depends on the static location in MainActivity, the
 * chat room marked open and the sign-in state, so setUp fixes English, a known location and no
 * open room, and tearDown zeroes the location again. Blocked and deleted pushes also sign the user
 * out.
 */
package com.brareto.wellmarket

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.brareto.wellmarket.Fcm.MyFirebaseMessagingService
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.ChatSingleRoomActivity
import com.brareto.wellmarket.ui.activities.LocationActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity
import com.brareto.wellmarket.ui.activities.SelectLanguage
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetroWeb.getClient

    @Before
    fun setUp() {
        Server.instance
        LanguagePrefManager(app).appLanguage = "en"
        // A nonzero location lets notifications open their target screens directly; the second
        // test zeroes it to get the LocationActivity route.
        MainActivity.locationLat = 24.7
        MainActivity.locationLng = 46.7
        ChatSingleRoomActivity.ROOM_Id = 0
    }

    @After
    fun tearDown() {
        MainActivity.locationLat = 0.0
        MainActivity.locationLng = 0.0
    }

    /**
     * All notifications the shadow NotificationManager holds, read afresh on each use.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Delivers a data message to the service as the push service does; answers the notification it posted. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        // Snapshots what was posted before, then returns the one new notification whose text
        // equals the content value; null means the service posted nothing for this message.
        val before = posted.toSet()
        val bundle = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
        return posted.firstOrNull { it !in before && it.extras.getCharSequence(Notification.EXTRA_TEXT) == bundle.getString("content") }
    }

    /**
     * The intent saved in the notification's PendingIntent, which is what a tap would start.
     */
    private fun Notification.opens(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    fun j27_eachTypeShowsANotificationOpeningItsScreenAndBlockedLogsOut() {
        val phone = signIn()
        val auth = Constant.bearer + SharedPrefManager(app).token
        val address = api.addNewAddress(auth, "en", phone, "Home", 24.7, 46.7, "Olaya St", "5", "12", "Mall").execute().body()!!.data.addressId
        val id = api.makeOrder(auth, "en", address, """[{"group_id":1003,"qty":1}]""", "cash", "").execute().body()!!.data.orders[0].id
        // The order is moved to status 2 with delegate 901 before the push about it, and the
        // details screen opened from the push must then load it by id.
        Server.operator("POST", "order?id=$id&status=2&delegate=901")
        val order = push("type" to "order_accepted", "order_id" to "$id", "title" to "Fresh Market", "content" to "#$id accepted")!!
        assertEquals("Fresh Market", order.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val toOrder = order.opens()
        assertEquals(OrderDetailsActivity::class.java.name, toOrder.component!!.className)
        assertEquals(1, toOrder.getIntExtra("fromFcm", 0))
        val screen = launch(OrderDetailsActivity::class.java, toOrder).get()
        waitUntil { screen.findViewById<TextView>(R.id.txt_orderNumber).text.toString() == "$id" }

        val chat = push("type" to "new_message", "room_id" to "41", "title" to "Khaled", "content" to "At the gate")!!.opens()
        assertEquals(ChatSingleRoomActivity::class.java.name, chat.component!!.className)
        assertEquals(41, chat.getIntExtra("roomId", 0))
        assertEquals(1, chat.getIntExtra("fromFcm", 0))

        val news = push("type" to "management", "title" to "Shop", "content" to "Sale today")!!.opens()
        assertEquals(MainActivity::class.java.name, news.component!!.className)
        assertEquals(4, news.getIntExtra("from", 0))

        // A blocked push signs the user out and starts SelectLanguage at once, and its
        // notification opens that same screen.
        val blocked = push("type" to "blocked", "title" to "Shop", "content" to "Account blocked")!!.opens()
        assertFalse(SharedPrefManager(app).loginStatus)
        assertEquals(SelectLanguage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(SelectLanguage::class.java.name, blocked.component!!.className)
    }

    @Test
    fun j27_twoOrdersKeepTheirIdsNoLocationGoesThroughLocationOpenRoomAndSignedOutStayQuiet() {
        signIn()
        // Two order pushes must each keep their own orderId in the intent they open.
        val first = push("type" to "order_accepted", "order_id" to "7", "title" to "Shop", "content" to "#7 accepted")!!
        val second = push("type" to "order_pickedup", "order_id" to "8", "title" to "Shop", "content" to "#8 on the way")!!
        assertEquals(7, first.opens().getIntExtra("orderId", 0))
        assertEquals(8, second.opens().getIntExtra("orderId", 0))

        // With the location zeroed, taps go to LocationActivity with a goTo key naming the target
        // and its id: chat with roomId 41, orderDetails with orderId 7, notification for the code
        // push.
        MainActivity.locationLat = 0.0
        MainActivity.locationLng = 0.0
        val chat = push("type" to "new_message", "room_id" to "41", "title" to "Khaled", "content" to "Hi")!!.opens()
        assertEquals(LocationActivity::class.java.name, chat.component!!.className)
        assertEquals("chat", chat.getStringExtra("goTo"))
        assertEquals(41, chat.getIntExtra("roomId", 0))
        val order = push("type" to "order_delivered", "order_id" to "7", "title" to "Shop", "content" to "Delivered")!!.opens()
        assertEquals("orderDetails", order.getStringExtra("goTo"))
        assertEquals(7, order.getIntExtra("orderId", 0))
        assertEquals("notification", push("type" to "shoppnes_code", "title" to "Shop", "content" to "Code")!!.opens().getStringExtra("goTo"))

        // With room 41 marked open, a message for that room posts nothing.
        ChatSingleRoomActivity.ROOM_Id = 41
        assertNull(push("type" to "new_message", "room_id" to "41", "title" to "Khaled", "content" to "Seen here"))

        // A deleted push signs out; after that even a management push posts nothing.
        push("type" to "deleted", "title" to "Shop", "content" to "Account deleted")
        assertFalse(SharedPrefManager(app).loginStatus)
        assertNull(push("type" to "management", "title" to "Shop", "content" to "After logout"))
    }
}
