/*
 * Shows a form for adding a new payment card or editing a stored one, chosen by the "from" intent
 * extra. "add" starts with empty fields and a card type taken from the intent. Any other value
 * fills the fields from a serialized CreditCardsModel. On save, the four inputs are checked in
 * order, and the first failing check ends the attempt without a request. Otherwise a progress bar
 * is shown and an asynchronous Retrofit call is sent with the bearer token and app language. Its
 * callback hides the bar and either finishes the screen with a toast or shows a red snackbar.
 */
package com.brareto.koshk.ui.activities

import android.util.Log
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import kotlinx.android.synthetic.main.activity_add_credit_card.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCreditCardActivity : ParentActivity() {
    /**
     * Read once at startup and compared with "add" again on every save, so any other value,
     * including a missing one, means edit mode.
     */
    private var from: String = ""
    /**
     * Sent only with new cards and left empty in edit mode, where the type comes from creditModel
     * instead.
     */
    private var creditType: String = ""
    /**
     * Set only in edit mode; editCreditCard later reads its type and id to say which card to
     * change.
     */
    private var creditModel: CreditCardsModel? = null


    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the slide-down transition goes with closing the
        // screen.
        MyAnimations.animateSlideDown(mContext)
    }
    override fun initializeComponents() {
        setTitle(getString(R.string.add_credit))
        from = intent.getStringExtra("from")
        if (from == "add") {
            creditType = intent.getStringExtra("cardType")
        } else {
            creditModel =
                intent.getSerializableExtra("creditModel") as? CreditCardsModel
            // Prefilling means an edit sends every field back, including those the user left
            // unchanged.
            setCreditData(creditModel!!)
        }
        Log.e("<<<cardType", creditType)
        select_date.setOnClickListener {
            // Clears any required-field error left on the date before the picker writes a new
            // value with the pattern "MM/yy".
            txt_endDate.error = null
            CommonUtil.chooseDateFromCalender(mContext, txt_endDate, "MM/yy")
        }
        // The mode set in initializeComponents picks the endpoint; both paths share the same four
        // inputs.
        butt_saveCreditCard.setOnClickListener {
            if (from == "add") {
                addNewCredit()
            } else {
                editCreditCard()
            }
        }
    }

    /**
     * The else-if chain checks name, number, expiry and CVV in that order and stops at the first
     * field that fails, so each tap flags at most one field.
     */
    private fun addNewCredit() {
        if (Validation.checkEditTextError(et_name, fieldName, getString(R.string.required))) {
            return
        } else if (Validation.checkEditTextError(
                et_number,
                fieldCardNumber,
                getString(R.string.required)
            )
        ) {
            return
        } else if (Validation.checkTextViewError(txt_endDate, getString(R.string.required))) {
            return
        } else if (Validation.checkEditTextError(ed_cvv, fieldCvv, getString(R.string.required))) {
            return
        }
        // Shown before the call is queued; both callback methods hide it again.
        showMyProgressBar()
        // Sends the raw text of each field, with the expiry exactly as the picker displayed it,
        // plus the type received at startup.
        RetroWeb.getClient.addNewCreditCard(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            et_name.text.toString(),
            et_number.text.toString(),
            txt_endDate.text.toString(),
            ed_cvv.text.toString(),
            creditType
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                // Hidden first, so the bar goes away whatever the outcome.
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // A 2xx response can still be refused: isValue true closes the form with the
                    // server's message, false keeps it open and shows that message in red.
                    if (response.body()!!.isValue!!) {
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                        finish()
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    // A non-2xx HTTP status shows the generic connection-error text rather than
                    // any server message.
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }

            }

            // Reached when no HTTP response arrives, such as a network error or a body that cannot
            // be parsed.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })
    }

    /**
     * Copies the stored name, number, expiry and CVV into the same views that both save paths
     * read.
     */
    private fun setCreditData(creditCardsModel: CreditCardsModel) {
        et_name.setText(creditCardsModel.name)
        et_number.setText(creditCardsModel.number)
        txt_endDate.text = creditCardsModel.end
        ed_cvv.setText(creditCardsModel.cvv)
    }

    /**
     * Uses the same check order as addNewCredit, but with the two-argument validation calls, and
     * sends the stored card's type and id rather than creditType.
     */
    private fun editCreditCard() {
        if (Validation.checkEditTextError(et_name, getString(R.string.required))) {
            return
        } else if (Validation.checkEditTextError(et_number, getString(R.string.required))) {
            return
        } else if (Validation.checkTextViewError(txt_endDate, getString(R.string.required))) {
            return
        } else if (Validation.checkEditTextError(ed_cvv, getString(R.string.required))) {
            return
        }
        showMyProgressBar()
        RetroWeb.getClient.editCreditCard(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            et_name.text.toString(),
            et_number.text.toString(),
            txt_endDate.text.toString(),
            ed_cvv.text.toString(),
            creditModel!!.type,
           creditModel!!.id
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // An accepted edit closes the form; a refused one stays open with the reason.
                    if (response.body()!!.isValue!!) {
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                        finish()
                    } else {
                        CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                    }
                } else {
                    CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                }

            }

            // Handled the same way as a failed add: the bar is hidden and the form stays open.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_credit_card
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
