/*
 * Wraps a SearchModel payload in data, alongside whatever BaseResponse declares.
 */
package com.brareto.koshk.Model

data class SearchResponse(
        var data:SearchModel
):BaseResponse()
