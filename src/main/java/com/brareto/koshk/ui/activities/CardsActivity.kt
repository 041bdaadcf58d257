/*
 * Shows the signed-in user's saved payment cards in a pull-to-refresh list and lets them start
 * adding a new card. The list is fetched from the server on every resume and on each swipe-down.
 * The response either fills the list with a CreditCardAdapter or reveals the empty-state layout.
 * The floating button opens a dialog that asks for the card kind and then opens
 * AddCreditCardActivity. Because resuming reloads the list, a card added there shows up when the
 * user comes back.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.CreditCardsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.CreditCardAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.sulek.ssml.SSMLLinearLayoutManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CardsActivity   : ParentActivity() {
    /**
     * Kept as a field so the adapter set later by getCreditCards reuses the same manager; assigned
     * in initializeComponents before any fetch.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Runs the default back handling first, then plays the slide-down transition on the context.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        title = getString(R.string.cards)
        layoutManager = SSMLLinearLayoutManager(this)
        rvRecycle!!.layoutManager = layoutManager
        // A swipe-down repeats the same request that onResume makes, so both paths update the list
        // the same way.
        swipeRefresh!!.setOnRefreshListener {
            getCreditCards()
        }
        val addCard = findViewById<FloatingActionButton>(R.id.butt_addCards)
        // Calls the companion helper with this screen's context; the helper needs no activity
        // instance.
        addCard.setOnClickListener {
            addNewCardDialog(mContext)
        }

    }

    /**
     * Fetching here rather than only at setup means the list is reloaded whenever the screen
     * returns to the foreground.
     */
    override fun onResume() {

        super.onResume()
        getCreditCards()
    }

    override fun getLayoutResource(): Int = R.layout.activity_cards
    override fun isRecycle(): Boolean {
        return true
    }

    private fun getCreditCards() {
        swipeRefresh!!.isRefreshing = true
        // The empty-state view is hidden before each request and shown again only when a valid
        // response has no cards.
        layNoItem!!.visibility = View.GONE
        // The header is Constant.bearer followed by the stored token; appLanguage must be set,
        // because a null value throws here.
        RetroWeb.getClient.getAllCreditCards(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        ).enqueue(object : Callback<CreditCardsResponse> {
            // Stops both loading indicators so the screen does not stay in a loading state after a
            // network error.
            override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CreditCardsResponse>,
                response: Response<CreditCardsResponse>
            ) {
                swipeRefresh!!.isRefreshing = false
                hideMyProgressBar()
                // Kotlin ties the else to the innermost if, so the empty-state view appears only
                // for a successful, valid response with an empty list; a failed or invalid
                // response leaves the current list and hidden empty view as they are.
                if (response.isSuccessful) if (response.body()!!.isValue) if (!response.body()!!.data.isEmpty()) {
                    rvRecycle!!.adapter =
                        CreditCardAdapter(mContext, response.body()!!.data, R.layout.rv_card_cards)
                } else {
                    layNoItem!!.visibility = View.VISIBLE

                }

            }


        })
    }

    companion object {
        /**
         * Builds and shows a card-type picker dialog from any context; confirming forwards the
         * chosen type to AddCreditCardActivity.
         */
        fun addNewCardDialog(mContext: Context) {
            // Captured by the confirm listener; if neither radio button is checked it stays an
            // empty string and is sent as such.
            var cardNewType = ""
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.poupe_credit_card_dialog)
            dialog.setCancelable(true)
            dialog.window!!.attributes.windowAnimations =
                R.style.DialogAnimationScale
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A transparent window background lets only the dialog layout's own drawable show,
            // with the width matching the parent.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            // The views are looked up after setContentView has inflated the layout, so they can be
            // found here.
            val cancel = dialog.findViewById<ImageView>(R.id.cancel_dialog)
            cancel.setOnClickListener {
                dialog.cancel()
            }
            val btn_confirm = dialog.findViewById<MaterialButton>(R.id.btn_confirm)
            // The credit option is checked first, so it wins if both radio buttons are ever
            // checked; mada is read only when credit is not.
            btn_confirm.setOnClickListener {

                val radio_creditCard = dialog.findViewById<RadioButton>(R.id.radio_creditCard)
                if (radio_creditCard.isChecked) {
                    cardNewType = "credit"
                } else {
                    val radio_madaCard = dialog.findViewById<RadioButton>(R.id.radio_madaCard)
                    if (radio_madaCard.isChecked) {
                        cardNewType = "mada"
                    }
                }
                val intent = Intent(mContext, AddCreditCardActivity::class.java)
                // "from" is always "add" here, and cardType carries "credit", "mada" or an empty
                // string.
                intent.putExtra("cardType", cardNewType)
                intent.putExtra("from", "add")
                mContext.startActivity(intent)
                MyAnimations.animateFade(mContext)
                // The dialog is closed only after the new screen has been started.
                dialog.cancel()

            }
        }
    }
}
