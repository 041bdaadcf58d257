/*
 * Lists a user's orders, showing each order's id, creation date and status text, and opens the
 * order details screen when a row is tapped. The status text comes from the status2 field, while
 * its color is picked from the numeric status. The tapped order's id goes to OrderDetailsActivity
 * as the "orderId" extra, and the MyAnimations transition is requested right after the activity is
 * started.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.UserOrderModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.OrderDetailsActivity

import java.util.ArrayList

class UserOrderAdapter(context: Context, data: ArrayList<UserOrderModel>) : ParentRecyclerAdapter<UserOrderModel>(context, data) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val layoutInflater = LayoutInflater.from(mcontext)
        val view = layoutInflater.inflate(R.layout.rv_card_user_orders, viewGroup, false)
        return UserOrderHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val orderHolder = viewHolder as UserOrderHolder
        val myModel = data[position]
        // The numeric id is shown as plain text, e.g. 42 becomes "42".
        orderHolder.orderNumber.text = myModel.id.toString()
        orderHolder.orderDate.text = myModel.createdAt
        orderHolder.orderStatus.text = myModel.status2

        // Only status 5 is green; every other value, including unknown ones, is dark gray.
        if(myModel.status==5){
            orderHolder.orderStatus.setTextColor(ContextCompat.getColor(mcontext, R.color.colorGreen))
        }else{
            orderHolder.orderStatus.setTextColor(ContextCompat.getColor(mcontext, R.color.colorDarkGray))
        }

        orderHolder.itemView.setOnClickListener {
            // Setting order ID here
            val intent = Intent(mcontext, OrderDetailsActivity::class.java)
            // The model captured when the row was bound decides which id is sent.
            intent.putExtra("orderId", myModel.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }

    }

    /**
     * Finds the three text views once when the holder is created; binding only sets their text and
     * color.
     */
    inner class UserOrderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val orderNumber: TextView = itemView.findViewById(R.id.txt_number)
        val orderDate: TextView = itemView.findViewById(R.id.txt_date)
        val orderStatus: TextView = itemView.findViewById(R.id.txt_status)

    }
}
