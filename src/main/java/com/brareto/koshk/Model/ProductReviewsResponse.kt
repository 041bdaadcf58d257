/*
 * Wraps a list of ReviewsModel entries as data, extending BaseResponse.
 */
package com.brareto.koshk.Model

import java.util.ArrayList

data class ProductReviewsResponse(
        var data : ArrayList<ReviewsModel>) : BaseResponse()
