/*
 * Extends BaseResponse with a wallet balance as a Double plus the list of card entries.
 */
package com.brareto.koshk.Model

data class CreditCardsResponse(
    var wallet: Double,
    var data: ArrayList<CreditCardsModel>
) : BaseResponse() {
}
