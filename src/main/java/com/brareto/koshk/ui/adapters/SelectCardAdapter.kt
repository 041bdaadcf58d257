/*
 * Shows payment options as a single-choice list. indexCard holds the chosen row. Tapping a row's
 * radio stores its position, rebinds all rows with notifyDataSetChanged, then reports the position
 * to itemClickListener. Each bind picks an icon from the model type. Only the chosen row shows the
 * number area, and its text depends on both id and type.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.R

import java.util.ArrayList

class
SelectCardAdapter (context: Context, data: ArrayList<CreditCardsModel>) :
    ParentRecyclerAdapter<CreditCardsModel>(context, data) {
    // -1 matches no position, so every row starts unselected with its number area hidden.
    var indexCard=-1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return SelectCardHolder(
            LayoutInflater.from(mcontext).inflate(
                R.layout.rv_card_select_pay, parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val rvHolder: SelectCardHolder = holder as SelectCardHolder
        val model: CreditCardsModel = data.get(position)
        rvHolder.cardName.setText(model.name)

             rvHolder.cardSelected.setOnClickListener(object : View.OnClickListener{
                 override fun onClick(v: View?) {
                      indexCard = position
                     notifyDataSetChanged()

                     // As in the address list, a null itemClickListener makes this click throw
                     // NullPointerException after indexCard has already changed.
                     itemClickListener?.let {
                         it.onItemClick(v, position)
                     }?: throw NullPointerException()


                 }

             })
        // Wallet gets its own icon and any unknown type gets the card icon. Cash shows no image.
        when(model.type){
            "wallet" -> rvHolder.cardImage.setImageResource(R.drawable.digitalwallet)
            "cash" -> rvHolder.cardImage.setImageDrawable(null)
            else->{
                rvHolder.cardImage.setImageResource(R.drawable.card)

            }
        }
        // Only the selected row shows the number area; the other rows use INVISIBLE, which keeps
        // the area's space in the layout, unlike GONE.
        if(indexCard==position){
            rvHolder.layouCardNumber.visibility=View.VISIBLE
            rvHolder.cardSelected.setImageResource(R.drawable.radioonbutton)
            // saved cards only show a masked number
            if(model.id!=0)
            rvHolder.cardNum.setText(mcontext.getString(R.string.card_number)+" "+"################")
            else{
                // With id 0, a wallet shows its own number and any other type shows empty text,
                // which also clears text left over from a recycled row. Example: id 5 of any type
                // shows the fixed masked string, an id 0 wallet shows model.number, and an id 0
                // cash option shows nothing.
                if(model.type == "wallet")
                rvHolder.cardNum.setText(model.number)
                else
                    rvHolder.cardNum.setText("")
            }
        }else{
            // The off branch resets the radio and hides the number area, so a recycled row that
            // was selected before does not carry that state over.
            rvHolder.cardSelected.setImageResource(R.drawable.radiooffbutton)
            rvHolder.layouCardNumber.visibility=View.INVISIBLE

        }



    }


    inner class SelectCardHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val cardSelected=itemView!!.findViewById(R.id.radio_card) as ImageView
        val cardName=itemView!!.findViewById(R.id.txt_payType) as TextView
        val layouCardNumber=itemView!!.findViewById(R.id.layoutCardNumber) as LinearLayout
        val cardNum=itemView!!.findViewById(R.id.cardNum) as TextView
        val cardImage=itemView!!.findViewById(R.id.card_image) as ImageView



    }
}
