/*
 * Extends BaseResponse with one data field that holds a UserModel.
 */
package com.brareto.koshk.Model

data class SignUpResponse (
        var data: UserModel) : BaseResponse()
