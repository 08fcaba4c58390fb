/*
 * Runs Robolectric end-to-end tests of the order, chat and notification screens against `Server`
 * and the app's own Retrofit client. Each test signs in and seeds orders through the same API
 * calls the app makes. It then moves those orders through statuses with `Server.operator`,
 * launches activities, and polls with `waitUntil` until the UI matches the server. In the chat
 * tests, a second socket.io client joins the room as delegate 901, so messages can be checked in
 * both directions. Server-side checks read state back through `api` rather than trusting the
 * screen.
 */
package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.ChatSingleRoomActivity
import com.brareto.wellmarket.ui.activities.ChatsRoomsActivity
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity
import com.brareto.wellmarket.ui.adapters.NotificationAdapter
import com.brareto.wellmarket.ui.adapters.UserOrderAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class OrdersChatTest {
    /**
     * These are getters, not stored values, so each read sees the current application and client.
     * `auth` in particular is rebuilt from the token saved by the most recent `signIn()`.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetroWeb.getClient
    private val auth get() = Constant.bearer + SharedPrefManager(app).token

    @Before
    fun setUp() {
        // Touches `Server.instance` before any test makes a request.
        Server.instance
        // Forces English so that literal texts such as "Delivered" or "Receipt confirmed" can be
        // compared directly.
        LanguagePrefManager(app).appLanguage = "en"
    }

    /** A cash order placed as MakeOrderActivity places it, then given delegate 901 and [status] by the operator. */
    private fun order(phone: String, status: Int): Int {
        // `makeOrder` needs an address id, so an address is created first for the same phone.
        val address = api.addNewAddress(auth, "en", phone, "Home", 24.7, 46.7, "Olaya St", "5", "12", "Mall")
            .execute().body()!!.data.addressId
        // The order is one unit of group 1003, paid in cash, and only the first order returned is
        // used. Its id is the value every later call refers to.
        val id = api.makeOrder(auth, "en", address, """[{"group_id":1003,"qty":1}]""", "cash", "").execute().body()!!.data.orders[0].id
        // Assigns delegate 901 along with the status. The chat tests use 901 as the delegate's
        // user id on the socket and in room calls.
        Server.operator("POST", "order?id=$id&status=$status&delegate=901")
        return id
    }

    /**
     * Reads the status from the server, not the screen, so assertions show what the app actually
     * changed.
     */
    private fun status(id: Int) = api.singleOrderDetails(auth, "en", id).execute().body()!!.data.status

    private fun details(id: Int): OrderDetailsActivity {
        val screen = launch(OrderDetailsActivity::class.java, Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", id)).get()
        // The order number appears only after details have loaded, so callers may tap buttons as
        // soon as this returns.
        waitUntil { screen.text(R.id.txt_orderNumber) == id.toString() }
        return screen
    }

    private fun Activity.nav() = findViewById<BottomNavigationView>(R.id.navigationBottom)
    private fun Activity.list(id: Int = R.id.rv_recycle): RecyclerView? = findViewById(id)
    /**
     * Returns 0 when the list or its adapter does not exist yet. This lets `waitUntil` conditions
     * poll before a tab has inflated its views.
     */
    private fun RecyclerView?.count() = this?.adapter?.itemCount ?: 0
    private fun RecyclerView.row(i: Int): View {
        // Gives the list a fixed 1080×6000 size and lays it out, so the tall area binds view
        // holders for the first several positions. Without this,
        // `findViewHolderForAdapterPosition` would find no holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The next started intent for [type]; others started meanwhile are passed over. */
    @Test
    fun j24_myOrderOpensDetailsChatConfirmReceiptAndRateDelegate() {
        // Status 4 is the one the orders row labels "Delivered".
        val id = order(signIn(), 4)
        val main = launch(MainActivity::class.java).get()
        main.nav().selectedItemId = R.id.orders
        waitUntil { main.list()?.adapter is UserOrderAdapter && main.list().count() == 1 }
        val row = main.list()!!.row(0)
        assertEquals(id.toString(), row.text(R.id.txt_number))
        assertEquals("Delivered", row.text(R.id.txt_status))
        row.performClick()
        // The click only starts an intent. That intent is then launched explicitly, so the test
        // checks both the extra and the screen it opens.
        val opened = main.awaitStarted(OrderDetailsActivity::class.java)
        assertEquals(id, opened.getIntExtra("orderId", 0))

        val screen = launch(OrderDetailsActivity::class.java, opened).get()
        waitUntil { screen.text(R.id.txt_orderNumber) == id.toString() }
        screen.tap(R.id.butt_chat)
        val chat = screen.awaitStarted(ChatSingleRoomActivity::class.java)
        // `single()` requires that opening chat from the order leaves exactly one room for this
        // user, and that room's id is what the chat intent carries.
        val room = api.allRooms(auth, "en").execute().body()!!.data.single()
        assertEquals(room.id, chat.getIntExtra("roomId", 0))
        assertEquals("Khaled", room.otherUser.name)

        // With status 4, the confirm button asks for a yes/no dialog first. Confirming moves the
        // order to 5 and hides the chat button.
        screen.tap(R.id.butt_confirm)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.butt_yes).performClick()
        waitUntil { screen.snackbar() == "Receipt confirmed" }
        assertEquals(5, status(id))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.butt_chat).visibility)

        // Once receipt is confirmed, the same button opens the rating dialog instead.
        screen.tap(R.id.butt_confirm)
        val rate = ShadowDialog.getLatestDialog()
        assertEquals("Khaled", rate.findViewById<TextView>(R.id.txt_delegateName).text.toString())
        rate.findViewById<View>(R.id.button).performClick()
        // Submitting with an empty comment only sets the `required` error on the field. The rating
        // and comment are then filled and sent for real.
        assertEquals(screen.getString(R.string.required), rate.findViewById<EditText>(R.id.ed_comment).error?.toString())
        rate.findViewById<RatingBar>(R.id.appCompatRatingBar).rating = 4f
        rate.findViewById<EditText>(R.id.ed_comment).setText("Quick and polite")
        rate.findViewById<View>(R.id.button).performClick()
        waitUntil { screen.findViewById<View>(R.id.butt_confirm).visibility == View.GONE }
        waitUntil { screen.snackbar() == screen.getString(R.string.review_success) }
        // `reviewed` becomes 1 on the server once the review is accepted.
        assertEquals(1, api.singleOrderDetails(auth, "en", id).execute().body()!!.data.reviewed)
    }

    @Test
    fun j24_guestLogsInFirstOrderCancelledBeforeAcceptanceAndRefusedAfter() {
        val guest = launch(MainActivity::class.java).get()
        guest.nav().selectedItemId = R.id.orders
        // A guest opening the orders tab gets the login layout plus the `register_first` snackbar
        // rather than a list.
        waitUntil { guest.findViewById<View>(R.id.layoutLogin)?.visibility == View.VISIBLE }
        assertEquals(guest.getString(R.string.register_first), guest.snackbar())
        guest.tap(R.id.butt_login)
        guest.awaitStarted(LoginActivity::class.java)

        val phone = signIn()
        val placed = order(phone, 0)
        val screen = details(placed)
        // At status 0 the confirm button reads as cancel and chat stays hidden. Cancelling closes
        // the screen and the server records status 6.
        assertEquals(screen.getString(R.string.cancel_order), screen.text(R.id.butt_confirm))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.butt_chat).visibility)
        screen.tap(R.id.butt_confirm)
        waitUntil { screen.isFinishing }
        assertEquals(6, status(placed))

        val taken = order(phone, 1)
        val late = details(taken)
        // The operator accepts the order after the screen has loaded at status 1. The screen still
        // offers cancel, so the refusal has to come back from the server, and the status stays 2.
        Server.operator("POST", "order?id=$taken&status=2")
        late.tap(R.id.butt_confirm)
        waitUntil { late.snackbar() == "This order can no longer be cancelled" }
        assertEquals(2, status(taken))
        val accepted = details(taken)
        accepted.tap(R.id.butt_confirm)
        // Opened fresh at status 2, the button answers at once with `delegate_must_receive`, which
        // is why it is asserted without waiting.
        assertEquals(accepted.getString(R.string.delegate_must_receive), accepted.snackbar())
    }

    @Test
    fun j25_roomsHistoryMessagesBothWaysOverTheSocketAndClosedChat() {
        val id = order(signIn(), 3)
        val me = SharedPrefManager(app).userData.id
        // The room is created for delegate 901 and this order, and one message from the user seeds
        // its history. The rooms list can then show the last message.
        val roomId = api.makeChatRoom(auth, 901, id).execute().body()!!.roomId
        api.sendMessage(auth, "en", roomId, me, 901, "Where are you?").execute()
        val main = launch(MainActivity::class.java).get()
        main.tap(R.id.text_chats)
        val rooms = launch(ChatsRoomsActivity::class.java, main.awaitStarted(ChatsRoomsActivity::class.java)).get()
        waitUntil { rooms.list().count() == 1 }
        val row = rooms.list()!!.row(0)
        assertEquals("Khaled", row.text(R.id.txt_delegateName))
        assertEquals("Where are you?", row.text(R.id.txt_lastMessage))
        row.performClick()
        val open = rooms.awaitStarted(ChatSingleRoomActivity::class.java)
        assertEquals(roomId, open.getIntExtra("roomId", 0))

        // The delegate, in the delegate app, joins the same room.
        val delegate = IO.socket(Server.instance.socketUrl(), IO.Options().apply { forceNew = true })
        val heard = CopyOnWriteArrayList<String>()
        // The listener is registered before connecting, so no `newMessage` event is missed. The
        // payload's first argument is a JSON object with a `content` field.
        delegate.on("newMessage") { heard.add((it[0] as JSONObject).getString("content")) }
        delegate.connect()
        val joined = CountDownLatch(1)
        // The latch is released by the server's acknowledgement of `adduser`. Until then, the
        // delegate may not receive messages sent to the room.
        delegate.emit("adduser", JSONObject().put("user_id", "901").put("room_id", roomId.toString()), Ack { joined.countDown() })
        val chat = launch(ChatSingleRoomActivity::class.java, open).get()
        try {
            // Waits for both the loaded history (one message) and the delegate's join before
            // sending anything.
            waitUntil { chat.list(R.id.rv_chat).count() == 1 && joined.count == 0L }
            assertEquals("Khaled", chat.text(R.id.text_title))
            chat.tap(R.id.butt_sendChatMessage)
            // Sending an empty field only sets the `write_message` error and adds no row.
            assertEquals(chat.getString(R.string.write_message), chat.findViewById<EditText>(R.id.ed_chatMessage).error?.toString())

            chat.type(R.id.ed_chatMessage, "At the gate")
            chat.tap(R.id.butt_sendChatMessage)
            // Checked without waiting, so the sent message is shown locally before the server
            // echoes it. The delegate receiving it and the stored history are awaited separately.
            assertEquals(2, chat.list(R.id.rv_chat).count())
            waitUntil { "At the gate" in heard }
            // A lambda, so each call re-fetches the room's messages from the server.
            val history = { api.singleRoom(auth, roomId).execute().body()!!.data.messages.map { it.content } }
            waitUntil { history() == listOf("Where are you?", "At the gate") }

            delegate.emit("sendMessage", JSONObject().put("room_id", roomId.toString()).put("content", "Coming up")
                .put("date", "2026-01-01 10:00 AM").put("sender_id", "901").put("receiver_id", me.toString()))
            // The delegate's message arrives over the socket as a third row. That row uses the
            // `delegate_content` view, meaning it is laid out as an incoming message.
            waitUntil { chat.list(R.id.rv_chat).count() == 3 }
            assertEquals("Coming up", chat.list(R.id.rv_chat)!!.row(2).text(R.id.delegate_content))
            waitUntil { history().size == 3 }
        } finally {
            // Both sockets are closed even when an assertion fails, so no open connection outlives
            // the test.
            delegate.disconnect()
            chat.mySocket?.disconnect()
        }

        // Status 5 closes the chat. Reopening the room shows `txt_cannot`, hides the input and
        // send button, and still lists all three messages.
        Server.operator("POST", "order?id=$id&status=5")
        val closed = launch(ChatSingleRoomActivity::class.java, open).get()
        try {
            waitUntil { closed.findViewById<View>(R.id.txt_cannot).visibility == View.VISIBLE }
            assertEquals(View.GONE, closed.findViewById<View>(R.id.ed_chatMessage).visibility)
            assertEquals(View.GONE, closed.findViewById<View>(R.id.butt_sendChatMessage).visibility)
            assertEquals(3, closed.list(R.id.rv_chat).count())
        } finally {
            closed.mySocket?.disconnect()
        }
    }

    @Test
    fun j25_roomsFollowEachLoad_chatKeepsAnEarlyMessageAndClosesItsSocket() {
        val id = order(signIn(), 3)
        val controller = launch(ChatsRoomsActivity::class.java)
        val rooms = controller.get()
        // The rooms screen starts empty. The room is created afterwards, and pause/resume must
        // reload the list and hide `lay_no_item`.
        waitUntil { rooms.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        api.makeChatRoom(auth, 901, id).execute()
        controller.pause().resume()
        waitUntil { rooms.list().count() == 1 }
        assertEquals(View.GONE, rooms.findViewById<View>(R.id.lay_no_item).visibility)

        // Until a room has loaded there is no list to show a message in: the text stays in the field.
        val chat = launch(ChatSingleRoomActivity::class.java, Intent(app, ChatSingleRoomActivity::class.java).putExtra("roomId", 999999))
        waitUntil { chat.get().snackbar() != null }
        chat.get().type(R.id.ed_chatMessage, "Hello")
        chat.get().tap(R.id.butt_sendChatMessage)
        assertEquals("Hello", chat.get().text(R.id.ed_chatMessage))
        waitUntil { chat.get().mySocket!!.connected() }
        chat.pause().stop().destroy()
        // Destroying the activity disconnects `mySocket`, but the disconnect finishes
        // asynchronously, hence the wait.
        waitUntil { !chat.get().mySocket!!.connected() }      // the client closes on its own thread
    }

    @Test
    fun j24_j26_tabsFollowTheNetworkAndTheirLatestLoad() {
        val phone = signIn()
        order(phone, 0)
        Server.operator("POST", "notify?user=$phone&title=Shop&body=Welcome")
        // The `from` 4 extra selects the tab that later lists notifications. Deleting its only
        // notification is what makes `lay_no_item` appear.
        val controller = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("from", 4))
        val main = controller.get()
        fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
        waitUntil { main.list().count() == 1 }
        // Resuming while offline must show `lay_no_internet`, and a later online resume must hide
        // it again.
        offline { controller.pause().resume() }
        assertTrue(shown(R.id.lay_no_internet))
        controller.pause().resume()
        waitUntil { !shown(R.id.lay_no_internet) }

        val only = api.allNotifications(auth, "en", 0).execute().body()!!.data.single().id
        api.deleteNotification(auth, "en", only).execute()
        controller.pause().resume()
        waitUntil { shown(R.id.lay_no_item) }
        assertFalse(shown(R.id.rv_recycle))

        for (tab in listOf(R.id.notification, R.id.orders)) {
            main.nav().selectedItemId = tab
            // Waits until the tab's list exists and its first load has stopped refreshing, so the
            // pull below starts a new load.
            waitUntil { main.list() != null && !main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
            offline { main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).pull() }
            // An offline pull must stop the spinner and show `lay_no_internet` on each of the two
            // tabs.
            assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
            assertTrue(shown(R.id.lay_no_internet))
        }
    }

    @Test
    fun j26_notificationActionOpensTheNotificationsTab() {
        signIn()
        // An intent with the action `custom.name` opens straight on the notifications tab, with
        // its title set.
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).setAction("custom.name")).get()
        assertEquals(R.id.notification, main.nav().selectedItemId)
        assertEquals(main.getString(R.string.notification), main.text(R.id.text_title))
        main.nav().selectedItemId = R.id.main
        waitUntil { main.findViewById<View>(R.id.homeTab) != null }
    }

    @Test
    fun j26_notificationsListedBadgeClearedOneDeleted() {
        val phone = signIn()
        val id = order(phone, 0)
        Server.operator("POST", "notify?user=$phone&title=Shop&body=Welcome")
        Server.operator("POST", "notify?user=$phone&title=Shop&body=Packed&order=$id")
        val main = launch(MainActivity::class.java).get()
        // Two unread notifications give the badge the number 2. Opening the tab removes the badge.
        waitUntil { main.nav().getBadge(R.id.notification)?.number == 2 }
        main.nav().selectedItemId = R.id.notification
        waitUntil { main.list()?.adapter is NotificationAdapter && main.list().count() == 2 }
        assertNull(main.nav().getBadge(R.id.notification))
        val list = main.list()!!
        // The later notification, "Packed", is listed first. Tapping it opens the order named in
        // its `order` parameter.
        assertEquals("Packed", list.row(0).text(R.id.txt_comment))
        assertEquals("Shop", list.row(0).text(R.id.txt_name))
        list.row(0).findViewById<View>(R.id.layout).performClick()
        assertEquals(id, main.awaitStarted(OrderDetailsActivity::class.java).getIntExtra("orderId", 0))

        // Row 1 is "Welcome". Deleting it through the yes/no dialog leaves only "Packed", both on
        // screen and on the server.
        list.row(1).findViewById<View>(R.id.butt_deleteCard).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.butt_yes).performClick()
        waitUntil { list.count() == 1 }
        assertEquals("Packed", list.row(0).text(R.id.txt_comment))
        assertEquals(listOf("Packed"), api.allNotifications(auth, "en", 0).execute().body()!!.data.map { it.content })
    }
}
