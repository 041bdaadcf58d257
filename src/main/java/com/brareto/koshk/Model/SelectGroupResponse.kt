/*
 * Wraps a GroupModel payload, held in the property date, alongside whatever BaseResponse declares.
 */
package com.brareto.koshk.Model

data class SelectGroupResponse(
        var date:GroupModel
):BaseResponse()
