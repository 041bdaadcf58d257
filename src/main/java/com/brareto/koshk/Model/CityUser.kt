/*
 * Unlike its neighbours this is not a data class, so equals compares references, and its fields
 * are read-only.
 */
package com.brareto.koshk.Model

class CityUser (
     val lat : Double,
     val lng : Double,
     val cityId : Int
     )
