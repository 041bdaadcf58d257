package com.brareto.koshk.orders

import com.brareto.koshk.prefs

/** The Authorization header the app sends for the stored session. */
fun bearer() = "Bearer " + prefs().token
