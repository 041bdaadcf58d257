/*
 * Shows the user's favourite products in swipeable rows and lets each one be removed or opened.
 * onBindViewHolder fills a FavoriteHolder from the FavoriteModel at that position. It wires the
 * swipe-revealed delete control to deleteFromFavoriteDialog and the shopping button to
 * ProductDetailsActivity. The dialog asks for confirmation, then calls likeProduct through
 * RetroWeb with the bearer token and app language, and removes the row only when the reply reports
 * isValue true. The context, preference managers, progress bar and deleteItem are inherited from
 * ParentRecyclerAdapter.
 */
package com.brareto.koshk.ui.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.FavoriteModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteAdapter (context: Context, data: ArrayList<FavoriteModel>) :
    ParentRecyclerAdapter<FavoriteModel>(context, data) {

    /**
     * Each row inflates rv_card_favourits without attaching it to parent, because RecyclerView
     * attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return FavoriteHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_favourits, parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever creates FavoriteHolder.
        val viewHolder = holder as FavoriteHolder
        val myModel: FavoriteModel = data[position]

        // Swipe setup runs again on every bind. PullOut slides the hidden view in beside the row;
        // the left edge reveals butt_deleteCard and the right edge gets no view.
        viewHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeContainer.findViewById<View>(R.id.butt_deleteCard))
        viewHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)

        Glide.with(mcontext).load(myModel.image).into(viewHolder.image)
        viewHolder.productName.text = myModel.name
        viewHolder.price.text = myModel.price.toString()+" "+mcontext.getString(R.string.rial)

        // A price2 of 0.0 means there is no older price, so the strike line is hidden. Otherwise
        // the discount is the drop relative to price2, truncated by toInt. For price2 200.0 and
        // price 133.0 it is (67/200)*100 = 33.5, shown as 33 %.
        if (myModel.price2 != 0.0){

            viewHolder.price2.text = myModel.price2.toString()+" "+mcontext.getString(R.string.rial)
            viewHolder.line.visibility = View.VISIBLE
            viewHolder.discount.text =((((myModel.price2-myModel.price)/myModel.price2)*100.0).toInt()).toString()+" %"
            Log.e("ffffffffff",(((myModel.price2-myModel.price)/myModel.price2)*100.0).toString())
        }else{
            viewHolder.line.visibility = View.GONE
        }

        viewHolder.deleteCard.setOnClickListener {
            // The position captured at bind time is the one deleteItem later removes.
            deleteFromFavoriteDialog(myModel.id,position)
        }

        viewHolder.addToShopping.setOnClickListener {

            val intent = Intent(mcontext,ProductDetailsActivity::class.java)
            // The product id travels under the extra key productId, and the transition animation
            // runs after startActivity.
            intent.putExtra("productId",myModel.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)

        }

    }


    /**
     * Builds a titleless confirmation dialog from card_dialog and replaces its title with the
     * delete prompt. No cancels it and Yes starts the request. The dialog stays open while the
     * request runs and closes only after a removal, so a failed, HTTP-error or isValue-false reply
     * leaves it showing.
     */
    private fun deleteFromFavoriteDialog(productId:Int, position: Int) {

        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(true)

        // The transparent window background leaves only the layout's own drawing visible, with no
        // default dialog frame around it.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()

        val title = dialog.findViewById<TextView>(R.id.txt_dialogTitle)

        title.text = mcontext.getString(R.string.delete_from_favorite)

        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener { dialog.cancel() }

        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {

            // Both callbacks hide the progress bar first, so it does not stay up once the call
            // ends.
            showMyProgressBar()


            // The authorization value is Constant.bearer followed by the saved token. appLanguage
            // must be non-null, or !! throws before any request is made.
            RetroWeb
                .getClient
                .likeProduct(Constant.bearer+mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,productId)
                .enqueue(object : Callback<BaseResponse> {

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        hideMyProgressBar()


                        if (response.isSuccessful){
                            // A successful response is assumed to carry a body (!!). When isValue
                            // is false, the row and the dialog stay as they are.
                            if (response.body()!!.isValue){


                                deleteItem(position)
                                dialog.cancel()
                            }
                        }


                    }
                })

        }

    }

    /**
     * The holder is inner so it can reach the adapter's members. All views are looked up once per
     * holder rather than on every bind.
     */
    inner class FavoriteHolder (itemView: View) : ParentRecyclerViewHolder(itemView) {

        val swipeContainer = itemView.findViewById(R.id.swipeContainer) as SwipeLayout
        val deleteCard: TextView = itemView.findViewById(R.id.butt_deleteCard)
        val image: ImageView = itemView.findViewById(R.id.image_shop)
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val price: TextView = itemView.findViewById(R.id.txt_price)
        val price2: TextView = itemView.findViewById(R.id.txt_productPrice2)
        val line:View = itemView.findViewById(R.id.txt_line)
        val discount: TextView = itemView.findViewById(R.id.txt_discount)
        val addToShopping: Button = itemView.findViewById(R.id.butt_addToShopping)

    }
}
