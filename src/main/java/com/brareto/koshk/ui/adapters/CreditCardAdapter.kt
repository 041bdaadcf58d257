/*
 * Shows saved credit cards in a RecyclerView where each row is a swipe layout that reveals edit
 * and delete actions. Edit starts AddCreditCardActivity with the row's model attached. Delete
 * opens a confirmation dialog, and its yes button sends a delete request carrying the stored token
 * and app language. The row is removed and the dialog closed only when the response is successful
 * and its body's isValue is true. A network failure hides the progress bar and passes the
 * throwable to CommonUtil.handleException.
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
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.AddCreditCardActivity
import com.daimajia.swipe.SwipeLayout

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditCardAdapter (context: Context, data: ArrayList<CreditCardsModel>, layoutId: Int) : ParentRecyclerAdapter<CreditCardsModel>(context, data, layoutId) {



    /**
     * Inflates the layoutId given to the constructor without attaching it to the parent, since the
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return CreditCardHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val creditCardsModel:CreditCardsModel = data[position]
        // The cast holds because onCreateViewHolder only ever returns CreditCardHolder.
        val creditHolder:CreditCardHolder = holder as CreditCardHolder
        creditHolder.cardName.text = creditCardsModel.name
        creditHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut

        // The left edge drags out bottom_wrapper and the right edge drags out the edit view. These
        // calls run on every bind, including for recycled holders.
        creditHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, creditHolder.swipeContainer.findViewById(R.id.bottom_wrapper))
        creditHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, creditHolder.swipeContainer.findViewById(R.id.edit))

        creditHolder.editCard.setOnClickListener {

            val intent = Intent(mcontext, AddCreditCardActivity::class.java)
            // The "from" value of "edit" and the model under "creditModel" go to
            // AddCreditCardActivity. Passing the model this way requires CreditCardsModel to be
            // Serializable or Parcelable.
            intent.putExtra("from","edit")
            intent.putExtra("creditModel",creditCardsModel)
            mcontext.startActivity(intent)
            MyAnimations.animateFade(mcontext)
        }

        creditHolder.deleteCard.setOnClickListener {
            // The card id and position are captured when the row is bound and are not read again
            // when the click happens.
            deleteCreditDialog(creditCardsModel.id,position)
        }

    }

    /**
     * Looks up the row's views once per inflated layout, so binding only assigns values.
     */
    inner class CreditCardHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val swipeContainer:SwipeLayout = itemView.findViewById(R.id.swipeContainer)
        val deleteCard:TextView = itemView.findViewById(R.id.butt_deleteCard)
        val editCard:TextView = itemView.findViewById(R.id.butt_editCard)
        val cardName:TextView = itemView.findViewById(R.id.txt_cardName)
        val cardNumber:TextView = itemView.findViewById(R.id.txt_cardNumber)

    }

    /**
     * Nothing is sent until the user taps yes. Tapping no, or cancelling, just closes the dialog.
     */
    private fun deleteCreditDialog(cardId:Int,position: Int) {

        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog_delete)
        // Replaces the window's default background with a transparent one so only the layout's own
        // content is visible. The !! throws if the dialog has no window.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()

        val deleteImage: ImageView = dialog.findViewById(R.id.delete_image)
        // Keeps an animation running on the dialog's image while the dialog is shown.
        deleteImage.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation))
        val txtDialogTitle: TextView = dialog.findViewById(R.id.txt_dialogTitle)
        txtDialogTitle.text = mcontext.getString(R.string.delete_credit)
        val no: Button = dialog.findViewById(R.id.butt_no)
        no.setOnClickListener {
            dialog.cancel()
        }

        val yes: Button = dialog.findViewById(R.id.butt_yes)
        yes.setOnClickListener {

            showMyProgressBar()
            // The authorization value is Constant.bearer followed by the stored token. The !! on
            // appLanguage throws if no language is stored.
            RetroWeb.getClient.deletedCredit(Constant.bearer+mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,cardId)
                .enqueue(object : Callback<BaseResponse> {
                    // This runs for network or conversion errors, not for error status codes.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mcontext,t)
                        t.printStackTrace()

                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        // A non-2xx response, or an isValue of false, leaves the dialog open and
                        // the list unchanged. The !! throws if a successful response has no body.
                        if (response.isSuccessful){

                            if (response.body()!!.isValue){
                                deleteItem(position)

                                dialog.cancel()
                            }

                        }
                    }

                })
        }

    }


}
