/*
 * Extends BaseResponse and adds a data list of RoomsModel entries.
 */
package com.brareto.koshk.Model

data class RoomsResponse(var data:ArrayList<RoomsModel>):BaseResponse() {

}
