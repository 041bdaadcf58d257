/*
 * Shows products as cards in a RecyclerView and sends the user's like or unlike of a product to
 * the server. onCreateViewHolder inflates each card into a ProductHolder, and onBindViewHolder
 * fills it from the ProductModel at that position. The heart listener updates the model's
 * likedByMe flag at once, then calls likeProduct, which sends the request through RetroWeb with
 * the stored token and app language. Tapping a card opens ProductDetailsActivity with the product
 * id.
 */
package com.brareto.koshk.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.ProductModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide
import com.like.LikeButton
import com.like.OnLikeListener

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context and list go to ParentRecyclerAdapter, which exposes them here as mcontext and data,
 * along with the shared preference managers.
 */
class ProductAdapter(context: Context, data:ArrayList<ProductModel>) :
    ParentRecyclerAdapter<ProductModel>(context,data) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // The card is inflated with attachToRoot false, because the RecyclerView attaches it
        // itself.
        val view=LayoutInflater.from(mcontext).inflate(R.layout.rv_card_products,viewGroup,
            false)
        return ProductHolder(view)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns a ProductHolder.
        val holder = viewHolder as ProductHolder
        val myModel=data[position]
        // Any non-zero likedByMe counts as liked, so a value of 1 shows a filled heart.
        holder.heartImage.isLiked=myModel.likedByMe!=0
        Glide.with(mcontext)
            .load(myModel.image)
            .into(holder.productImage)
        holder.productName.text=myModel.name
        holder.productRate.rating= myModel.rate.toFloat()
        holder.productPrice.text=myModel.price.toString()+" "+mcontext.getString(R.string.rial)
        // With a rate of 4, this label reads "(4 / 5 )".
        holder.productDistance.text= "("+ myModel.rate + " / 5 )"

        // A price2 of 0 hides the second price line, while a price2 of 120 shows "120" followed by
        // the rial label.
        if (myModel.price2 == 0) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
            holder.productPrice2.text = myModel.price2.toString() + " " + mcontext.getString(R.string.rial)
        }
        // Holders are recycled, so each bind replaces the listener, and the new one captures this
        // position's model.
        holder.heartImage.setOnLikeListener(object : OnLikeListener {
                override fun liked(likeButton: LikeButton) {
                    // Guests get the heart reset to unliked and a toast, and no request is sent.
                    if (mSharedPrefManager.loginStatus) {
                        // The flag is set before the request goes out, so if this holder is
                        // rebound it shows the new state.
                        myModel.likedByMe = 1
                        likeProduct(holder.heartImage, myModel.id)
                    } else {
                        holder.heartImage.isLiked = false
                        CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
                    }
                }

                // Unliking sends the same likeProduct request as liking and differs only in the
                // local flag it writes.
                override fun unLiked(likeButton: LikeButton) {
                        myModel.likedByMe = 0
                        likeProduct(holder.heartImage, myModel.id)
                }
            })


        holder.itemView.setOnClickListener {
            val intent= Intent(mcontext,ProductDetailsActivity::class.java)
            // The product id is passed under the key "productId", which ProductDetailsActivity
            // must read with the same key.
            intent.putExtra("productId",myModel.id)
            mcontext.startActivity(intent)
            // The transition animation runs right after the activity starts.
            MyAnimations.animateSplit(mcontext)

        }

    }



    /**
     * Sends the like request for productId without waiting for it. The result only produces
     * toasts, and the imageView parameter is not read.
     */
    private fun likeProduct(imageView: LikeButton, productId: Int) {
        RetroWeb.getClient
            .likeProduct(
                Constant.bearer + mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!,
                productId
            )
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mcontext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (!response.isSuccessful) {
                        // Retrofit leaves body() null on an unsuccessful response, so the toast
                        // usually shows the HTTP status message.
                        CommonUtil.makeToast(mcontext, response.body()?.msg ?: response.message())
                    }

                }
            })
    }



    /**
     * Every findViewById call is asserted with !!, so the holder throws on creation if
     * rv_card_products lacks any of these ids.
     */
    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage=itemView.findViewById<ImageView>(R.id.image_product)!!
        val heartImage=itemView.findViewById<LikeButton>(R.id.image_heart)!!
        val productName=itemView.findViewById<TextView>(R.id.txt_productName)!!
        val productCount=itemView.findViewById<TextView>(R.id.txt_productCount)!!
        val productDistance=itemView.findViewById<TextView>(R.id.txt_distance)!!
        val productPrice=itemView.findViewById<TextView>(R.id.txt_productPrice)!!
        val productPrice2=itemView.findViewById<TextView>(R.id.txt_productPrice2)!!
        val productRate=itemView.findViewById<AppCompatRatingBar>(R.id.rate_product)!!
        val line=itemView.findViewById<View>(R.id.txt_line)!!

    }


}
