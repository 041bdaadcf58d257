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

interface Services {
    @POST("home")
    fun home(@Query("lang")lang:String,
             @Query("lat")lat:Double,
             @Query("lng")lng:Double,
             @Query("city_id")cityId:Int,
             @Query("filter")filter:String?):Call<HomeResponse>

    @POST("search")
    fun search(@Query("lang")lang:String,
               @Query("city_id")city_id:Int,
               @Query("search_key")search_key:String,
               @Query("seller_id")sellerId:Int?,
               @Query("lat")lat:Double,
               @Query("lng")lng:Double,
               @Query("category_id")categoryId:Int?
               ):Call<SearchResponse>

    @POST("single-category")
    fun singleCategory(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("lat")lat:Double,
                       @Query("lng")lng:Double,
                       @Query("filter")filter:String?,
                       @Query("city_id")city_id:Int,
                       @Query("category_id")categoryId:Int):Call<SingleCategoryResponse>

    @POST("select-group")
    fun selectGroup(@Query("lang")lang:String,
                    @Query("product_id")productId:Int,
                    @Query("properities")properities:String):Call<SelectGroupResponse>

    @POST("single-product")
    fun singleProductDetails(@Header("Authorization")token:String,
                             @Query("lang")lang:String,
                             @Query("product_id")productId:Int):Call<SingleProductResponse>

    @GET("get-seller-addresses")
    fun getSellersAddress(@Query("groups_ids[]")productGroupsId:ArrayList<Int>):Call<SellerInfoResponse>

    @POST("forgot-password")
    fun forgetPassword(@Query("lang")lang:String,
                       @Query("phone")phone:String,
                       @Query("acc_type")acc_type:String):Call<BaseResponse>

    @POST("agreaments")
    fun terms(@Query("lang")lang:String):Call<TermsResponse>

    @POST("about")
    fun about(@Query("lang")lang:String):Call<AboutResponse>

    @FormUrlEncoded
    @POST("register")
    fun signUp(@Query("lang")lang:String,
               @Query("name")name:String,
               @Query("phone")phone:String,
               @Query("email")email:String,
               @Field("password")password:String,
               @Query("device_id")device_id:String,
               @Query("device_type")device_type:String,
               @Query("acc_type")acc_type:String,
               @Query("city_id")city_id:Int):Call<SignUpResponse>

    @POST("verify-phone")
    fun verifyCode(@Query("lang")lang:String,
                   @Query("phone")phone:String,
                   @Query("v_code")v_code:String):Call<VerifyCodeResponse>

    @FormUrlEncoded
    @POST("reset-password")
    fun resetPassword(@Query("lang")lang:String,
                      @Query("phone")phone:String,
                      @Query("v_code")v_code:String,
                      @Field("password")password:String):Call<BaseResponse>

    @POST("resend-code")
    fun resendCode(@Query("lang")lang:String,
                   @Query("phone")phone:String):Call<ResendCodeResponse>

    @POST("cities")
    fun getCities(@Query("lang")lang:String):Call<CityResponse>

    @POST("post-your-opinion")
    fun myOpinion(@Query("lang")lang:String,
                  @Query("subject")subject:String,
                  @Query("content")content:String):Call<BaseResponse>

    @GET("contact-us")
    fun getContactUs():Call<ContactUsResponse>

    @POST("faqs")
    fun getFaqs(@Query("lang")lang:String):Call<FaqsResponse>

    @POST("like-product")
    fun likeProduct(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("product_id")productId:Int):Call<BaseResponse>

    @POST("likes")
    fun getFavorites(@Header("Authorization")token:String,
                  @Query("lang")lang:String):Call<FavoriteResponse>

    @POST("notifications")
    fun allNotifications(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("user_id")userId:Int):Call<NotificationResponse>

    @POST("addresses")
    fun getAllAddresses(@Header("Authorization")token:String,
                    @Query("lang")lang:String):Call<AddressResponse>

    @POST("add-address")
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

    @POST("delete-address")
    fun deleteAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId:Int):Call<BaseResponse>

    @POST("single-address")
    fun singleAddress(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId:Int):Call<SingleAddressResponse>

    @POST("edit-address")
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

    @POST("creditcarts")
    fun getAllCreditCards(@Header("Authorization")token:String,
                          @Query("lang")lang:String):Call<CreditCardsResponse>

    @POST("delete-creditcart")
    fun deletedCredit(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("creditcart_id")creditId:Int):Call<BaseResponse>

    @FormUrlEncoded
    @POST("add-creditcart")
    fun addNewCreditCard(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("name")name:String,
                         @Field("number")number:String,
                         @Field("end")end:String,
                         @Field("cvv")cvv:String,
                         @Query("type")type:String):Call<BaseResponse>

    @FormUrlEncoded
    @POST("edit-creditcart")
    fun editCreditCard(@Header("Authorization")token:String,
                         @Query("lang")lang:String,
                         @Query("name")name:String,
                         @Field("number")number:String,
                         @Field("end")end:String,
                         @Field("cvv")cvv:String,
                         @Query("type")type:String,
                         @Query("creditcart_id")creditId:Int):Call<BaseResponse>

    @POST("addCopoun")
    fun addCoupon(@Query("lang")lang:String,
                  @Query("code")code:String,
                  @Query("totalPrice")totalPrice:String):Call<BaseResponse>

    @GET("wallet")
    fun getWallet(@Header("Authorization")token:String,
                  @Query("user_id")user_id:String):Call<WalletResponse>

    @POST("place-order")
    fun makeOrder(@Header("Authorization")token:String,
                  @Query("lang")lang:String,
                  @Query("address_id")address_id:Int?,
                  @Query("groups")groups:String,
                  @Query("payment_type")paymentType:String,
                  @Query("delivery_type")deliveryType:String
                  ):Call<PlaceOrderResponse>

    @POST("pay-order")
    fun payOrder(@Header("Authorization")token:String,
                 @Query("lang")lang:String,
                 @Query("orders")orders:String,
                 @Query("payment_type")payment_type:String,
                 @Query("city_id")city_id:Int,
                 @Query("user_id")user_id:Int,
                 @Query("copoun_code")couponCode:String
                 ):Call<BaseResponse>

    @FormUrlEncoded
    @POST("login")
    fun signIn(@Query("lang")lang:String,
               @Query("phone")phone:String,
               @Field("password")password:String,
               @Query("device_id")device_id:String,
               @Query("device_type")device_type:String,
               @Query("acc_type")acc_type:String):Call<SignUpResponse>

    @POST("logout")
    fun logout(@Header("Authorization")token:String,
               @Query("lang")lang:String,
               @Query("device_id")device_id:String):Call<BaseResponse>

    @POST("delete-notification")
    fun deleteNotification(@Header("Authorization")token:String,
               @Query("lang")lang:String,
               @Query("notification_id")notificationId:Int):Call<BaseResponse>

    @GET("profile")
    fun profile(@Header("Authorization")token:String):Call<SignUpResponse>

    @POST("user-orders")
    fun userOrders(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<UserOrderResponse>

    @POST("user-finished-orders")
    fun userBills(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<FinishedOrderResponse>

    @POST("user-single-order")
    fun singleOrderDetails(@Header("Authorization")token:String,
                           @Query("lang")lang:String,
                           @Query("order_id")orderId:Int):Call<SingleOrderResponse>

    @Multipart
    @POST("reclam")
    fun retrievalOrder(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("orderproduct_id")orderProductId:Int,
                       @Query("reason")reasonId:String,
                       @Query("notes")notes:String,
                       @Part productImage:MultipartBody.Part,
                       @Part billImage:MultipartBody.Part
                       ):Call<BaseResponse>

    @POST("user-received-order")
    fun confirmReceivedOrder(@Header("Authorization")token:String,
                             @Query("lang")lang:String,
                             @Query("order_id")orderId:Int):Call<BaseResponse>

    @POST("reclam-reasons")
    fun reasons(@Query("lang")lang:String):Call<ReasonResponse>

    @FormUrlEncoded
    @POST("change-password")
    fun changePassword(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Field("old_password")old_password:String,
                       @Field("password")password:String):Call<BaseResponse>

    @POST("update-profile")
    fun updateProfile(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("name")name:String,
                      @Query("email")email:String
                      ):Call<SignUpResponse>

    @Multipart
    @POST("update-profile")
    fun updateProfileAvatar(@Header("Authorization")token:String,
                            @Query("lang")lang:String,
                            @Query("name")name:String,
                            @Query("email")email:String,
                            @Part avatar:MultipartBody.Part):Call<SignUpResponse>

    @POST("control-notifications")
    fun controlNotification(@Header("Authorization")token:String,
                            @Query("type")type:String):Call<BaseResponse>

    @POST("lang")
    fun changeLang(@Header("Authorization")token:String,
                   @Query("lang")lang:String):Call<ChangeLangResponse>

    @POST("offers")
    fun offers(@Query("lang")lang:String,
               @Query("city_id")cityId:Int):Call<OffersResponse>

    @GET("refresh")
    fun refreshToken(@Header("Authorization")token:String
                   ):Call<RefreshResponse>

    @POST("check-user")
    fun checkUser(@Header("Authorization")token:String,
                  @Query("lang")lang:String
                  ):Call<SignUpResponse>

    @POST("policy")
    fun policy(@Query("lang")lang:String
                  ):Call<PolicyResponse>

    @POST("change-city")
    fun changeCity(@Header("Authorization")token:String,
                  @Query("lang")lang:String,
                  @Query("city_id")city_id:Int):Call<SignUpResponse>

    @POST("seller-reviews")
    fun sellerReviews(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("seller_id")sellerId:Int,
                      @Query("user_id")userId:Int?,
                      @Query("filter")filter:String?):Call<SellerReviewsResponse>

    @POST("product-reviews")
    fun productReviews(@Header("Authorization")token:String,
                      @Query("lang")lang:String,
                      @Query("product_id")productId:Int,
                      @Query("user_id")userId:Int?,
                      @Query("filter")filter:String?):Call<ProductReviewsResponse>

    @POST("react-review")
    fun reactReview(@Header("Authorization")token:String,
                       @Query("lang")lang:String,
                       @Query("type")type:String,
                       @Query("review_id")reviewId:Int):Call<BaseResponse>

    @POST("confirm-phone")
    fun confirmPhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("v_code")code:String
    ):Call<SignUpResponse>

    @POST("replace-phone")
    fun replacePhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("phone")phone:String
    ):Call<BaseResponse>

    @POST("confirm-replace-phone")
    fun confirmReplacePhone(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("v_code")code:String
    ):Call<SignUpResponse>

    @POST("rooms")
    fun allRooms(@Header("Authorization")token:String,
                     @Query("lang")lang:String
    ):Call<RoomsResponse>

    @POST("single-room")
    fun singleRoom(@Header("Authorization")token:String,
                 @Query("room_id")roomId:Int
    ):Call<SingleRoomResponse>

    @POST("single-seller")
    fun getSingleSeller(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("seller_id")sellerId:Int,
                    @Query("category_id")categoryId:Int?,
                    @Query("subcategory_id")subCategoryId:Int?,
                    @Query("branche_id")branchId:Int?,
                    @Query("filter")filter:String?
    ):Call<SingleShopResponse>

    @POST("follow-seller")
    fun followStore(@Header("Authorization")token:String,
                        @Query("lang")lang:String,
                        @Query("seller_id")sellerId:Int,
    ):Call<BaseResponse>

    @POST("followed-sellers")
    fun followedSellers(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("filter")filter:String?,
    ):Call<FollowedSellersResponse>

    @POST("make-room")
    fun makeChatRoom(@Header("Authorization")token:String,
                     @Query("usertwo_id")sellerId:Int,
                     @Query("order_id")orderId:Int,
    ):Call<MakeRoomResponse>


    @POST("send-message")
    fun sendMessage(@Header("Authorization")token:String,
                     @Query("lang")lang:String,
                     @Query("room_id")roomId:Int,
                     @Query("sender_id")senderId:Int,
                     @Query("receiver_id")receiverId:Int,
                     @Query("content")content:String,
    ):Call<SendMessageResponse>

    @POST("review-seller")
    fun reviewStore(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Float,
                    @Query("seller_id")selleId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    @POST("review-seller")
    fun reviewSeller(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Float,
                    @Query("seller_id")delegateId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    @POST("review-product")
    fun reviewProduct(@Header("Authorization")token:String,
                    @Query("lang")lang:String,
                    @Query("rate")rate:Double,
                    @Query("product_id")productId:Int,
                    @Query("comment")comment:String,
    ):Call<BaseResponse>

    @POST("my-products")
    fun getMyPurchases(@Header("Authorization")token:String,
                       @Query("lang")lang:String
    ):Call<MyPurchasesResponse>

}
