/*
 * Extends BaseResponse with one SingleAddressModel, held in the field named arr.
 */
package com.brareto.koshk.Model

data class SingleAddressResponse (var arr: SingleAddressModel) : BaseResponse()
