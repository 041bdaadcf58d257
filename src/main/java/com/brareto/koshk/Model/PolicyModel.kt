/*
 * Holds two strings, logo and policy, as a data class value.
 */
package com.brareto.koshk.Model

data class PolicyModel(
        var logo: String,
        var policy: String
)
