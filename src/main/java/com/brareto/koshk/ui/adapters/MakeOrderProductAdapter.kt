/*
 * Renders each OrderModel as a card with a nested list of its products and three price lines:
 * order total, delivery charge and the amount after discount. Each price is suffixed with the
 * localized currency string.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.OrderModel
import com.brareto.koshk.R

class MakeOrderProductAdapter(context: Context, data: ArrayList<OrderModel>) : ParentRecyclerAdapter<OrderModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_make_order_product, parent, false)
        return ProductHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val productHolder: ProductHolder = holder as ProductHolder
        val model: OrderModel = data[position]
        // A fresh layout manager and child adapter are created on every bind, so a recycled card
        // always shows the current order's products.
        productHolder.rvProducts.layoutManager = LinearLayoutManager(mcontext)
        // The third argument, 0, is passed through to OrderProductAdapter.
        productHolder.rvProducts.adapter = OrderProductAdapter(mcontext, model.products, 0)
        // For example, a totalPrice of 120 becomes "120 " followed by the rial string;
        // shippingPrice and priceAfterDiscount are formatted the same way.
        productHolder.totalOrder.text = "${model.totalPrice} ${mcontext.getString(R.string.rial)}"
        productHolder.deliveryCharge.text = "${model.shippingPrice} ${mcontext.getString(R.string.rial)}"
        productHolder.totalAmount.text = "${model.priceAfterDiscount} ${mcontext.getString(R.string.rial)}"


    }

    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val rvProducts = itemView.findViewById<RecyclerView>(R.id.rv_products)
        val totalOrder = itemView.findViewById<TextView>(R.id.txt_totalOrder)
        val deliveryCharge = itemView.findViewById<TextView>(R.id.txt_deliveryCharge)
        val totalAmount = itemView.findViewById<TextView>(R.id.txt_totalAmount)
    }
}
