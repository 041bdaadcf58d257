/*
 * Wraps a single PolicyModel as data, extending BaseResponse.
 */
package com.brareto.koshk.Model

data class PolicyResponse( var data: PolicyModel) : BaseResponse()
