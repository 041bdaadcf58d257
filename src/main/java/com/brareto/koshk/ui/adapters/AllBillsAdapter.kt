/*
 * Lists finished orders as bill cards, showing order number, creation and delivery date and time,
 * and the order total. Each card has a button that opens BillDetailsActivity. The bill's id and
 * its four date and time strings are passed to that screen as intent extras. Rows always use the
 * fixed rv_card_all_bills layout.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.FinishedOrderModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.sidemenu.BillDetailsActivity

import java.util.ArrayList

/**
 * No layout id is passed to the base adapter, because onCreateViewHolder inflates
 * rv_card_all_bills directly.
 */
class AllBillsAdapter(context: Context, data: ArrayList<FinishedOrderModel>) :
    ParentRecyclerAdapter<FinishedOrderModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return AllBillsHolder(LayoutInflater.from(mcontext).inflate(R.layout.rv_card_all_bills,  parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder: AllBillsHolder = holder as AllBillsHolder
        val model: FinishedOrderModel = data.get(position)
        // The numeric order id is converted to text for display as the order number.
        myHolder.orderNumber.text = model.id.toString()
        myHolder.orderDate.text = model.createdAtDate
        myHolder.orderTime.text = model.createAtTime
        myHolder.orderReceiveDate.text = model.deliveredDate
        myHolder.orderReceiveTime.text = model.deliveredTime
        // The total is totalPrice plus shippingPrice minus discount, followed by a space and the
        // localized currency string. For example, 100 + 15 − 10 gives 105, then the currency name.
        myHolder.totalOrder.text = (model.totalPrice + model.shippingPrice - model.discount).toString() + " " +mcontext.getString(R.string.rial)

        // The extras carry the bill id under "billId" and the raw date and time strings under the
        // keys shown, unchanged from the model.
        myHolder.showBill.setOnClickListener {
            val intent = Intent(mcontext, BillDetailsActivity::class.java)
            intent.putExtra("billId",model.id)
            intent.putExtra("createTime",model.createAtTime)
            intent.putExtra("deliveredTime",model.deliveredTime)
            intent.putExtra("createdAtDate",model.createdAtDate)
            intent.putExtra("deliveredDate",model.deliveredDate)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }
    }

    /**
     * Holds the seven views of a bill card, found once when the holder is created.
     */
    inner class AllBillsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val orderNumber: TextView
        val orderDate: TextView
        val orderTime: TextView
        val orderReceiveDate: TextView
        val orderReceiveTime: TextView
        val totalOrder: TextView
        val showBill: Button


        init {

            orderNumber = itemView.findViewById<TextView>(R.id.txt_orderNumber)
            orderDate = itemView.findViewById<TextView>(R.id.txt_orderDate)
            orderTime = itemView.findViewById<TextView>(R.id.txt_orderTime)
            orderReceiveDate = itemView.findViewById<TextView>(R.id.txt_receiveDate)
            orderReceiveTime = itemView.findViewById<TextView>(R.id.txt_receiveTime)
            totalOrder = itemView.findViewById<TextView>(R.id.txt_totalOrder)
            showBill = itemView.findViewById<Button>(R.id.butt_showBill)

        }
    }
}
