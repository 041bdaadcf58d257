/*
 * Lists chat rooms, one card per room, showing the other user's avatar and name and the last
 * message with its creation time. Each bound card gets a click listener that opens
 * ChatSingleRoomActivity for that room, passing the room id and the other user's name as extras.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.RoomsModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class
RoomsAdapter (context: Context, data: ArrayList<RoomsModel>) :
    ParentRecyclerAdapter<RoomsModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return RoomsHolder(
            LayoutInflater.from(mcontext).inflate(
                R.layout.rv_card_room, parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds RoomsHolder, and the model is
        // read by adapter position.
        val rvHolder: RoomsHolder = holder as RoomsHolder
        val myModel: RoomsModel = data.get(position)

        Glide.with(mcontext).load(myModel.otherUser.avatar).into(rvHolder.delegateImage)

        // createdAt is shown exactly as stored, with no date formatting here.
        rvHolder.date.text = myModel.lastMessage.createdAt
        rvHolder.delegateName.text = myModel.otherUser.name
        rvHolder.lastMessage.text = myModel.lastMessage.content
        rvHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Both extras come from the model captured when this card was bound, so a click
                // opens the room that was last bound to this card.
                val intent = Intent(mcontext, ChatSingleRoomActivity::class.java)
                intent.putExtra("roomId", myModel.id)
                intent.putExtra("delegateName", myModel.otherUser.name)
                mcontext.startActivity(intent)
                MyAnimations.animateDiagonal(mcontext)
            }
        })
    }


    inner class RoomsHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        /**
         * The !! means the holder must be built with a non-null view; the four views are looked up
         * once here and reused on every rebind.
         */
        val delegateImage = itemView!!.findViewById(R.id.delegate_image) as CircleImageView
        val delegateName = itemView!!.findViewById(R.id.txt_delegateName) as TextView
        val lastMessage = itemView!!.findViewById(R.id.txt_lastMessage) as TextView
        val date = itemView!!.findViewById(R.id.txt_date) as TextView
    }
}
