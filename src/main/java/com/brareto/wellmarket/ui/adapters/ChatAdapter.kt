/*
 * Displays a chat thread in which each MessageModel is drawn either as the user's own message or
 * as the other party's. getItemViewType returns 111 when sentByMe is 1; RecyclerView passes that
 * type to onCreateViewHolder, which picks the sender or receiver layout, and onBindViewHolder
 * reads the type again to cast the holder the same way. Own messages show the avatar from the
 * stored user data, the others the image string given to the constructor.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.MessageModel
import com.brareto.wellmarket.R
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class ChatAdapter(context: Context, data: ArrayList<MessageModel>, val image: String) : ParentRecyclerAdapter<MessageModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val holder: ParentRecyclerViewHolder
        // 111 is the view type of messages sent by the current user
        if (viewType == 111) {
            val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_chat_sender, parent, false)
            holder = SenderChatHolder(view)
        } else {
            val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_chat_reciever, parent, false)
            holder = ReceiverHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // Asking again for this position's type keeps the cast in step with the holder built in
        // onCreateViewHolder.
        val viewType = getItemViewType(position)
        val  chatModel = data[position]

        if (viewType == 111) {
            val sentHolder = holder as SenderChatHolder

            // The avatar is read from mSharedPrefManager on every bind rather than kept in the
            // adapter.
            Glide.with(mcontext).load(mSharedPrefManager.userData.avatar).into(sentHolder.senderImage)
            sentHolder.senderText.text = chatModel.content
            sentHolder.senderTime.text = chatModel.createdAt
        }else {
            val receivedHolder = holder as ReceiverHolder

            // Every received message shows the same picture, the constructor's image.
            Glide.with(mcontext).load(image).into(receivedHolder.receiverImage)
            receivedHolder.receiverText.text = chatModel.content
            receivedHolder.receiverTime.text = chatModel.createdAt
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Any other sentByMe value, for example 0, falls back to the base type and is drawn with
        // the receiver layout.
        return if (data[position].sentByMe == 1) 111 else super.getItemViewType(position)

    }

    class SenderChatHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val senderImage: CircleImageView = itemView.findViewById(R.id.sender_image)
        val senderText: TextView = itemView.findViewById(R.id.sender_content)
        val senderTime: TextView = itemView.findViewById(R.id.sender_date)

    }

    /**
     * Uses the delegate_* ids, so rv_card_chat_reciever must define all three.
     */
    class ReceiverHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val receiverImage: CircleImageView = itemView.findViewById(R.id.delegate_image)
        val receiverText: TextView = itemView.findViewById(R.id.delegate_content)
        val receiverTime: TextView = itemView.findViewById(R.id.delegate_date)

    }
}
