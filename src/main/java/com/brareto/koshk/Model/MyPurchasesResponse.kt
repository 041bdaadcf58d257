/*
 * BaseResponse subclass whose data key holds a list of ProductModel entries.
 */
package com.brareto.koshk.Model

data class MyPurchasesResponse(
   var data: ArrayList<ProductModel>
) :BaseResponse()
