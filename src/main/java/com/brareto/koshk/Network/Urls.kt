package com.brareto.koshk.Network

object Urls {

    const val BASE_URL  = "https://shop.example/api/"
    const val SOCKET_LINK  = "https://shop.example:4565"

    const val SIGN_UP = "register"
    const val VERIFY_CODE = "verify-phone"
    const val RESEND_CODE = "resend-code"
    const val SIGN_In = "login"
    const val FORGET_PASS = "forgot-password"
    const val UPDATE_PROFILE = "update-profile"
    const val PROFILE = "profile"
    const val LOGOUT = "logout"
    const val CHANGE_PASSWORD = "change-password"
    const val RESET_PASSWORD = "reset-password"
    const val CONFIRM_PHONE = "confirm-phone"
    const val REFRESH_TOKEN = "refresh"
    const val REPLACE_PHONE = "replace-phone"
    const val CONFIRM_REPLACE_PHONE = "confirm-replace-phone"

    //main
    const val HOME = "home"
    const val SINGLE_CATEGORY = "single-category"
    const val SINGLE_PRODUCT = "single-product"
    const val REVIEW_PRODUCT = "review-product"
    const val REVIEW_SELLER = "review-seller"
    const val PRODUCT_REVIEWS = "product-reviews"
    const val SELLER_REVIEWS = "seller-reviews"
    const val LIKE_PRODUCT = "like-product"
    const val FOLLOW_STORE = "follow-seller"
    /**
     * Holds the same path as REVIEW_SELLER, so either name reaches one endpoint, and editing only
     * one of them makes them diverge.
     */
    const val REVIEW_STORE = "review-seller"
    const val LIKES = "likes"
    const val FOLLOWED_SELLERS = "followed-sellers"


    const val ROOMS = "rooms"
    const val SINGLE_ROOM = "single-room"
    const val SEND_MESSAGE = "send-message"
    const val REACT_REVIEW = "react-review"
    const val MAKE_ROOM = "make-room"


    //address
    const val ADDRESSES = "addresses"
    const val ADD_ADDRESS = "add-address"
    const val EDIT_ADDRESS = "edit-address"
    const val DELETE_ADDRESS = "delete-address"
    const val SINGLE_ADDRESS = "single-address"
    const val SELLER_ADDRESSES = "get-seller-addresses"

    //order
    const val USER_ORDERS ="user-orders"
    const val PAY_ORDER = "pay-order"
    const val PLACE_ORDER = "place-order"

    /**
     * The value is the path itself, so renaming the constant changes nothing on the wire, but
     * editing the string, including unusual spellings like this one, 'creditcarts' or
     * 'agreaments', changes which route is requested.
     */
    const val ADD_COUPON = "addCopoun"


    const val MY_PURCHASES = "my-products"
    const val FINISHED_ORDER = "user-finished-orders"
    const val SINGLE_ORDER = "user-single-order"
    const val USER_RECEIVED_ORDER  = "user-received-order"

    //credit_carts
    const val CREDIT_CARTS = "creditcarts"
    const val ADD_CARD = "add-creditcart"
    const val EDIT_CARD = "edit-creditcart"
    const val DELETED_CARD = "delete-creditcart"

    //wallet
    const val WALLET = "wallet"


    //Reclame
    const val RECLAME = "reclam"
    const val REASONS = "reclam-reasons"
    const val OPINION = "post-your-opinion"

    //notifications
    const val NOTIFICATIONS = "notifications"
    const val DELETE_NOTIFICATION = "delete-notification"
    const val CONTROL_NOTIFICATION = "control-notifications"


    const val SELECT_GROUP = "select-group"
    const val SEARCH = "search"
    const val CHECK_USER = "check-user"

    const val SINGLE_SELLER  = "single-seller"

    const val CHANGE_LANG = "lang"
    const val CITIES = "cities"
    const val CHANGE_CITY = "change-city"


    const val OFFERS= "offers"
    const val POLICY = "policy"
    const val TERMS = "agreaments"
    const val FAQS = "faqs"
    const val ABOUT = "about"
    const val CONTACT_US = "contact-us"
}
