/*
 * Carries the notification list under data, alongside the fields BaseResponse declares.
 */
package com.brareto.koshk.Model

data class NotificationResponse(
    var `data`: ArrayList<NotificationModel>
) : BaseResponse()
