/*
 * Shows notification cards in a list, each with an avatar, name, text and date, and a swipe-out
 * area with a delete button. Tapping a card that carries a nonzero order id opens
 * OrderDetailsActivity for that order. Deleting first asks for confirmation in a custom dialog;
 * only "yes" sends the delete request, with the bearer token and app language read from the
 * preference managers inherited from ParentRecyclerAdapter. When the server reports success, the
 * dialog closes and deleteItem removes the row at the position captured when the card was bound.
 */
package com.brareto.koshk.ui.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.NotificationModel
import com.brareto.koshk.R
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.OrderDetailsActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

import retrofit2.Call

import java.util.ArrayList

class NotificationAdapter(context: Context, data: ArrayList<NotificationModel>) :
    ParentRecyclerAdapter<NotificationModel>(context, data) {
    /**
     * The card is inflated against the parent for layout params but not attached, since the
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view =
            LayoutInflater.from(mcontext).inflate(R.layout.rv_card_notification, parent, false)
        return NotificationHolder(view)

    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as NotificationHolder
        val myModel = data[position]
        // PullOut makes the bottom wrapper slide in together with the card surface as it is
        // dragged.
        myHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // Registers bottom_wrapper as the view revealed by dragging from the left edge.
        myHolder.swipeContainer.addDrag(
            SwipeLayout.DragEdge.Left,
            myHolder.swipeContainer.findViewById(R.id.bottom_wrapper)
        )
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)
        // An empty avatar string skips the Glide load and clears what a reused card showed.
        if (myModel.avatar != "") {
            Glide.with(mcontext).load(myModel.avatar).into(myHolder.image)
        } else Glide.with(mcontext).clear(myHolder.image)
        myHolder.content.text = myModel.content
        myHolder.date.text = myModel.createdAt
        myHolder.name.text = myModel.name

        // The position is captured at bind time and is the index later handed to deleteItem after
        // a successful delete.
        myHolder.deleteCard.setOnClickListener { deleteNotificationDialog(myModel.id, position) }
        // Listeners are set again on every bind, so a reused holder always acts for the model it
        // currently shows; cards whose orderId is 0 ignore taps.
        myHolder.layout.setOnClickListener {
            if (myModel.orderId != 0) {
                val intent = Intent(mcontext, OrderDetailsActivity::class.java)
                intent.putExtra("orderId", myModel.orderId)
                mcontext.startActivity(intent)
                // Runs right after startActivity so it applies to this activity transition.
                MyAnimations.animateSplit(mcontext)
            }
        }
    }

    /**
     * Looks up the card's views once per inflated card, so binding only sets their content.
     */
    inner class NotificationHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer: SwipeLayout = itemView.findViewById(R.id.swipeContainer)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        val deleteCard: TextView = itemView.findViewById(R.id.butt_deleteCard)
        val date: TextView = itemView.findViewById(R.id.txt_date)
        val content: TextView = itemView.findViewById(R.id.txt_comment)
        val name: TextView = itemView.findViewById(R.id.txt_name)
        val image: ImageView = itemView.findViewById(R.id.image_notification)

    }

    /**
     * Builds and shows the confirmation dialog; the network call happens only from the "yes"
     * button.
     */
    private fun deleteNotificationDialog(notificationId: Int, position: Int) {
        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog_delete)
        dialog.setCancelable(true)
        val window = dialog.window
        // The window animation is set on the attributes before show so the dialog opens with the
        // scale animation.
        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.DialogAnimationScale
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val image = dialog.findViewById<ImageView>(R.id.delete_image)
        val animation = AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation)
        image.startAnimation(animation)
        val title = dialog.findViewById<TextView>(R.id.txt_dialogTitle)
        title.text = mcontext.getString(R.string.delete_notification)
        val no = dialog.findViewById<Button>(R.id.butt_no)
        val yes = dialog.findViewById<Button>(R.id.butt_yes)
        // "No" closes the dialog without sending any request.
        no.setOnClickListener { dialog.cancel() }
        yes.setOnClickListener {
            // The progress bar stays up until one of the two callbacks below hides it.
            showMyProgressBar()
            // The authorization value is Constant.bearer followed by the stored token.
            RetroWeb.getClient.deleteNotification(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,
                notificationId
            )
                .enqueue(object : retrofit2.Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: retrofit2.Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        // An unsuccessful HTTP status or a false isValue only hides the progress
                        // bar; the dialog stays open and the row is kept.
                        if (response.isSuccessful) {
                            val myResponse = response.body()
                            if (myResponse!!.isValue) {
                                dialog.cancel()
                                deleteItem(position)
                            }
                        }
                    }

                    // Network or parsing failures hide the progress bar and pass the error to
                    // CommonUtil; the dialog stays open.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()
                    }
                })
        }
    }

}
