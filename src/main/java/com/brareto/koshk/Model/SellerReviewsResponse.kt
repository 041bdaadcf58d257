/*
 * Wraps a SellerReviewsModel in data; as a plain class rather than a data class, it gets no
 * generated equals or copy.
 */
package com.brareto.koshk.Model

class SellerReviewsResponse (
        var data:SellerReviewsModel
):BaseResponse()
