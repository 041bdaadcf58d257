/*
 * Wraps one SingleRoomModel under the JSON key data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class SingleRoomResponse(
    var data: SingleRoomModel
):BaseResponse()
