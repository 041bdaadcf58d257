package com.brareto.koshk.Model

class CityUser (
     lat : Double,
     lng : Double,
     cityId : Int
     )
