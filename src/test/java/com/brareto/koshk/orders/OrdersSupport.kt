package com.brareto.koshk.orders

import com.brareto.koshk.Pereferences.SharedPrefManager
import org.robolectric.RuntimeEnvironment

/** The Authorization header the app sends for the stored session. */
fun bearer() = "Bearer " + SharedPrefManager(RuntimeEnvironment.getApplication()).token
