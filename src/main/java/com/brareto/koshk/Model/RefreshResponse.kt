/*
 * Adds a single token string to BaseResponse as a data class.
 */
package com.brareto.koshk.Model

data class RefreshResponse(
        var token:String
) : BaseResponse()
