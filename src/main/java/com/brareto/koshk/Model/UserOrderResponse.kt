/*
 * Reply for the user's order list, parsed into UserOrderModel entries.
 */
package com.brareto.koshk.Model

data class UserOrderResponse(

    var data: ArrayList<UserOrderModel>

):BaseResponse()
