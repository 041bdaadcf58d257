/*
 * Shows one chat room. On each resume it loads the room's messages and the other user over HTTP,
 * then fills a list adapter. If the order's status is 5 it hides the input; otherwise it joins the
 * room over the socket. Outgoing messages are emitted on the socket, appended locally as type 1
 * and posted to the HTTP API, while incoming "newMessage" socket events are appended as type 0.
 * The public companion ROOM_Id holds the shown room's id while the screen is in front and goes
 * back to 0 on pause.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Listeners.SocketClass
import com.brareto.koshk.Model.MessageModel
import com.brareto.koshk.Model.SendMessageResponse
import com.brareto.koshk.Model.SingleRoomResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.ui.adapters.ChatAdapter
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson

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
    companion object {
        /**
         * Set from the "roomId" extra when the screen is set up and on every resume, and reset to
         * 0 in onPause.
         */
        var ROOM_Id  = 0
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chat_single_room
    }

    override fun isRecycle(): Boolean {
        return false
    }
    var mySocket: Socket? = null
    /**
     * False until the first room load starts, so only that first load hides the list and shows the
     * progress bar; later reloads from onResume keep the current list visible.
     */
    private var reload = false
    val mySocketClass = SocketClass()
    /**
     * The other user's id, taken from the room response. It stays 0 until that response arrives,
     * which is what onPause checks before emitting.
     */
    var receiverId = 0
    /**
     * The order status from the room response; the value 5 hides the input and skips the room
     * join.
     */
    private  var chatStatus = 0
    var chatAdapter: ChatAdapter? = null
    /**
     * When the "fromFcm" extra is non-zero, going back opens MainActivity and finishes this screen
     * instead of returning to the previous one.
     */
    var fromFcm = 0
    override fun onBackPressed() {
        if (fromFcm == 0){
            super.onBackPressed()
        }else{
             startActivity(Intent(mContext,MainActivity::class.java))
             finish()


        }
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // Read again here because onPause sets it to 0; the room is then reloaded, so messages
        // that arrived while paused appear.
        ROOM_Id = intent.getIntExtra("roomId",0)
        getChatRoomMessage()
    }

    override fun onPause() {
        super.onPause()
        if (receiverId != 0 ){
            // existChat is emitted only for a loaded room whose status is not 5, which is the case
            // where adduser was emitted.
            if (chatStatus!=5)
                mySocket!!.emit("existChat")
        }
        ROOM_Id = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // The socket and its listener belong to this screen alone.
        mySocket?.off("newMessage")
        mySocket?.disconnect()
    }

    override fun initializeComponents() {

        //socket initialization
        try {
            // The socket is connected before initMyData registers its newMessage listener on it.
            mySocket =  mySocketClass.getSocket()
            mySocket?.connect()
        } catch (e: URISyntaxException) {
            Log.e("fail", "fail")
        }

        initMyData()
        iconsActions()
    }

    private fun initMyData() {
        fromFcm = intent.getIntExtra("fromFcm",0)
        ROOM_Id = intent.getIntExtra("roomId",0)
        rv_chat.layoutManager = LinearLayoutManager(mContext)
        val onGoChat = Emitter.Listener {
            // The listener body runs through runOnUiThread because it changes the adapter and the
            // RecyclerView.
            runOnUiThread {
                // The first event argument must be a JSONObject with content and date; if a key is
                // missing, JSONException is caught and the message is dropped.
                val obj = it[0] as JSONObject
                Log.e("message>>>>",Gson().toJson(it[0]))
                try {
                    val content = obj.getString("content")
                    val date = obj.getString("date")
                    // Type 0 marks a received message; sendMessage passes 1 for the user's own.
                    appendMessageToChat(content, date,0)
                } catch (e: JSONException) { }
            }
        }
        mySocket!!.on("newMessage", onGoChat)
    }

    private fun iconsActions() {
        image_back.setOnClickListener {
            if (fromFcm == 0){
                onBackPressed()
            }else{
                startActivity(Intent(mContext,MainActivity::class.java))
                finish()


            }
            MyAnimations.animateSlideDown(mContext)
        }
        butt_sendChatMessage.setOnClickListener {
            Log.e("socketState",  mySocket!!.connected().toString())

            sendMessage()
        }
    }


    private fun getChatRoomMessage() {
        if (!reload) {
            rv_chat.visibility = View.GONE
            showMyProgressBar()
            reload = true
        }
        RetroWeb.getClient.singleRoom(Constant.bearer + mSharedPrefManager.token,ROOM_Id).enqueue(object :
            Callback<SingleRoomResponse> {
            override fun onFailure(call: Call<SingleRoomResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<SingleRoomResponse>, response: Response<SingleRoomResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    // When isValue is false, the body's msg is shown in a red snackbar and the
                    // list stays hidden.
                    if (response.body()!!.isValue()){
                        receiverId = response.body()!!.data.otherUser.id
                        title = response.body()!!.data.otherUser.name
                        rv_chat.visibility = View.VISIBLE
                        // Each load builds a new adapter from the server's list, replacing
                        // anything appended locally before.
                        chatAdapter = ChatAdapter(mContext, response.body()!!.data.messages,response.body()!!.data.otherUser.avatar)
                        rv_chat.adapter = chatAdapter
                        // Scrolls to the last item, the newest message.
                        rv_chat.scrollToPosition(chatAdapter!!.itemCount - 1)

                        chatStatus = response.body()!!.data.order.status
                        // Status 5 hides the input and send button and shows txt_cannot; any other
                        // status joins the room with adduser, sending the user and room ids as
                        // strings.
                        if (response.body()!!.data.order.status== 5){
                            ed_chatMessage.visibility = View.GONE
                            butt_sendChatMessage.visibility = View.GONE
                            txt_cannot.visibility =  View.VISIBLE

                        }else {
                            val json = JSONObject()
                            json.put("user_id", mSharedPrefManager.userData.id.toString())
                            json.put("room_id", ROOM_Id.toString())
                            mySocket!!.emit("adduser",json)
                        }
                    }else{
                        CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!,R.color.colorRed)
                    }

                }else{
                    CommonUtil.showSnackBar(mContext, mView,getString(R.string.connection_error),R.color.colorRed)
                }
            }
        })
    }
    private fun sendMessage() {
        // When checkEditTextError returns true, nothing is sent or appended.
        if (Validation.checkEditTextError(ed_chatMessage, getString(R.string.write_message))) return

        //send socket
        val currentTime = Calendar.getInstance().time // get current time
        // Only the day is sent, with no time part; Locale.ENGLISH keeps the digits Latin whatever
        // the device locale.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val date = df.format(currentTime) //date format
         val message = ed_chatMessage.text.toString()
        // The text is read into message before the field is cleared.
        ed_chatMessage!!.text.clear()
        val json = JSONObject()
        json.put("room_id", ROOM_Id.toString())
        json.put("content", message)
        json.put("date", date)
        json.put("receiver_id", receiverId.toString())
        // The socket emit, the local append and the API post happen independently; the API
        // response is ignored, and only a failure is reported through handleException.
        mySocket!!.emit("sendMessage", json)
        appendMessageToChat(message,date,1)

        //send message API
        RetroWeb.getClient.sendMessage(Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,ROOM_Id,mSharedPrefManager.userData.id,receiverId,
            message).enqueue(object : Callback<SendMessageResponse> {
            override fun onFailure(call: Call<SendMessageResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<SendMessageResponse>, response: Response<SendMessageResponse>) {
            }
        })
    }
    fun appendMessageToChat(message: String, time: String,type: Int){
        // chatAdapter is only created once the room response has loaded; a message sent or heard
        // before that is not listed here, and the room shows it once it is loaded again.
        chatAdapter?.run {
            // The message goes in at index itemCount, after the last item. itemCount is read again
            // after the insert, so the scroll lands on the new message.
            Insert(itemCount, MessageModel(message,time,0,type))
            rv_chat.scrollToPosition(itemCount - 1)
        }
    }
}
