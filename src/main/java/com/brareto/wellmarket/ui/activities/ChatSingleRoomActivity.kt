/*
 * Shows one chat room. Each resume loads the room's history and the other user over HTTP, then
 * joins the room over the socket unless the order status is 5. Incoming "newMessage" events are
 * added as received messages. Sent messages go out over both the socket and HTTP and are added at
 * once as the user's own. The companion ROOM_Id, receiverId and chatStatus are shared by these
 * steps. The socket must be set in initializeComponents before initMyData runs, because initMyData
 * uses it with !!.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Listeners.SocketClass
import com.brareto.wellmarket.Model.MessageModel
import com.brareto.wellmarket.Model.SendMessageResponse
import com.brareto.wellmarket.Model.SingleRoomResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.brareto.wellmarket.ui.adapters.ChatAdapter
import com.google.gson.Gson

import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_chat_single_room.*

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatSingleRoomActivity : ParentActivity() {
    var chatAdapter: ChatAdapter? = null
    var mySocket: Socket? = null
    /**
     * Stays 0 until a room load succeeds; onPause treats 0 as "no room loaded" and skips
     * "existChat".
     */
    var receiverId = 0
    var appUserType: String? = null
    /**
     * Nonzero means leaving this screen starts MainActivity and finishes, instead of the normal
     * back step.
     */
    var fromFcm = 0
    /**
     * Order status from the last load. A value of 5 means the chat is closed: input is hidden, and
     * neither "adduser" nor "existChat" is emitted.
     */
    private var chatStatus = 0
    /**
     * Set true after the first load, so the list is hidden and the progress bar shown only once;
     * later resumes refresh without them.
     */
    private var reload = false
    private val mySocketClass = SocketClass()

    override fun getLayoutResource(): Int = R.layout.activity_chat_single_room

    override fun isRecycle(): Boolean = false

    override fun onBackPressed() {
        if (fromFcm == 0) {
            super.onBackPressed()
        } else {
            startActivity(Intent(mContext, MainActivity::class.java))
            finish()
        }
        // The slide-down animation runs on both branches.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume because onPause resets it to 0; getChatRoomMessage sends this
        // id.
        ROOM_Id = intent.getIntExtra("roomId", 0)
        getChatRoomMessage()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the "adduser" emit in getChatRoomMessage, which also needs a successfully
        // loaded room whose status is not 5.
        if (receiverId != 0 && chatStatus != 5) {
            mySocket!!.emit("existChat")
        }
        // The shared room id is 0 whenever this screen is paused.
        ROOM_Id = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // The connection opened in initializeComponents ends with the screen.
        mySocket?.off("newMessage")
        // The listener is removed first, so no "newMessage" event reaches this screen during or
        // after the disconnect.
        mySocket?.disconnect()
    }

    override fun initializeComponents() {
        try {
            mySocket = mySocketClass.socket
            mySocket?.connect()
        } catch (e: URISyntaxException) {
            Log.e("fail", "fail")
        }
        initMyData()
        iconsActions()
    }

    private fun initMyData() {
        fromFcm = intent.getIntExtra("fromFcm", 0)
        ROOM_Id = intent.getIntExtra("roomId", 0)
        rv_chat.layoutManager = LinearLayoutManager(mContext)
        // Socket events arrive off the UI thread, so the work is posted to runOnUiThread. The
        // payload's first argument must be a JSONObject with "content" and "date". It is added as
        // a received message (me = 0). A payload missing either key is dropped by the empty catch.
        val onNewMessage = Emitter.Listener { args ->
            runOnUiThread {
                val data = args[0] as JSONObject
                Log.e("message>>>>", Gson().toJson(args[0]))
                try {
                    val content = data.getString("content")
                    val date = data.getString("date")
                    appendMessageToChat(content, date, 0)
                } catch (e: JSONException) {
                }
            }
        }
        // Registered once per activity instance and removed in onDestroy.
        mySocket!!.on("newMessage", onNewMessage)
    }

    private fun iconsActions() {

        // Takes the same two branches as onBackPressed.
        image_back.setOnClickListener {
            if (fromFcm == 0) {
                onBackPressed()
            } else {
                startActivity(Intent(mContext, MainActivity::class.java))
                finish()
            }
            MyAnimations.animateSlideDown(mContext)
        }

        butt_sendChatMessage.setOnClickListener {
            Log.e("socketState", mySocket!!.connected().toString() + "")
            sendMessage()
        }
    }

    /**
     * Fetches the room with the bearer token. On success it builds a new adapter from the server's
     * message list, which replaces any messages added locally since the last load, and records the
     * other user and the order status.
     */
    private fun getChatRoomMessage() {
        if (!reload) {
            rv_chat.visibility = View.GONE
            showMyProgressBar()
            reload = true
        }
        RetroWeb.getClient
            .singleRoom(Constant.bearer + mSharedPrefManager.token, ROOM_Id).enqueue(object : Callback<SingleRoomResponse> {
                override fun onFailure(call: Call<SingleRoomResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<SingleRoomResponse>, response: Response<SingleRoomResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            appUserType = response.body()?.data?.otherUser?.other_user_app_type
                            receiverId = response.body()!!.data.otherUser.id
                            title = response.body()!!.data.otherUser.name
                            rv_chat.visibility = View.VISIBLE
                            chatAdapter = ChatAdapter(
                                mContext,
                                response.body()!!.data.messages,
                                response.body()!!.data.otherUser.avatar
                            )
                            rv_chat.adapter = chatAdapter
                            // Scrolls to the newest message, which is the last item in the list.
                            rv_chat.scrollToPosition(chatAdapter!!.itemCount - 1)
                            chatStatus = response.body()!!.data.order.status
                            // Status 5 swaps the input field and send button for the "cannot"
                            // text.
                            if (response.body()!!.data.order.status == 5) {
                                ed_chatMessage.visibility = View.GONE
                                butt_sendChatMessage.visibility = View.GONE
                                txt_cannot.visibility = View.VISIBLE
                            } else {
                                val jsonObject = JSONObject()
                                jsonObject.put("user_id", mSharedPrefManager.userData.id.toString())
                                jsonObject.put("room_id", ROOM_Id.toString())
                                // Joins the socket room with the user and room ids as strings.
                                // This runs on every successful load of an open room, so each
                                // resume sends it again.
                                mySocket!!.emit("adduser", jsonObject)
                            }
                        } else {
                            // isValue false means the server refused; its msg is shown in red.
                            CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                        }
                    } else {
                        CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                    }
                }
            })
    }

    private fun sendMessage() {
        // Returns early when the validation reports an error on the field.
        if (Validation.checkEditTextError(ed_chatMessage, getString(R.string.write_message))) {
            return
        }
        // Until the room has loaded there is no list to show the message in and no receiver, so
        // the text stays in the field.
        if (chatAdapter == null) return
        val c = Calendar.getInstance().time
        // Uses the 12-hour clock with a marker, so 15:05 is written "03:05 PM". Locale.ENGLISH
        // keeps the marker and digits in English whatever the app language is.
        val df = SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH)
        val formattedDate = df.format(c)
        // The text is read before the field is cleared; the same string is then used for the
        // socket payload, the local list and the HTTP call.
        val message = ed_chatMessage.text.toString()
        ed_chatMessage.text.clear()
        val jsonObj = JSONObject()
        jsonObj.put("room_id", ROOM_Id.toString())
        jsonObj.put("content", message)
        jsonObj.put("date", formattedDate)
        jsonObj.put("receiver_id", receiverId.toString())
        jsonObj.put("sender_id", mSharedPrefManager.userData.id.toString())
        jsonObj.put("sender_name", mSharedPrefManager.userData.name)
        jsonObj.put("sender_image", mSharedPrefManager.userData.avatar)
        jsonObj.put("lang", mLanguagePrefManager.appLanguage)
        jsonObj.put("app_type", "well_market")
        jsonObj.put("app_type_receiver", appUserType)
        // The socket payload carries the sender's name, image and app type so the receiver can
        // display the message. The local copy is added as the user's own (me = 1) without waiting
        // for any reply.
        mySocket!!.emit("sendMessage", jsonObj)
        appendMessageToChat(message, formattedDate, 1)
        // Sends the same message through the REST API, with the room, sender and receiver ids.
        RetroWeb.getClient
            .sendMessage(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, ROOM_Id, mSharedPrefManager.userData.id, receiverId, message).enqueue(
            object : Callback<SendMessageResponse> {
                override fun onFailure(call: Call<SendMessageResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<SendMessageResponse>, response: Response<SendMessageResponse>) {
                    if (response.isSuccessful) {
                        // A draft typed while the call ran is kept.
                        if (response.body()!!.value == "1" && ed_chatMessage.text.toString() == message) {
                            ed_chatMessage.text.clear()
                        }
                    }
                }
            })
    }

    /**
     * Inserts at the end of the list and scrolls to it. The adapter must already exist;
     * sendMessage checks for it before calling.
     */
    private fun appendMessageToChat(message: String, date: String, me: Int) {
        chatAdapter!!.Insert(chatAdapter!!.itemCount, MessageModel(message, date, 0, me))
        rv_chat.scrollToPosition(chatAdapter!!.itemCount - 1)
    }

    companion object {
        /**
         * Shared by all instances; it is nonzero only while a room screen is between onResume and
         * onPause.
         */
        var ROOM_Id = 0
    }
}
