/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. Each method builds
 * one request against a path constant from Urls and returns an unsent Call typed with the matching
 * model reply. Most inputs travel as URL query parameters. Only the methods marked FormUrlEncoded
 * put some values, such as passwords and card data, in a form body, and the Multipart ones attach
 * files. The interface keeps no state, so callers pass the Authorization token and language code
 * to every method that needs them and must execute or enqueue the returned Call before anything is
 * sent.
 */
package com.brareto.koshk.Network

import com.brareto.koshk.Model.AboutResponse
import com.brareto.koshk.Model.AddAddressResponse
import com.brareto.koshk.Model.AddressResponse
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.ChangeLangResponse
import com.brareto.koshk.Model.CityResponse
import com.brareto.koshk.Model.ContactUsResponse
import com.brareto.koshk.Model.CreditCardsResponse
import com.brareto.koshk.Model.FaqsResponse
import com.brareto.koshk.Model.FavoriteResponse
import com.brareto.koshk.Model.FinishedOrderResponse
import com.brareto.koshk.Model.FollowedSellersResponse
import com.brareto.koshk.Model.HomeResponse
import com.brareto.koshk.Model.MakeRoomResponse
import com.brareto.koshk.Model.MyPurchasesResponse
import com.brareto.koshk.Model.NotificationResponse
import com.brareto.koshk.Model.OffersResponse
import com.brareto.koshk.Model.PlaceOrderResponse
import com.brareto.koshk.Model.PolicyResponse
import com.brareto.koshk.Model.ProductReviewsResponse
import com.brareto.koshk.Model.ReasonResponse
import com.brareto.koshk.Model.RefreshResponse
import com.brareto.koshk.Model.ResendCodeResponse
import com.brareto.koshk.Model.RoomsResponse
import com.brareto.koshk.Model.SearchResponse
import com.brareto.koshk.Model.SelectGroupResponse
import com.brareto.koshk.Model.SellerInfoResponse
import com.brareto.koshk.Model.SellerReviewsResponse
import com.brareto.koshk.Model.SendMessageResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Model.SingleAddressResponse
import com.brareto.koshk.Model.SingleCategoryResponse
import com.brareto.koshk.Model.SingleOrderResponse
import com.brareto.koshk.Model.SingleProductResponse
import com.brareto.koshk.Model.SingleRoomResponse
import com.brareto.koshk.Model.SingleShopResponse
import com.brareto.koshk.Model.TermsResponse
import com.brareto.koshk.Model.UserOrderResponse
import com.brareto.koshk.Model.VerifyCodeResponse
import com.brareto.koshk.Model.WalletResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit generates the implementation from these annotations, so every parameter needs a Query,
 * Field, Part or Header annotation. Each returned Call is single-use: a retry needs clone() or a
 * fresh method call, not a second execute or enqueue.
 */
interface Services {
    /**
     * Sends no Authorization header, so it needs no signed-in user. When filter is null Retrofit
     * leaves that key out entirely. For example, home("en", 1.5, 2.5, 3, null) sends only lang=en,
     * lat=1.5, lng=2.5 and city_id=3.
     */
    @POST(Urls.HOME)
    fun home(@Query("lang")lang:String,
             @Query("lat")lat:Double,
             @Query("lng")lng:Double,
             @Query("city_id")cityId:Int,
             @Query("filter")filter:String?):Call<HomeResponse>

    @POST(Urls.SEARCH)
    fun search(@Query("lang")lang:String,
               @Query("city_id")city_id:Int,
               @Query("search_key")search_key:String,
               @Query("seller_id")sellerId:Int?,
               @Query("lat")lat:Double,
               @Query("lng")lng:Double,
               @Query("category_id")categoryId:Int?
               ):Call<SearchResponse>

    /**
     * The Header value is sent exactly as passed, so the caller must supply the complete
     * Authorization value, including any scheme prefix the server expects. filter is dropped when
     * null, while categoryId and city_id are always sent.
     */
    @POST(Urls.SINGLE_CATEGORY)
    fun singleCategory(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("lat")lat:Double,
                       @Query("lng")lng:Double,
                       @Query("filter")filter:String?,
                       @Query("city_id")city_id:Int,
                       @Query("category_id")categoryId:Int):Call<SingleCategoryResponse>

    @POST(Urls.SELECT_GROUP)
    fun selectGroup(@Query("lang")lang:String,
                    @Query("product_id")productId:Int,
                    @Query("properities")properities:String):Call<SelectGroupResponse>

    @POST(Urls.SINGLE_PRODUCT)
    fun singleProductDetails(@Header("Authorization")token:String,
                             @Query("lang")lang:String,
                             @Query("product_id")productId:Int):Call<SingleProductResponse>

    @GET(Urls.SELLER_ADDRESSES)
    fun getSellersAddress(@Query("groups_ids[]")productGroupsId:ArrayList<Int>):Call<SellerInfoResponse>

    /**
     * Only the phone and the acc_type text go out, unchanged, and the reply is the plain
     * BaseResponse rather than a model with a data payload.
     */
    @POST(Urls.FORGET_PASS)
    fun forgetPassword(@Query("lang")lang:String,
                       @Query("phone")phone:String,
                       @Query("acc_type")acc_type:String):Call<BaseResponse>

    @POST(Urls.TERMS)
    fun terms(@Query("lang")lang:String):Call<TermsResponse>

    /**
     * Takes only lang and no token, so the request is the same for every user who reads in that
     * language; terms and policy follow the same pattern.
     */
    @POST(Urls.ABOUT)
    fun about(@Query("lang")lang:String):Call<AboutResponse>

    /**
     * FormUrlEncoded is required because password is a Field parameter, and Retrofit rejects Field
     * without it. The password therefore travels in the form body, while name, email, device and
     * city values stay in the query string, with city_id written as decimal text.
     */
    @FormUrlEncoded
    @POST(Urls.SIGN_UP)
    fun signUp(@Query("lang")lang:String,
               @Query("name")name:String,
               @Query("phone")phone:String,
               @Query("email")email:String,
               @Field("password")password:String,
               @Query("device_id")device_id:String,
               @Query("device_type")device_type:String,
               @Query("acc_type")acc_type:String,
               @Query("city_id")city_id:Int):Call<SignUpResponse>

    @POST(Urls.VERIFY_CODE)
    fun verifyCode(@Query("lang")lang:String,
                   @Query("phone")phone:String,
                   @Query("v_code")v_code:String):Call<VerifyCodeResponse>

    @FormUrlEncoded
    @POST(Urls.RESET_PASSWORD)
    fun resetPassword(@Query("lang")lang:String,
                      @Query("phone")phone:String,
                      @Query("v_code")v_code:String,
                      @Field("password")password:String):Call<BaseResponse>

    @POST(Urls.RESEND_CODE)
    fun resendCode(@Query("lang")lang:String,
                   @Query("phone")phone:String):Call<ResendCodeResponse>

    @POST(Urls.CITIES)
    fun getCities(@Query("lang")lang:String):Call<CityResponse>

    /**
     * Sends no token, so the request identifies no user beyond what subject and content say.
     * Retrofit URL-encodes both values, so spaces and non-ASCII text survive, but longer text
     * makes the URL longer.
     */
    @POST(Urls.OPINION)
    fun myOpinion(@Query("lang")lang:String,
                  @Query("subject")subject:String,
                  @Query("content")content:String):Call<BaseResponse>

    @GET(Urls.CONTACT_US)
    fun getContactUs():Call<ContactUsResponse>

    /**
     * Uses POST even though it only reads, and it sends nothing but lang.
     */
    @POST(Urls.FAQS)
    fun getFaqs(@Query("lang")lang:String):Call<FaqsResponse>

    /**
     * Sends only the product id with the token, and its reply is the same BaseResponse type used
     * by other state-changing calls such as deleteAddress and logout.
     */
    @POST(Urls.LIKE_PRODUCT)
    fun likeProduct(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("product_id")productId:Int):Call<BaseResponse>

    @POST(Urls.LIKES)
    fun getFavorites(@Header("Authorization")token:String,
                  @Query("lang")lang:String):Call<FavoriteResponse>

    @POST(Urls.NOTIFICATIONS)
    fun allNotifications(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("user_id")userId:Int):Call<NotificationResponse>

    @POST(Urls.ADDRESSES)
    fun getAllAddresses(@Header("Authorization")token:String,
                    @Query("lang")lang:String):Call<AddressResponse>

    @POST(Urls.ADD_ADDRESS)
    fun addNewAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("phone")phone:String,
                      @Query("title")title:String,
                      @Query("lat")lat:Double,
                      @Query("lng")lng:Double,
                      @Query("address")address:String,
                      @Query("building")building:String,
                      @Query("apartment")apartment:String,
                      @Query("nearby_landmark")nearbyLandmark:String
                      ):Call<AddAddressResponse>

    /**
     * The same address_id key is used by singleAddress and editAddress, so one id works across all
     * three calls. editAddress sends the same fields as addNewAddress plus that id, and both
     * return AddAddressResponse.
     */
    @POST(Urls.DELETE_ADDRESS)
    fun deleteAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId:Int):Call<BaseResponse>

    @POST(Urls.SINGLE_ADDRESS)
    fun singleAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId:Int):Call<SingleAddressResponse>

    @POST(Urls.EDIT_ADDRESS)
    fun editAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId:Int,
                      @Query("phone")phone:String,
                      @Query("title")title:String,
                      @Query("lat")lat:Double,
                      @Query("lng")lng:Double,
                      @Query("address")address:String,
                      @Query("building")building:String,
                      @Query("apartment")apartment:String,
                      @Query("nearby_landmark")nearbyLandmark:String
    ):Call<AddAddressResponse>

    /**
     * The creditcart_id key used by deletedCredit and editCreditCard identifies a card. In
     * addNewCreditCard and editCreditCard, number, end and cvv go in the form body, while name and
     * type stay in the query string.
     */
    @POST(Urls.CREDIT_CARTS)
    fun getAllCreditCards(@Header("Authorization")token:String,
                          @Query("lang")lang:String):Call<CreditCardsResponse>

    @POST(Urls.DELETED_CARD)
    fun deletedCredit(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("creditcart_id")creditId:Int):Call<BaseResponse>

    @FormUrlEncoded
    @POST(Urls.ADD_CARD)
    fun addNewCreditCard(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("name")name:String,
                         @Field("number")number:String,
                         @Field("end")end:String,
                         @Field("cvv")cvv:String,
                         @Query("type")type:String):Call<BaseResponse>

    @FormUrlEncoded
    @POST(Urls.EDIT_CARD)
    fun editCreditCard(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("name")name:String,
                         @Field("number")number:String,
                         @Field("end")end:String,
                         @Field("cvv")cvv:String,
                         @Query("type")type:String,
                         @Query("creditcart_id")creditId:Int):Call<BaseResponse>

    @POST(Urls.ADD_COUPON)
    fun addCoupon(@Query("lang")lang:String,
                  @Query("code")code:String,
                  @Query("totalPrice")totalPrice:String):Call<BaseResponse>

    @GET(Urls.WALLET)
    fun getWallet(@Header("Authorization")token:String,
                  @Query("user_id")user_id:String):Call<WalletResponse>

    @POST(Urls.PLACE_ORDER)
    fun makeOrder(@Header("Authorization")token:String,
                  @Query("lang")lang:String,
                  @Query("address_id")address_id:Int?,
                  @Query("groups")groups:String,
                  @Query("payment_type")paymentType:String,
                  @Query("delivery_type")deliveryType:String
                  ):Call<PlaceOrderResponse>

    /**
     * orders is a single String, so any set of orders must already be joined by the caller into
     * the text the server expects. Unlike makeOrder, whose nullable address_id is dropped when
     * null, every parameter here is non-null and always sent.
     */
    @POST(Urls.PAY_ORDER)
    fun payOrder(@Header("Authorization")token:String,
                 @Query("lang")lang:String,
                 @Query("orders")orders:String,
                 @Query("payment_type")payment_type:String,
                 @Query("city_id")city_id:Int,
                 @Query("user_id")user_id:Int,
                 @Query("copoun_code")couponCode:String
                 ):Call<BaseResponse>

    /**
     * The password goes in the form body, as in signUp. The reply type is SignUpResponse, the same
     * type returned by signUp, profile, updateProfile, changeCity, checkUser, confirmPhone and
     * confirmReplacePhone, so one model parses the user record from all of them.
     */
    @FormUrlEncoded
    @POST(Urls.SIGN_In)
    fun signIn(@Query("lang")lang:String,
               @Query("phone")phone:String,
               @Field("password")password:String,
               @Query("device_id")device_id:String,
               @Query("device_type")device_type:String,
               @Query("acc_type")acc_type:String):Call<SignUpResponse>

    @POST(Urls.LOGOUT)
    fun logout(@Header("Authorization")token:String,
               @Query("lang")lang:String,
               @Query("device_id")device_id:String):Call<BaseResponse>

    @POST(Urls.DELETE_NOTIFICATION)
    fun deleteNotification(@Header("Authorization")token:String,
               @Query("lang")lang:String,
               @Query("notification_id")notificationId:Int):Call<BaseResponse>

    @GET(Urls.PROFILE)
    fun profile(@Header("Authorization")token:String):Call<SignUpResponse>

    /**
     * userOrders and userBills take identical inputs and differ only in path and reply type.
     * UserOrderResponse carries its orders as a list of UserOrderModel in data.
     */
    @POST(Urls.USER_ORDERS)
    fun userOrders(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<UserOrderResponse>

    @POST(Urls.FINISHED_ORDER)
    fun userBills(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<FinishedOrderResponse>

    @POST(Urls.SINGLE_ORDER)
    fun singleOrderDetails(@Header("Authorization")token:String,
                           @Query("lang")lang:String,
                           @Query("order_id")orderId:Int):Call<SingleOrderResponse>

    @Multipart
    @POST(Urls.RECLAME)
    fun retrievalOrder(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("orderproduct_id")orderProductId:Int,
                       @Query("reason")reasonId:String,
                       @Query("notes")notes:String,
                       @Part productImage:MultipartBody.Part,
                       @Part billImage:MultipartBody.Part
                       ):Call<BaseResponse>

    /**
     * Targets a whole order by order_id, whereas retrievalOrder above targets one orderproduct_id.
     * retrievalOrder is Multipart with two required image parts. Because its Part annotations give
     * no name, each MultipartBody.Part must carry its own form-data name, and its query values
     * still ride in the URL.
     */
    @POST(Urls.USER_RECEIVED_ORDER)
    fun confirmReceivedOrder(@Header("Authorization")token:String,
                             @Query("lang")lang:String,
                             @Query("order_id")orderId:Int):Call<BaseResponse>

    @POST(Urls.REASONS)
    fun reasons(@Query("lang")lang:String):Call<ReasonResponse>

    /**
     * Both old_password and password are Field values, which is why FormUrlEncoded is present. The
     * token header identifies whose password changes.
     */
    @FormUrlEncoded
    @POST(Urls.CHANGE_PASSWORD)
    fun changePassword(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Field("old_password")old_password:String,
                       @Field("password")password:String):Call<BaseResponse>

    @POST(Urls.UPDATE_PROFILE)
    fun updateProfile(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("name")name:String,
                      @Query("email")email:String
                      ):Call<SignUpResponse>

    /**
     * Posts to the same UPDATE_PROFILE path as updateProfile, but as multipart with a required
     * avatar part. Since avatar cannot be null, a profile edit without a new image has to go
     * through updateProfile instead. name and email stay in the query string in both variants.
     */
    @Multipart
    @POST(Urls.UPDATE_PROFILE)
    fun updateProfileAvatar(@Header("Authorization")token:String,
                            @Query("lang")lang:String,
                            @Query("name")name:String,
                            @Query("email")email:String,
                            @Part avatar:MultipartBody.Part):Call<SignUpResponse>

    /**
     * The type text is passed through unchanged, and unlike most authenticated calls no lang is
     * sent.
     */
    @POST(Urls.CONTROL_NOTIFICATION)
    fun controlNotification(@Header("Authorization")token:String,
                            @Query("type")type:String):Call<BaseResponse>

    @POST(Urls.CHANGE_LANG)
    fun changeLang(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<ChangeLangResponse>

    @POST(Urls.OFFERS)
    fun offers(@Query("lang")lang:String,
               @Query("city_id")cityId:Int):Call<OffersResponse>

    @GET(Urls.REFRESH_TOKEN)
    fun refreshToken(@Header("Authorization")token:String
                   ):Call<RefreshResponse>

    /**
     * Needs only the token and lang and returns the same SignUpResponse as sign-in. refreshToken
     * just above sends nothing but the Authorization header and is a GET.
     */
    @POST(Urls.CHECK_USER)
    fun checkUser(@Header("Authorization")token:String,
                  @Query("lang")lang:String
                  ):Call<SignUpResponse>

    /**
     * Like terms and about, this call sends only lang and carries no token.
     */
    @POST(Urls.POLICY)
    fun policy(@Query("lang")lang:String
                  ):Call<PolicyResponse>

    /**
     * Returns SignUpResponse, so the reply holds the same user model as sign-in. In sellerReviews
     * and productReviews, userId and filter are nullable and omitted when null, while seller_id or
     * product_id is always sent.
     */
    @POST(Urls.CHANGE_CITY)
    fun changeCity(@Header("Authorization")token:String,
                  @Query("lang")lang:String,
                  @Query("city_id")city_id:Int):Call<SignUpResponse>

    @POST(Urls.SELLER_REVIEWS)
    fun sellerReviews(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("seller_id")sellerId:Int,
                      @Query("user_id")userId:Int?,
                      @Query("filter")filter:String?):Call<SellerReviewsResponse>

    @POST(Urls.PRODUCT_REVIEWS)
    fun productReviews(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("product_id")productId:Int,
                      @Query("user_id")userId:Int?,
                      @Query("filter")filter:String?):Call<ProductReviewsResponse>

    @POST(Urls.REACT_REVIEW)
    fun reactReview(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("type")type:String,
                       @Query("review_id")reviewId:Int):Call<BaseResponse>

    @POST(Urls.CONFIRM_PHONE)
    fun confirmPhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("v_code")code:String
    ):Call<SignUpResponse>

    /**
     * Carries only the new phone and gets a plain BaseResponse back. The v_code goes separately
     * through confirmReplacePhone, which returns a full SignUpResponse.
     */
    @POST(Urls.REPLACE_PHONE)
    fun replacePhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("phone")phone:String
    ):Call<BaseResponse>

    /**
     * Takes the same inputs and reply type as confirmPhone and differs only in the Urls path
     * constant, so choosing the wrong method sends the code to the other endpoint.
     */
    @POST(Urls.CONFIRM_REPLACE_PHONE)
    fun confirmReplacePhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("v_code")code:String
    ):Call<SignUpResponse>

    /**
     * Lists rooms with token and lang, whereas singleRoom below takes a room_id.
     */
    @POST(Urls.ROOMS)
    fun allRooms(@Header("Authorization")token:String,
                     @Query("lang")lang:String
    ):Call<RoomsResponse>

    /**
     * Sends no lang, only the token and room_id.
     */
    @POST(Urls.SINGLE_ROOM)
    fun singleRoom(@Header("Authorization")token:String,
                 @Query("room_id")roomId:Int
    ):Call<SingleRoomResponse>

    /**
     * Four optional filters are each dropped when null. For example, sellerId=7 with categoryId=5
     * and the rest null sends lang, seller_id=7 and category_id=5 only. The key branche_id is
     * spelled as the server receives it.
     */
    @POST(Urls.SINGLE_SELLER)
    fun getSingleSeller(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("seller_id")sellerId:Int,
                    @Query("category_id")categoryId:Int?,
                    @Query("subcategory_id")subCategoryId:Int?,
                    @Query("branche_id")branchId:Int?,
                    @Query("filter")filter:String?
    ):Call<SingleShopResponse>

    /**
     * The trailing comma after the last parameter is legal Kotlin, and several methods below use
     * it too. The reply is the plain BaseResponse.
     */
    @POST(Urls.FOLLOW_STORE)
    fun followStore(@Header("Authorization")token:String,
                        @Query("lang")lang:String,
                        @Query("seller_id")sellerId:Int,
    ):Call<BaseResponse>

    /**
     * filter is the only optional input and is omitted when null.
     */
    @POST(Urls.FOLLOWED_SELLERS)
    fun followedSellers(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("filter")filter:String?,
    ):Call<FollowedSellersResponse>

    /**
     * The Kotlin parameter sellerId goes out under the query key usertwo_id. No lang is sent.
     */
    @POST(Urls.MAKE_ROOM)
    fun makeChatRoom(@Header("Authorization")token:String,
                     @Query("usertwo_id")sellerId:Int,
                     @Query("order_id")orderId:Int,
    ):Call<MakeRoomResponse>


    /**
     * All three ids are required Ints. The message content travels URL-encoded in the query
     * string, not in a body.
     */
    @POST(Urls.SEND_MESSAGE)
    fun sendMessage(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("room_id")roomId:Int,
                     @Query("sender_id")senderId:Int,
                     @Query("receiver_id")receiverId:Int,
                     @Query("content")content:String,
    ):Call<SendMessageResponse>

    /**
     * rate is a Float converted with toString, so 4.5f is sent as 4.5 and 4f as 4.0.
     */
    @POST(Urls.REVIEW_STORE)
    fun reviewStore(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Float,
                    @Query("seller_id")sellerId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    /**
     * Sends exactly the same query keys as reviewStore, so the two requests differ only in their
     * Urls path constant.
     */
    @POST(Urls.REVIEW_SELLER)
    fun reviewSeller(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Float,
                    @Query("seller_id")delegateId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    /**
     * Here rate is a Double, so 3.0 is sent as 3.0. The target is identified by product_id instead
     * of seller_id.
     */
    @POST(Urls.REVIEW_PRODUCT)
    fun reviewProduct(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Double,
                    @Query("product_id")productId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    /**
     * Takes the token and lang and returns MyPurchasesResponse.
     */
    @POST(Urls.MY_PURCHASES)
    fun getMyPurchases(@Header("Authorization")token:String,
                       @Query("lang")lang:String
    ):Call<MyPurchasesResponse>

}
