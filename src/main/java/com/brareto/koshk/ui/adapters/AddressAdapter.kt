/*
 * Shows the user's saved addresses, one row each with title, street and phone, plus edit and
 * delete controls. Binding fills an AddressHolder from the AddressModel at that position and wires
 * two listeners. Edit opens MapAddAddressActivity with the address id and an "edit" marker. Delete
 * opens a confirmation dialog that sends a delete request and removes the row only after the
 * server accepts it. A progress bar is shown while the request is pending.
 */
package com.brareto.koshk.ui.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.AddressModel
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.MapAddAddressActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

/**
 * The caller supplies the row layout through layoutId. The context and the backing list live in
 * ParentRecyclerAdapter and are reached here as mcontext and data.
 */
class AddressAdapter(context: Context, data: ArrayList<AddressModel>, layoutId: Int) :
    ParentRecyclerAdapter<AddressModel>(context, data, layoutId) {

    /**
     * attachToRoot is false, so the RecyclerView adds the row itself while the parent's layout
     * params still apply to the inflated view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return AddressHolder(
            LayoutInflater.from(mcontext).inflate(layoutId,  parent, false)
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model: AddressModel = data.get(position)
        val myHolder: AddressHolder = holder as AddressHolder
        myHolder.addressName.text = model.title
        myHolder.addressStreet.text = model.address
        myHolder.addressPhone.text = model.phone
        // The position captured at bind time is carried through the dialog to deleteItem once the
        // server confirms.
        myHolder.deleteAddress.setOnClickListener {
            deleteAddressDialog(model.id,position)
        }
        myHolder.editAddress.setOnClickListener {
            val intent = Intent(mcontext, MapAddAddressActivity::class.java)
            intent.putExtra("addressId",model.id)
            intent.putExtra("from","edit")
            mcontext.startActivity(intent)
            // The transition animation is applied right after startActivity so it plays for this
            // screen change.
            MyAnimations.animateSplit(mcontext)
        }

    }

    /**
     * Builds a custom confirmation dialog. "No" only closes it. "Yes" calls the delete endpoint,
     * and on an accepted response it removes the item at position and closes the dialog.
     */
    private fun deleteAddressDialog(addressId:Int,position: Int) {
        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(true)
        // window is non-null for a Dialog created from a context. The scale animation and
        // transparent background are set here, before show().
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // The delete icon in the dialog layout runs a looping animation while the dialog is open.
        var myIcon = dialog.findViewById<ImageView>(R.id.delete_image)
        val animation = AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation)
        myIcon!!.startAnimation(animation)
        val txtTitle = dialog.findViewById<TextView>(R.id.txt_dialogTitle)
        txtTitle!!.text = mcontext.getString(R.string.delete_address)

        val buttonNo = dialog.findViewById<Button>(R.id.butt_no)
        buttonNo!!.setOnClickListener { dialog.cancel() }
        val buttonYes = dialog.findViewById<Button>(R.id.butt_yes)
        buttonYes!!.setOnClickListener {

            // The progress bar is shown before the request is queued, and both callbacks hide it,
            // so it is cleared whether the call fails or returns.
            showMyProgressBar()
            // The auth header is Constant.bearer followed by the stored token. The app language
            // must be non-null, or the !! throws before any request is made.
            RetroWeb.getClient.deleteAddress(Constant.bearer.plus(mSharedPrefManager.token),mLanguagePrefManager.appLanguage!!,addressId)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                        hideMyProgressBar()
                        // On a network failure the dialog stays open and the list is unchanged.
                        // The error is passed to CommonUtil for handling.
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()

                    }

                    override fun onResponse(
                        call: Call<BaseResponse?>,
                        response: Response<BaseResponse?>
                    ) {
                        hideMyProgressBar()
                        // The row is removed only when the HTTP status is successful and the
                        // body's isValue is true. Otherwise the dialog stays open and no item is
                        // removed.
                        if (response.isSuccessful) {
                            val baseResponse = response.body()
                            if (baseResponse!!.isValue) {
                                deleteItem(position)
                                dialog.cancel()

                            }
                        }
                    }
                })

        }
    }

    /**
     * The row's views are looked up once when the holder is created and reused on every bind.
     */
    inner class AddressHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val addressName: TextView
        val addressStreet: TextView
        val addressPhone: TextView
        val deleteAddress: ImageView
        val editAddress: TextView

        init {
            addressName = itemView.findViewById<TextView>(R.id.txt_addressName)
            addressStreet = itemView.findViewById<TextView>(R.id.txt_addressStreet)
            addressPhone = itemView.findViewById<TextView>(R.id.txt_addressPhone)
            editAddress = itemView.findViewById<TextView>(R.id.butt_editAddress)
            deleteAddress = itemView.findViewById<ImageView>(R.id.butt_deleteAddress)
        }
    }
}
