/*
 * Shows the stores the user follows as cards, each bound from a SellersModel, using the context,
 * data list, layout id and preference managers held by ParentRecyclerAdapter. Tapping a card opens
 * MainActivity for that store, and the button on the card sends a followStore request for the
 * store's id. When that call succeeds, the row is removed, or the host activity is finished if it
 * was the last row. filterList swaps in a whole new list.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.FragmentActivity

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.MainActivity
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUpStoreAdapter(context: Context, data: ArrayList<SellersModel>, layoutId: Int) : ParentRecyclerAdapter<SellersModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflates whichever layout id the caller passed to the constructor, so that layout must
        // contain every view id ShopsHolder looks up.
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ShopsHolder(view)
    }


    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model: SellersModel = data[position]
        val shopsHolder: ShopsHolder = holder as ShopsHolder

        Glide.with(mcontext).load(model.image).into(shopsHolder.shopImage)
        shopsHolder.shopName.text = model.name
        shopsHolder.shopDistance.text = model.distance.toString()
        shopsHolder.shopDescription.text = model.desc
        // The rating bar takes a float, so rate is converted; the same rate is shown as text
        // below.
        shopsHolder.shopRate.rating = model.rate.toFloat()
        shopsHolder.numberFollowUp.text = model.follow
        // For example, a rate of 4 gives the text "(4 / 5 )".
        shopsHolder.txtRate.text = "(" + model.rate + " / 5 )"

        // The position captured here is the one used to remove the row once the server confirms.
        shopsHolder.unFollowButton.setOnClickListener { unFollowStore(model.id,position) }

        shopsHolder.itemView.setOnClickListener {
            val storeIntent = Intent(mcontext, MainActivity::class.java)
            // Passes the flag 1 under "from" together with the store id, so MainActivity receives
            // both extras.
            storeIntent.putExtra("from", 1)
            storeIntent.putExtra("storeId", model.id)
            mcontext.startActivity(storeIntent)
            MyAnimations.animateSlideLeft(mcontext)
        }


    }

    private fun unFollowStore(id: Int, pos: Int) {
        // The auth header is Constant.bearer followed by the saved token; appLanguage is
        // force-unwrapped, so a null language throws here before any request is sent.
        RetroWeb.getClient.followStore(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, id)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        // Network or parsing failures are reported through CommonUtil and the list
                        // is left unchanged.
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()

                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        if (response.isSuccessful) {
                            // The body is force-unwrapped; isValue false means the server refused
                            // the request, and only then is its msg shown.
                            if (response.body()!!.isValue) {
                                // Removing the only remaining row finishes the activity instead of
                                // leaving an empty list; this cast requires the adapter's context
                                // to be a FragmentActivity.
                                if (itemCount == 1) {
                                    (mcontext as FragmentActivity).finish()

                                } else {
                                    deleteItem(pos)
                                }

                            } else {
                                CommonUtil.makeToast(mcontext, response.body()!!.msg)


                            }

                        } else {
                            // Non-2xx HTTP responses show a generic connection error string.
                            CommonUtil.makeToast(mcontext, mcontext.getString(R.string.connection_error))
                        }

                    }
                })

    }


    fun filterList(list: ArrayList<SellersModel>) {
        // Replaces the backing list reference rather than copying into it, then redraws every row.
        data = list
        notifyDataSetChanged()
    }

    class ShopsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val shopName = itemView.findViewById<TextView>(R.id.txt_productName)
        val shopDistance = itemView.findViewById<TextView>(R.id.txt_distance)
        val shopDescription = itemView.findViewById<TextView>(R.id.txt_shopDisc)
        val numberFollowUp = itemView.findViewById<TextView>(R.id.txt_followerNum)
        val txtRate = itemView.findViewById<TextView>(R.id.txt_rate)
        val shopImage = itemView.findViewById<ImageView>(R.id.image_shop)
        val shopRate = itemView.findViewById<AppCompatRatingBar>(R.id.rate_shop)
        /**
         * The view id is butt_follow, but the click handler on this button performs the unfollow
         * call.
         */
        val unFollowButton: Button = itemView.findViewById(R.id.butt_follow)
    }

}
