/*
 * Holds a tax_number string together with a list of BillModel entries in bill.
 */
package com.brareto.koshk.Model

data class ShopnessModel(
        var tax_number:String,
        var bill:ArrayList<BillModel>
)
