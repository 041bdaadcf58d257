/*
 * Holds a message's room id, content, date and receiver id, all as strings.
 */
package com.brareto.koshk.Model

data class SocketMessageModel (
    var room_id:String,
    var content:String,
    var date:String,
    var receiver_id:String
)
