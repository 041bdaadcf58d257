/*
 * Lists the products of an order with image, name, description, quantity and price. The card
 * layout is always rv_card_order_product; the layoutId handed to ParentRecyclerAdapter only
 * decides whether tapping a product opens ProductDetailsActivity.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.ProductModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide

import java.util.ArrayList

class OrderProductAdapter(context: Context, data: ArrayList<ProductModel>, layoutId: Int) :
    ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view =
            LayoutInflater.from(mcontext).inflate(R.layout.rv_card_order_product, parent, false)
        return ProductHolder(view)

    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ProductHolder
        val myModel = data[position]
        Glide.with(mcontext).load(myModel.image).into(myHolder.productImage)
        myHolder.productName.text = myModel.name
        // The quantity label and number are joined with a space, so qty 3 shows the label, a
        // space, then 3.
        myHolder.productCount.text =  mcontext.getString(R.string.quantity) + " " + myModel.qty.toString()
        // The price reads label, space, price, space, currency name, so the currency always
        // follows the number.
        myHolder.productPrice.text = mcontext.getString(R.string.price) + " " + myModel.price.toString() + " " + mcontext.getString(R.string.rial)
        myHolder.productDes.text = myModel.desc


        // layoutId is used here only as a flag: 1 makes the items open the product details
        if (layoutId == 1) {
            // With any other layoutId no listener is set, so every row in that list stays inert on
            // tap.
            holder.itemView.setOnClickListener {
                val intent = Intent(mcontext, ProductDetailsActivity::class.java)
                // The product's id is passed under the "productId" key.
                intent.putExtra("productId", myModel.id)
                mcontext.startActivity(intent)
                MyAnimations.animateSplit(mcontext)
            }
        }

    }

    /**
     * Finds the card's views once per inflated card so binding only sets their content.
     */
    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.image_product)
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val productCount: TextView = itemView.findViewById(R.id.txt_quantity)
        val productPrice: TextView = itemView.findViewById(R.id.txt_productPrice)
        val productDes: TextView = itemView.findViewById(R.id.txt_productDisc)

    }
}
