/*
 * Lists sellers with their name, address and phone, and makes the phone and address texts
 * clickable. Tapping the phone opens the dialer with the number filled in. Tapping the address
 * passes the coordinates and the address to CommonUtil.goToGoogleMap. Each tap does nothing when
 * the fields it needs are empty strings.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.SellerInfoModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil

import java.util.ArrayList

class SellersInfoAdapter(context: Context, data: ArrayList<SellerInfoModel>) :
    ParentRecyclerAdapter<SellerInfoModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_seller_data, parent, false)
        return SellerInfoHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val rvHolder: SellerInfoHolder = holder as SellerInfoHolder
        val myModel: SellerInfoModel = data.get(position)

        rvHolder.txtSellerName.text = myModel.name
        rvHolder.txtSellerLocation.text = myModel.address
        rvHolder.txtSellerPhone.text = myModel.phone

        rvHolder.txtSellerPhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myModel.phone != "") {
                    // The DIAL action only opens the dialer prefilled with the tel: URI and does
                    // not place the call itself.
                    val intentPhone = Intent("android.intent.action.DIAL", Uri.parse("tel:" + myModel.phone))
                    mcontext.startActivity(intentPhone)
                }
            }

        })
        rvHolder.txtSellerLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myModel.lat != "" && myModel.lng != "") {
                    CommonUtil.goToGoogleMap(
                        mcontext, myModel.lat.toDouble(),
                        myModel.lng.toDouble(), myModel.address
                    )
                }
            }
        })
    }


    /**
     * Unlike the other holders this one is a nested class, not an inner one, and it takes a
     * non-null View, so the lookups need no !!.
     */
    class SellerInfoHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val txtSellerName = itemView.findViewById(R.id.txtSellerName) as TextView
        val txtSellerLocation = itemView.findViewById(R.id.txtSellerLocation) as TextView
        val txtSellerPhone = itemView.findViewById(R.id.txtSellerPhone) as TextView
    }
}
