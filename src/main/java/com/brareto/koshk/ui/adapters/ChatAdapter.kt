/*
 * Renders a chat thread with two row layouts: messages whose sentByMe is 1 use the sender card
 * with the signed-in user's avatar, and every other message uses the receiver card with the image
 * passed to the constructor. getItemViewType maps each message to 111 or the parent's default
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder recomputes the type
 * to cast the holder, so the three methods must agree on the same test.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.MessageModel
import com.brareto.koshk.R
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ChatAdapter(
    context: Context, data: ArrayList<MessageModel>,image:String) :
    ParentRecyclerAdapter<MessageModel>(context, data,image) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        val viewHolder: ParentRecyclerViewHolder
        if (viewType == 111) {
            val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_chat_sender, parent, false)
            viewHolder = SenderChatHolder(v)
        }  else {
            val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_chat_reciever, parent, false)
            viewHolder = ReceiverHolder(v)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        var myModel = data[position]

        if (viewType == 111) {
            val viewHolder = holder as SenderChatHolder

            with(myModel) {
                // The sender avatar comes from the stored user data in mSharedPrefManager, not
                // from the message.
                Glide.with(mcontext).load(mSharedPrefManager.userData.avatar).into(viewHolder.senderImage)

                viewHolder.senderText.text = content

                // createdAt is shown exactly as the model holds it, with no date parsing.
                viewHolder.senderTime.text = createdAt

            }
        } else {
            val viewHolder = holder as ReceiverHolder

            with(myModel) {

                // The label picks the adapter's image, so a same-named member on MessageModel,
                // reachable through with, cannot shadow it.
                Glide.with(mcontext).load(this@ChatAdapter.image).into(viewHolder.receiverImage)

                viewHolder.receiverText.text = content

                viewHolder.receiverTime.text = createdAt
            }
        }
    }

    // 111 marks messages sent by the current user
    override fun getItemViewType(position: Int): Int {
        val myModel = data[position]

        // Only the value 1 counts as sent by me; 0, 2 or any other value falls through to the
        // receiver layout.
        return if (myModel.sentByMe==1) {
            111
        } else
            super.getItemViewType(position)
    }

    class SenderChatHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val senderImage: CircleImageView = itemView.findViewById(R.id.sender_image)
        val senderText: TextView = itemView.findViewById(R.id.sender_content)
        val senderTime: TextView = itemView.findViewById(R.id.sender_date)
    }

    class ReceiverHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val receiverImage: CircleImageView = itemView.findViewById(R.id.delegate_image)
        val receiverText: TextView = itemView.findViewById(R.id.delegate_content)
        val receiverTime: TextView = itemView.findViewById(R.id.delegate_date)
    }
}
