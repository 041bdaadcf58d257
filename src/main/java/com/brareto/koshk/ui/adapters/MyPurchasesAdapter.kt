/*
 * Lists purchased products in swipeable rows. Each row shows the image, name, description,
 * quantity and price. Swiping from the left reveals a hidden panel, and tapping it opens
 * ReturnRequestActivity for that purchase's order-product id with a slide-up animation. The layout
 * is fixed to rv_card_my_purchases.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.ProductModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.sidemenu.ReturnRequestActivity
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

class MyPurchasesAdapter(context: Context, data: ArrayList<ProductModel>) : ParentRecyclerAdapter<ProductModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return MyPurchasesHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_my_purchases, parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myPurchasesHolder: MyPurchasesHolder = holder as MyPurchasesHolder
        val model = data[position]

        // Registers the child with id delete as the surface revealed by a left-edge drag; the same
        // child is the returnPurchases view whose click starts a return.
        myPurchasesHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, myPurchasesHolder.swipeContainer.findViewById(R.id.delete))
        // Passing null for the right edge gives no view to reveal when dragging from that side.
        myPurchasesHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)

        Glide.with(mcontext).load(model.image).into(myPurchasesHolder.productImage)
        myPurchasesHolder.productName.text = model.name
        myPurchasesHolder.productDes.text = model.desc
        // The label and the value are joined with a space, e.g. a qty of 3 shows the quantity
        // string followed by " 3".
        myPurchasesHolder.productQuantity.text = mcontext.getString(R.string.quantity) + " " + model.qty.toString()
        // For example, a price of 50 shows the price label, " 50 ", then the rial string.
        myPurchasesHolder.productPrice.text = mcontext.getString(R.string.price) + " " + model.price.toString() + " " + mcontext.getString(R.string.rial)

        myPurchasesHolder.returnPurchases.setOnClickListener {
            val returnIntent = Intent(mcontext, ReturnRequestActivity::class.java)
            // Sends orderProductId, not the product id, under the key "id", so the return request
            // refers to the specific ordered line.
            returnIntent.putExtra("id",model.orderProductId)
            mcontext.startActivity(returnIntent)
            MyAnimations.animateSlideUp(mcontext)

        }


    }


    inner class MyPurchasesHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer = itemView.findViewById<SwipeLayout>(R.id.swipeContainer)
        /**
         * Bound to R.id.delete, which is the same view revealed by the left swipe.
         */
        val returnPurchases = itemView.findViewById<LinearLayout>(R.id.delete)
        val productImage = itemView.findViewById<ImageView>(R.id.image_product)
        val productName = itemView.findViewById<TextView>(R.id.txt_productName)
        val productDes = itemView.findViewById<TextView>(R.id.txt_productDisc)
        val productQuantity = itemView.findViewById<TextView>(R.id.txt_quantity)
        val productPrice = itemView.findViewById<TextView>(R.id.txt_productPrice)
    }
}
