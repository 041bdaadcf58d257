/*
 * Shows saved addresses as a single-choice list, each row with a title, the address text, a phone
 * number and a radio image. indexAddress holds the chosen row. A tap on a row's radio stores that
 * position and rebinds every row through notifyDataSetChanged, so the old choice turns off. It
 * then reports the position to itemClickListener.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.AddressModel
import com.brareto.koshk.R

import java.util.ArrayList

class
SelectAddressAdapter (context: Context, data: ArrayList<AddressModel>) :
    ParentRecyclerAdapter<AddressModel>(context, data) {
    // -1 never equals a valid position, so every row starts with the off image.
    var indexAddress=-1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return SelectAddressHolder(
            LayoutInflater.from(mcontext).inflate(
                R.layout.rv_card_select_address, parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val rvHolder: SelectAddressHolder = holder as SelectAddressHolder
        val model: AddressModel = data.get(position)
        rvHolder.addressName.setText(model.title)
        rvHolder.addressDetails.setText(model.address)
        rvHolder.phone.setText(model.phone)
             rvHolder.addressSelected.setOnClickListener(object : View.OnClickListener{
                 override fun onClick(v: View?) {
                      indexAddress = position
                     notifyDataSetChanged()

                     // A listener is required here: when itemClickListener is null the elvis
                     // branch throws NullPointerException, after indexAddress has already changed.
                     itemClickListener?.let {
                         it.onItemClick(v, position)
                     }?: throw NullPointerException()


                 }

             })
        // Both branches set the image because holders are recycled, and a row bound earlier as
        // selected would otherwise keep the on image. Example: with indexAddress 2, row 2 gets the
        // on image and rows 0, 1 and 3 get the off image.
        if(indexAddress==position){
            rvHolder.addressSelected.setImageResource(R.drawable.radioonbutton)

        }else{
            rvHolder.addressSelected.setImageResource(R.drawable.radiooffbutton)

        }



    }


    inner class SelectAddressHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val addressSelected=itemView!!.findViewById(R.id.radio_address) as ImageView
        val addressName=itemView!!.findViewById(R.id.txt_addressName) as TextView
        val addressDetails=itemView!!.findViewById(R.id.txt_address) as TextView
        val phone=itemView!!.findViewById(R.id.txt_phone) as TextView



    }
}
