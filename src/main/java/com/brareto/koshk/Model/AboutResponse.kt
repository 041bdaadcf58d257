/*
 * Server reply that adds a single AboutModel to the BaseResponse fields.
 */
package com.brareto.koshk.Model

data class AboutResponse (
    var data:AboutModel
):BaseResponse()
