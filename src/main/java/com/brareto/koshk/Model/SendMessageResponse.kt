/*
 * Holds four String properties and, unlike the response types above, does not extend BaseResponse.
 */
package com.brareto.koshk.Model

data class SendMessageResponse(
        var data:String,
        var key:String,
        var msg:String,
        var value:String
)
