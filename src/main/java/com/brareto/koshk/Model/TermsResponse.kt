/*
 * Extends BaseResponse, adding a single TermsModel carried in its data field.
 */
package com.brareto.koshk.Model

data class TermsResponse (
    var data:TermsModel
):BaseResponse()
