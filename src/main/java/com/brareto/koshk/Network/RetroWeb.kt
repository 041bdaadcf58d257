package com.brareto.koshk.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL is the system property koshk.baseUrl when set (a server on this machine), else Urls.BASE_URL.
 */
object RetroWeb {
    private var services: Services? = null
    private var servicesUrl: String? = null

    val getClient: Services
        get() {
            val url = System.getProperty("koshk.baseUrl") ?: Urls.BASE_URL
            if (services == null || url != servicesUrl) {
                services = Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on Android (it tells Android by the VM name).
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build().create(Services::class.java)
                servicesUrl = url
            }
            return services!!
        }
}
