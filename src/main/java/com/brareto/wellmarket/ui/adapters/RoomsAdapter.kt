/*
 * Shows chat rooms, one row per RoomsModel, with the other user's avatar and name and the last
 * message's text and creation time. onCreateViewHolder inflates rv_card_room into a RoomsHolder,
 * which looks up its four views once. onBindViewHolder fills those views from data[position]. A
 * tap on a row starts ChatSingleRoomActivity with that room's id and the other user's name as
 * extras, then calls MyAnimations.animateDiagonal.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.RoomsModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.ChatSingleRoomActivity
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class RoomsAdapter(context: Context, data: ArrayList<RoomsModel>) :
    ParentRecyclerAdapter<RoomsModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_room, parent, false)
        return RoomsHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates RoomsHolder instances.
        val myHolder = holder as RoomsHolder
        val model = data[position]

        // Glide loads the avatar asynchronously, and a new load into the same view replaces the
        // earlier request, so a recycled row does not keep the previous room's picture.
        Glide.with(mcontext).load(model.otherUser.avatar).into(myHolder.delegateImage)
        myHolder.date.text = model.lastMessage.createdAt
        myHolder.delegateName.text = model.otherUser.name
        myHolder.lastMessage.text = model.lastMessage.content

        // The listener is set again on every bind so that it captures this row's model and not one
        // left over from a recycled holder.
        holder.itemView.setOnClickListener {
            val intent = Intent(mcontext, ChatSingleRoomActivity::class.java)
            intent.putExtra("roomId", model.id)
            intent.putExtra("delegateName", model.otherUser.name)
            mcontext.startActivity(intent)
            MyAnimations.animateDiagonal(mcontext)
        }
    }


    inner class RoomsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val delegateImage: CircleImageView = itemView.findViewById(R.id.delegate_image)
        val delegateName: TextView = itemView.findViewById(R.id.txt_delegateName)
        val lastMessage: TextView = itemView.findViewById(R.id.txt_lastMessage)
        val date: TextView = itemView.findViewById(R.id.txt_date)

    }
}
