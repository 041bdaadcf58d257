/*
 * Shows reviews as cards, with the first reply to each review when one exists, and lets a
 * logged-in user like or report a review. onCreateViewHolder inflates each card and narrows it
 * when no layout id was given, and onBindViewHolder fills the review, the reply section, the like
 * icon and the report label. Both actions go through likeComment, which changes the model only
 * after the server answers successfully with isValue true, then calls notifyDataSetChanged so
 * every row is bound again. Guests are sent to LoginActivity with a toast instead.
 */
package com.brareto.koshk.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.ReviewsModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.ui.activities.LoginActivity
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * layoutId goes to ParentRecyclerAdapter and is read back in onCreateViewHolder to choose the card
 * width.
 */
class ReviewsAdapter(context: Context, data:ArrayList<ReviewsModel>,layoutId:Int) :
    ParentRecyclerAdapter<ReviewsModel>(context,data,layoutId) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_seller_reviews, viewGroup, false)
        // Without a layout id the card is narrowed to 80% of the parent's width
        if (layoutId==0) {
            val params = view.layoutParams;
            // With a parent 1000 px wide, the card is set to 800 px.
            params.width = (viewGroup.width * 0.8).toInt()
            view.layoutParams = params

        }
        return ReviewsHolder(view)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val myModel=data[position]
        // This cast holds because onCreateViewHolder only ever returns a ReviewsHolder.
        val holder =viewHolder  as ReviewsHolder
        Glide.with(mcontext).load(myModel.userAvatar).into(holder.userImage)
        holder.userName.text=myModel.userName

        holder.userRate.rating=myModel.rate.toFloat()
        // With a rate of 3, this label reads "(3 / 5 )".
        holder.rateText.text="("+ myModel.rate+" / 5 )"
        holder.comment.text=myModel.comment
        // When there are no replies, both the reply block and the divider view are hidden.
        // Otherwise only the first reply is shown, and any others are ignored.
        if (myModel.replys.isEmpty()) {
            holder.layoutReplay.visibility = View.GONE
            holder.view.visibility=View.GONE
        } else {
            holder.layoutReplay.visibility = View.VISIBLE
            holder.view.visibility=View.VISIBLE

            Glide.with(mcontext)
                .load(myModel.replys[0].userAvatar)
                .into(holder.replayImage)
            holder.replayName.text = myModel.replys[0].userName
            holder.replay.text = myModel.replys[0].reply
            holder.replayDate.text = myModel.replys[0].createdAt
            holder.replayLikeCount.text=myModel.replys[0].likes.toString()
            // The reply's like icon only reflects its state, since no click listener is set on it
            // here.
            if (myModel.replys[0].likedByMe==0) {
                holder.replayLikeImage.setImageResource(R.drawable.hand)
            } else {
                holder.replayLikeImage.setImageResource(R.drawable.handfill)
            }
        }
        // A non-zero mine value hides the report label, so the user's own reviews cannot be
        // reported.
        if (myModel.mine != 0) {
            holder.spam.visibility =View.GONE
        } else {
            holder.spam.visibility =View.VISIBLE

        }
        // The report action is offered only while spamedByMe is 0. After that the label reads
        // "reported" in the primary colour and does nothing.
        if (myModel.spamedByMe==0){
            holder.spam.text= mcontext.getString(R.string.report)
            holder.spam.setTextColor(ContextCompat.getColor(mcontext,R.color.colorRed))

            holder.spam.setOnClickListener {
                if (mSharedPrefManager.loginStatus) {
                    likeComment("spam", myModel)
                } else {
                    mcontext.startActivity(Intent(mcontext,LoginActivity::class.java))
                    CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
                }

            }

        }
        else {
            holder.spam.text = mcontext.getString(R.string.reported)
            holder.spam.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary))
            // Holders are recycled, so the listener is cleared here, or a report listener from an
            // earlier row would stay on this label.
            holder.spam.setOnClickListener(null)

        }


        holder.date.text=myModel.createdAt
        holder.likeCount.text =myModel.likes.toString()
        // A likedByMe of 0 shows the outline hand, and any other value shows the filled hand.
        if (myModel.likedByMe==0) {
            holder.likeImage.setImageResource(R.drawable.hand)
        } else {
            holder.likeImage.setImageResource(R.drawable.handfill)
        }

        // The click does not change the icon itself, which changes only when likeComment confirms
        // the like and the rows are rebound.
        holder.likeImage.setOnClickListener {
            if (mSharedPrefManager.loginStatus) {
                likeComment("like",myModel)
            } else {
                mcontext.startActivity(Intent(mcontext,LoginActivity::class.java))
                CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
            }
        }

    }



    /**
     * Sends a "like" or "spam" reaction for the review's id. The !! operators throw if the token
     * or the app language is null.
     */
    private fun likeComment(type: String, reviewModel: ReviewsModel) {
        RetroWeb.getClient
            .reactReview(Constant.bearer+ mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!,
                type,reviewModel.id
            )
            .enqueue(object: Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    CommonUtil.handleException(mcontext, t)
                    t.printStackTrace()
                }
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                    if (response.isSuccessful){
                        when{
                            // The when has a single branch, so an isValue of false, an
                            // unsuccessful response or a failure leaves the model as it was.
                            // body()!! throws if a successful response has no body.
                            response.body()!!.isValue ->{
                                if (type == "like") {
                                    // Each call toggles the like. For example, likes 5 with
                                    // likedByMe 0 becomes likes 6 with likedByMe 1, and the next
                                    // call brings it back to 5 and 0.
                                    if (reviewModel.likedByMe==0) {
                                        reviewModel.likedByMe = 1
                                        reviewModel.likes++
                                        notifyDataSetChanged()
                                    }else {
                                        reviewModel.likedByMe = 0
                                        reviewModel.likes--
                                        notifyDataSetChanged()
                                    }
                                }else {
                                    // Any type other than "like" reaches this branch, and the only
                                    // other type sent is "spam".
                                    reviewModel.spamedByMe =1
                                    // Binding every row again switches this review's label to
                                    // "reported" and clears its listener.
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }

                }

            })
    }
    /**
     * Every findViewById call is asserted with !!, so the holder throws on creation if
     * rv_card_seller_reviews lacks any of these ids.
     */
    inner class ReviewsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val userImage=itemView.findViewById<CircleImageView>(R.id.image_user)!!
        val userName=itemView.findViewById<TextView>(R.id.txt_userName)!!
        val userRate=itemView.findViewById<AppCompatRatingBar>(R.id.user_rate)!!
        val rateText=itemView.findViewById<TextView>(R.id.txt_rate)!!
        val comment=itemView.findViewById<TextView>(R.id.txt_comment)!!
        val spam=itemView.findViewById<TextView>(R.id.txt_spam)!!
        val date=itemView.findViewById<TextView>(R.id.txt_date)!!
        val likeCount=itemView.findViewById<TextView>(R.id.txt_likeCount)!!
        val likeImage=itemView.findViewById<ImageView>(R.id.image_like)!!
        val view=itemView.findViewById<View>(R.id.view)!!

        /**
         * These views show only the first reply and stay hidden when the review has no replies.
         */
        val layoutReplay=itemView.findViewById<LinearLayout>(R.id.layoutReplay)!!
        val replayImage=itemView.findViewById<CircleImageView>(R.id.image_replay)!!
        val replayName=itemView.findViewById<TextView>(R.id.txt_replayName)!!
        val replay=itemView.findViewById<TextView>(R.id.txt_replay)!!
        val replayDate=itemView.findViewById<TextView>(R.id.txt_replayDate)!!
        val replayLikeCount=itemView.findViewById<TextView>(R.id.txt_likeCountReplay)!!
        val replayLikeImage=itemView.findViewById<ImageView>(R.id.image_likeReplay)!!
    }


}
