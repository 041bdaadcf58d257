/*
 * Plain data holder for three string fields: key, status and value.
 */
package com.brareto.koshk.Model

data class ResendCodeResponse(var key:String, var status:String, var value:String)
