/*
 * Wraps a list of ReasonModel entries as data, extending BaseResponse.
 */
package com.brareto.koshk.Model

import java.util.ArrayList

data class ReasonResponse(
        var data: ArrayList<ReasonModel>
) : BaseResponse()
