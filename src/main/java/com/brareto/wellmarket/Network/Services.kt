/*
 * Declares the Retrofit contract for the marketplace backend. Each method binds one endpoint path
 * from Urls to an HTTP verb and returns an unexecuted Call typed to a response model, so no
 * request is sent until the caller executes or enqueues it. Most values travel as URL query
 * parameters. Only password and card fields go in a form-encoded body, and image uploads go as
 * multipart parts. The interface holds no state: the Authorization token and the language code are
 * passed into every call that needs them, and nullable query values drop out of the URL when null.
 */
package com.brareto.wellmarket.Network

import com.brareto.wellmarket.Model.AboutResponse
import com.brareto.wellmarket.Model.AddAddressResponse
import com.brareto.wellmarket.Model.AddressResponse
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.BestOffersResponse
import com.brareto.wellmarket.Model.ChangeLangResponse
import com.brareto.wellmarket.Model.CityResponse
import com.brareto.wellmarket.Model.ContactUsResponse
import com.brareto.wellmarket.Model.CreditCardsResponse
import com.brareto.wellmarket.Model.FaqsResponse
import com.brareto.wellmarket.Model.FavoriteResponse
import com.brareto.wellmarket.Model.FinishedOrderResponse
import com.brareto.wellmarket.Model.FollowedSellersResponse
import com.brareto.wellmarket.Model.HomeResponse
import com.brareto.wellmarket.Model.MakeRoomResponse
import com.brareto.wellmarket.Model.MyPurchasesResponse
import com.brareto.wellmarket.Model.NotificationResponse
import com.brareto.wellmarket.Model.OffersResponse
import com.brareto.wellmarket.Model.PlaceOrderResponse
import com.brareto.wellmarket.Model.PolicyResponse
import com.brareto.wellmarket.Model.ProductReviewsResponse
import com.brareto.wellmarket.Model.ReasonResponse
import com.brareto.wellmarket.Model.RefreshResponse
import com.brareto.wellmarket.Model.ResendCodeResponse
import com.brareto.wellmarket.Model.RoomsResponse
import com.brareto.wellmarket.Model.SearchResponse
import com.brareto.wellmarket.Model.SelectGroupResponse
import com.brareto.wellmarket.Model.SellerReviewsResponse
import com.brareto.wellmarket.Model.SendMessageResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Model.SingleAddressResponse
import com.brareto.wellmarket.Model.SingleCategoryResponse
import com.brareto.wellmarket.Model.SingleOrderResponse
import com.brareto.wellmarket.Model.SingleProductResponse
import com.brareto.wellmarket.Model.SingleRoomResponse
import com.brareto.wellmarket.Model.SingleShopResponse
import com.brareto.wellmarket.Model.TermsResponse
import com.brareto.wellmarket.Model.UserOrderResponse
import com.brareto.wellmarket.Model.VerifyCodeResponse
import com.brareto.wellmarket.Model.WalletResponse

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
    /**
     * Logs out with a POST that has no body. The device_id is sent next to the token and lang,
     * which lets the server tell which device's session is ending.
     */
    @POST(Urls.LOGOUT)
    fun logout(@Header("Authorization") token: String,
               @Query("lang")lang:String,
               @Query("device_id")device_id:String):Call<BaseResponse>
    @GET(Urls.REFRESH_TOKEN)
    fun refreshToken(@Header("Authorization") token: String):Call<RefreshResponse>
    /**
     * Returns the same SignUpResponse model as signIn and signUp. Callers can therefore reuse one
     * user-parsing path to re-check a stored token.
     */
    @POST(Urls.CHECK_USER)
    fun checkUser(@Header("Authorization") token: String,
    @Query("lang")lang:String): Call<SignUpResponse>

    /**
     * auth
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
               @Query("city_id") city_id :Int):Call<SignUpResponse>
    /**
     * Submits the code the user typed, keyed by phone number rather than by token. This lets it
     * run before any Authorization token exists.
     */
    @POST(Urls.VERIFY_CODE)
    fun verifyCode(@Query("lang")lang: String,
                   @Query("phone")phone: String,
                   @Query("v_code")v_code:String):
            Call<VerifyCodeResponse>
    /**
     * Asks for a new code for the given phone number. Its response model is separate from
     * VerifyCodeResponse, so handlers for the two calls are not interchangeable.
     */
    @POST(Urls.RESEND_CODE)
    fun resendCode(@Query("lang")lang: String,
                   @Query("phone")phone: String):
            Call<ResendCodeResponse>
    @FormUrlEncoded
    @POST(Urls.SIGN_IN)
    fun signIn(@Query("lang")lang:String,
               @Query("phone")phone:String,
               @Field("password")password:String,
               @Query("device_id")device_id:String,
               @Query("device_type")device_type:String,
               @Query("acc_type")acc_type:String): Call<SignUpResponse>
    /**
     * Needs no token, since the user is signed out. acc_type is sent next to the phone number, so
     * the same phone can be handled per account type.
     */
    @POST(Urls.FORGET_PASS)
    fun forgetPassword(@Query("lang")lang:String,
                       @Query("phone")phone:String,
                       @Query("acc_type")acc_type:String
    ): Call<BaseResponse>
    /**
     * Sends the new city id as an integer query value, for example city_id=3. The response is a
     * SignUpResponse, so the caller gets the updated user model back rather than a bare status.
     */
    @POST(Urls.CHANGE_CITY)
    fun changeCity(@Header("Authorization") token: String,
                   @Query("lang")lang:String,
                   @Query("city_id") city_id :Int):Call<SignUpResponse>
    @FormUrlEncoded
    @POST(Urls.RESET_PASSWORD)
    fun resetPassword(@Query("lang")lang:String,
                      @Query("phone")phone:String,
                      @Query("v_code")v_code:String,
                      @Field("password")password:String
    ): Call<BaseResponse>
    /**
     * main
     */
    @POST(Urls.HOME)
    fun home(@Header("Authorization") token: String?,
             @Query("lang")lang:String,
             @Query("lat")lat:Double,
             @Query("lng")lng:Double,
             @Query("city_id")cityId:Int,
             @Query("filter")filter: String?
    ): Call<HomeResponse>
    /**
     * Needs only lang. This makes it usable before sign-in, for example to fill a city picker
     * whose ids later feed city_id in signUp, changeCity, home and search.
     */
    @POST(Urls.CITIES)
    fun getCities(@Query("lang")lang: String): Call<CityResponse>
    /**
     * filter is nullable, so passing null omits the filter parameter entirely instead of sending
     * an empty value. The other arguments are non-null and are always present in the URL,
     * including lat and lng as decimal text such as lat=30.05.
     */
    @POST(Urls.SINGLE_CATEGORY)
    fun singleCategory(@Header("Authorization") token: String,
                       @Query("lang")lang:String,
                       @Query("lat")lat:Double,
                       @Query("lng")lng:Double,
                       @Query("filter")filter:String?,
                       @Query("city_id")city_id:Int,
                       @Query("category_id")categoryId: Int):Call<SingleCategoryResponse>
    /**
     * Unlike most calls, this sends no lang parameter. Only the token and room_id identify the
     * conversation to load.
     */
    @POST(Urls.SINGLE_ROOM)
    fun singleRoom(@Header("Authorization") token: String,
             @Query("room_id")roomId:Int
             ): Call<SingleRoomResponse>
    /**
     * Lists the chat rooms for the user identified by the token. The only extra input is the
     * language code.
     */
    @POST(Urls.ROOMS)
    fun allRooms(@Header("Authorization") token: String,
                   @Query("lang")lang:String): Call<RoomsResponse>
    /**
     * The message text goes in the query string as content, not in a body. Retrofit URL-encodes
     * it, so spaces and non-ASCII characters survive, but the whole message counts toward URL
     * length. Sender and receiver ids are passed explicitly next to the room id.
     */
    @POST(Urls.SEND_MESSAGE)
    fun sendMessage(@Header("Authorization") token: String,
                    @Query("lang")lang:String,
                    @Query("room_id")roomId:Int,
                    @Query("sender_id")senderId:Int,
                    @Query("receiver_id")receiverId:Int,
                    @Query("content")content:String): Call<SendMessageResponse>
    /**
     * Creates a room between the token's user and the user whose id is sent as usertwo_id. The
     * room is tied to one order id, and no lang parameter is sent.
     */
    @POST(Urls.MAKE_ROOM)
    fun makeChatRoom(@Header("Authorization") token: String,
                        @Query("usertwo_id")delegateId:Int,
                        @Query("order_id")orderId:Int): Call<MakeRoomResponse>


    /**
     * Needs no token. Results are scoped only by language and city id.
     */
    @POST(Urls.OFFERS)
    fun offers(@Query("lang")lang: String,
               @Query("city_id")cityId:Int
               ): Call<OffersResponse>
    /**
     * The token is nullable here, and Retrofit leaves out a null header. Signed-out users can
     * therefore call this, and the request then simply has no Authorization header.
     */
    @POST(Urls.ITEMS_OFFER)
    fun offerItems(@Header("Authorization") token: String?,
                   @Query("lang")lang: String,
                   @Query("city_id")cityId:Int
                   ): Call<BestOffersResponse>

    /**
     * Fetches one product by integer id for the authorized user.
     */
    @POST(Urls.SINGLE_PRODUCT)
    fun singleProductDetails(@Header("Authorization") token: String,
                             @Query("lang")lang:String,
                             @Query("product_id")productId: Int
    ): Call<SingleProductResponse>
    /**
     * Three of the four filters are nullable Ints and one is a nullable String, and Retrofit omits
     * each null query value. For example, sellerId 5 with categoryId 2 and everything else null
     * sends only seller_id=5 and category_id=2 beside lang. The spelling branche_id is what goes
     * on the wire.
     */
    @POST(Urls.SINGLE_SELLER)
    fun getSingleSeller(@Header("Authorization") token: String,
                        @Query("lang")lang:String,
                        @Query("seller_id")sellerId: Int,
                        @Query("category_id")categoryId: Int?,
                        @Query("subcategory_id")subcategoryId: Int?,
                        @Query("branche_id")branchId: Int?,
                        @Query("filter")filter: String?
    ): Call<SingleShopResponse>
    /**
     * Sends only the product id, with no like or unlike flag. Whether the call adds or removes the
     * favorite is left to the server, and the caller gets just a BaseResponse status.
     */
    @POST(Urls.LIKE_PRODUCT)
    fun likeProduct(@Header("Authorization") token: String,
                               @Query("lang")lang:String,
                               @Query("product_id")productId: Int
    ): Call<BaseResponse>
    /**
     * Loads the token owner's liked products as a FavoriteResponse.
     */
    @POST(Urls.LIKES)
    fun getFavorites(@Header("Authorization") token: String,
                     @Query("lang")lang:String
    ): Call<FavoriteResponse>
    /**
     * Like likeProduct, this carries no on/off flag. It sends only the seller id and returns a
     * plain status.
     */
    @POST(Urls.FOLLOW_STORE)
    fun followStore(@Header("Authorization") token: String,
                    @Query("lang")lang:String,
                    @Query("seller_id")sellerId: Int
                    ): Call<BaseResponse>
    /**
     * A null filter is left out of the URL, so calling with null asks for the unfiltered list.
     */
    @POST(Urls.FOLLOWED_SELLERS)
    fun followedSellers(@Header("Authorization") token: String,
                    @Query("lang")lang:String,
                        @Query("filter")filter: String?
    ): Call<FollowedSellersResponse>
    /**
     * userId and filter are both nullable, and each is dropped from the query when null. Passing
     * only productId therefore requests every review for that product.
     */
    @POST(Urls.PRODUCT_REVIEWS)
    fun productReviews(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("product_id")productId: Int,
                        @Query("user_id")userId : Int?,
                      @Query("filter")filter: String?
    ): Call<ProductReviewsResponse>


    /**
     * Mirrors productReviews but keys on seller_id. The same null-omission rule applies to user_id
     * and filter.
     */
    @POST(Urls.SELLER_REVIEWS)
    fun sellerReviews(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("seller_id")sellerId: Int,
                        @Query("user_id")userId : Int?,
                      @Query("filter")filter: String?
    ): Call<SellerReviewsResponse>


    /**
     * type is free text and is passed through unchanged. The accepted values are decided by the
     * server, not checked here.
     */
    @POST(Urls.REACT_REVIEW)
    fun reactReview(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("type")type: String,
                      @Query("review_id")reviewId: Int
    ): Call<BaseResponse>

    /**
     * rate is a Float written into the URL through its string form, so 4.5f is sent as rate=4.5.
     * The comment text is URL-encoded into the query.
     */
    @POST(Urls.REVIEW_PRODUCT)
    fun reviewProduct(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("rate")rate: Float,
                      @Query("product_id")productId: Int,
                      @Query("comment")comment: String
    ): Call<BaseResponse>

    /**
     * Carries two ids: the delegate being rated and the delegate order the rating belongs to, sent
     * as delegate_id and delegateorder_id. Both are required Ints.
     */
    @POST(Urls.REVIEW_DELEGATE)
    fun reviewDelegate(@Header("Authorization") token: String,
                @Query("lang")lang:String,
                @Query("rate")rate: Float,
                @Query("delegate_id")delegateId: Int,
                @Query("comment")comment: String,
                       @Query("delegateorder_id")delegateOrderId: Int
    ): Call<BaseResponse>
    /**
     * Same shape as reviewProduct, but it targets a seller id.
     */
    @POST(Urls.REVIEW_STORE)
    fun reviewStore(@Header("Authorization") token: String,
                    @Query("lang")lang:String,
                    @Query("rate")rate: Float,
                    @Query("seller_id")sellerId: Int,
                    @Query("comment")comment: String
    ): Call<BaseResponse>
    /**
     * Fetches one saved address by id.
     */
    @POST(Urls.SINGLE_ADDRESS)
    fun singleAddress(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId: Int
    ): Call<SingleAddressResponse>

    /**
     * Lists every saved address of the token's user.
     */
    @POST(Urls.ADDRESSES)
    fun getAllAddresses(@Header("Authorization") token: String,
                        @Query("lang")lang:String
    ): Call<AddressResponse>
    /**
     * Takes the same fields as addNewAddress plus address_id, and returns the same
     * AddAddressResponse. Every field is non-null, so the caller must resend unchanged values
     * rather than only the edited ones.
     */
    @POST(Urls.EDIT_ADDRESS)
    fun editAddress(@Header("Authorization") token: String,
                    @Query("lang")lang:String,
                    @Query("address_id")addressId: Int,
                    @Query("phone")phone: String,
                    @Query("title")title: String,
                    @Query("lat")lat: Double,
                    @Query("lng")lng: Double,
                    @Query("address")address: String,
                    @Query("building")building: String,
                    @Query("apartment")apartment: String,
                    @Query("nearby_landmark")nearbyLandmark: String
    ): Call<AddAddressResponse>
    /**
     * Deletes by address id and returns only a status. Any list the caller shows has to be
     * refreshed or updated locally.
     */
    @POST(Urls.DELETE_ADDRESS)
    fun deleteAddress(@Header("Authorization") token: String,
                      @Query("lang")lang:String,
                      @Query("address_id")addressId: Int
    ): Call<BaseResponse>
    /**
     * All address fields are required Strings or Doubles in the query. An empty string is still
     * sent as an empty parameter, because only null values are omitted.
     */
    @POST(Urls.ADD_ADDRESS)
    fun addNewAddress(@Header("Authorization") token: String,
                      @Query("lang")lang: String,
                      @Query("phone")phone: String,
                      @Query("title")title: String,
                      @Query("lat")lat: Double,
                      @Query("lng")lng: Double,
                      @Query("address")address: String,
                      @Query("building")building: String,
                      @Query("apartment")apartment: String,
                      @Query("nearby_landmark")nearbyLandmark: String
    ): Call<AddAddressResponse>
    /**
     * The card number, end and cvv values go in the form-encoded body. The holder name and card
     * type stay in the query string, so a body is built even though the rest of the call uses URL
     * parameters.
     */
    @FormUrlEncoded
    @POST(Urls.ADD_CARD)
    fun addNewCreditCard(@Header("Authorization") token: String,
                         @Query("lang")lang: String,
                         @Query("name")name: String,
                         @Field("number")number: String,
                         @Field("end")end: String,
                         @Field("cvv")cvv: String,
                         @Query("type")type: String
    ): Call<BaseResponse>
    /**
     * Lists the saved cards for the token's user. The endpoint constant is named CREDIT_CARTS.
     */
    @POST(Urls.CREDIT_CARTS)
    fun getAllCreditCards(@Header("Authorization") token: String,
                          @Query("lang")lang:String
    ): Call<CreditCardsResponse>
    /**
     * Sends the same split as addNewCreditCard, with number, end and cvv in the body and the rest
     * in the query. It adds creditcart_id to say which card to replace.
     */
    @FormUrlEncoded
    @POST(Urls.EDIT_CARD)
    fun editCreditCard(@Header("Authorization") token: String,
                       @Query("lang")lang: String,
                       @Query("name")name: String,
                       @Field("number")number: String,
                       @Field("end")end: String,
                       @Field("cvv")cvv: String,
                       @Query("type")type: String,
                       @Query("creditcart_id")creditId: Int
    ): Call<BaseResponse>

    /**
     * Deletes the card whose id is sent as creditcart_id. The response is a bare status.
     */
    @POST(Urls.DELETED_CARD)
    fun deletedCredit(@Header("Authorization") token: String,
                      @Query("lang")lang: String,
                      @Query("creditcart_id")creditId: Int
    ):Call<BaseResponse>

    /**
     * Needs no token. properities is one String, so the caller must encode the chosen properties
     * into that single value before calling. The parameter spelling is what the server receives.
     */
    @POST(Urls.SELECT_GROUP)
    fun selectGroup(@Query("lang")lang: String,
                    @Query("product_id")productId: Int,
                    @Query("properities")properities: String
                    ):Call<SelectGroupResponse>
    /**
     * groups is passed as a single String. The coupon goes out under the key copoun_code, and
     * since it is non-null an empty string is still sent.
     */
    @POST(Urls.PLACE_ORDER)
    fun makeOrder(@Header("Authorization") token: String,
                    @Query("lang")lang: String,
                    @Query("address_id")address_id: Int,
                    @Query("groups")groups: String,
                    @Query("payment_type")paymentType: String,
                    @Query("copoun_code")couponCode: String
    ):Call<PlaceOrderResponse>

    /**
     * orders is one String, and user_id and city_id are sent explicitly even though a token is
     * also sent. The coupon key matches makeOrder's copoun_code.
     */
    @POST(Urls.PAY_ORDER)
    fun payOrder(@Header("Authorization") token: String,
                  @Query("lang")lang: String,
                  @Query("orders")orders: String,
                  @Query("payment_type")payment_type: String,
                  @Query("city_id")city_id: Int,
                  @Query("user_id")user_id: Int,
                  @Query("copoun_code")couponCode: String
    ):Call<BaseResponse>
    /**
     * Returns the token user's orders as a UserOrderResponse.
     */
    @POST(Urls.USER_ORDERS)
    fun userOrders(@Header("Authorization") token: String,
                 @Query("lang")lang:String
    ): Call<UserOrderResponse>
    /**
     * Loads one order by integer id.
     */
    @POST(Urls.SINGLE_ORDER)
    fun singleOrderDetails(@Header("Authorization") token: String,
                           @Query("lang")lang:String,
                           @Query("order_id")orderId: Int
    ): Call<SingleOrderResponse>

    /**
     * Needs no token. totalPrice is sent as a String, so the caller chooses its number formatting,
     * for example "120.50" rather than a Double's default text.
     */
    @POST(Urls.ADD_COUPON)
    fun addCoupon(@Query("lang")lang: String,
                  @Query("code")code: String,
                  @Query("totalPrice")totalPrice: String
    ): Call<BaseResponse>

    /**
     * Cancels the given order on behalf of the client and returns only a status.
     */
    @POST(Urls.CANCEL_ORDER)
    fun clientCancelOrder(@Header("Authorization") token: String,
                                 @Query("lang")lang: String,
                                 @Query("order_id")orderId: Int
    ): Call<BaseResponse>

    /**
     * Marks the given order as received by the user.
     */
    @POST(Urls.USER_RECEIVED_ORDER)
    fun confirmReceivedOrder(@Header("Authorization") token: String,
                          @Query("lang")lang: String,
                          @Query("order_id")orderId: Int
    ): Call<BaseResponse>

    /**
     * The response model is FinishedOrderResponse, which is what userBills reads.
     */
    @POST(Urls.FINISHED_ORDER)
    fun userBills(@Header("Authorization") token: String,
                 @Query("lang")lang: String
    ): Call<FinishedOrderResponse>

    /**
     * Sends user_id as an Int alongside the token.
     */
    @POST(Urls.NOTIFICATIONS)
    fun allNotifications(@Header("Authorization") token:String,
                         @Query("lang")lang: String,
              @Query("user_id")userId: Int
    ): Call<NotificationResponse>

    /**
     * Removes one notification by id.
     */
    @POST(Urls.DELETE_NOTIFICATION)
    fun deleteNotification(@Header("Authorization") token: String,
                           @Query("lang")lang: String,
                           @Query("notification_id")notificationId : Int
    ): Call<BaseResponse>
    /**
     * Sends only a type string and no lang. Whether it switches notifications on or off depends on
     * the value the caller passes.
     */
    @POST(Urls.CONTROL_NOTIFICATION)
    fun controlNotification(@Header("Authorization") token: String,
                            @Query("type")type: String
    ): Call<BaseResponse>

    /**
     * Uses GET, and user_id is a String here, while other calls type user ids as Int. Callers must
     * convert, for example 42 to "42".
     */
    @GET(Urls.WALLET)
    fun getWallet(@Header("Authorization") token:String,
                  @Query("user_id")user_id: String
    ): Call<WalletResponse>

    /**
     * Needs no token. seller_id and category_id are nullable and are omitted when null, so a null
     * seller searches across sellers. lat, lng, city_id and search_key are always sent.
     */
    @POST(Urls.SEARCH)
    fun search(
        @Query("lang") lang: String,
        @Query("city_id") city_id: Int,
        @Query("search_key") search_key:String,
        @Query("seller_id") seller_id: Int?,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("category_id") category_id:Int?): Call<SearchResponse>

    /**
     * Loads the token user's purchases as a MyPurchasesResponse.
     */
    @POST(Urls.MY_PURCHASES)
    fun getMyPurchases(@Header("Authorization") token: String,
                     @Query("lang")lang: String
    ):
            Call<MyPurchasesResponse>

    /**
     * Fetches the about content with only lang, so no token is needed.
     */
    @POST(Urls.ABOUT)
    fun about(@Query("lang")lang:String): Call<AboutResponse>
    /**
     * Fetches the terms text in the requested language, with no token.
     */
    @POST(Urls.TERMS)
    fun terms(@Query("lang")lang:String): Call<TermsResponse>
    /**
     * Fetches the policy text in the requested language, with no token.
     */
    @POST(Urls.POLICY)
    fun policy(@Query("lang")lang:String): Call<PolicyResponse>
    /**
     * Fetches the FAQ list in the requested language, with no token.
     */
    @POST(Urls.FAQS)
    fun getFaqs(@Query("lang")lang:String): Call<FaqsResponse>
    /**
     * The only method with no parameters at all: no token and no lang.
     */
    @GET(Urls.CONTACT_US)
    fun getContactUs():Call<ContactUsResponse>
    /**
     * Needs no token. The phone, subject and content all travel in the query string, URL-encoded.
     */
    @POST(Urls.OPINION)
    fun myOpinion(@Query("lang")lang: String,
                  @Query("phone")phone: String,
                  @Query("subject")subject: String,
                  @Query("content")content: String
    ):Call<BaseResponse>
    /**
     * Returns a ChangeLangResponse rather than a bare status, so the caller can read what the
     * server sends back after the switch.
     */
    @POST(Urls.CHANGE_LANG)
    fun changeLang(@Header("Authorization") token: String,
                   @Query("lang")lang: String
    ):Call<ChangeLangResponse>
    /**
     * A GET with only the token. It returns the same SignUpResponse user model as signIn.
     */
    @GET(Urls.PROFILE)
    fun profile(@Header("Authorization") token: String
    ):Call<SignUpResponse>


    /**
     * Shares UPDATE_PROFILE with updateProfileAvatar. This variant sends no body, so it changes
     * only name and email.
     */
    @POST(Urls.UPDATE_PROFILE)
    fun updateProfile(@Header("Authorization") token: String,
                      @Query("lang")lang: String,
                      @Query("name")name: String,
                      @Query("email")email: String
    ):Call<SignUpResponse>

    @Multipart
    @POST(Urls.UPDATE_PROFILE)
    fun updateProfileAvatar(@Header("Authorization") token: String,
                      @Query("lang")lang: String,
                      @Query("name")name: String,
                      @Query("email")email: String,
                      @Part avatar: MultipartBody.Part
    ):Call<SignUpResponse>
    /**
     * Sends the new phone number. The response is a bare status, and the code that follows is
     * submitted through confirmReplacePhone.
     */
    @POST(Urls.REPLACE_PHONE)
    fun replacePhone(@Header("Authorization") token: String,
                    @Query("lang")lang: String,
                     @Query("phone")phone: String
    ):Call<BaseResponse>
    /**
     * Submits the v_code for the pending phone change. It returns the SignUpResponse user model,
     * so the caller can take the updated user from the response.
     */
    @POST(Urls.CONFIRM_REPLACE_PHONE)
    fun confirmReplacePhone(@Header("Authorization") token: String,
                    @Query("lang")lang: String,
                     @Query("v_code")code: String
    ):Call<SignUpResponse>
    @FormUrlEncoded
    @POST(Urls.CHANGE_PASSWORD)
    fun changePassword(@Header("Authorization") token: String,
                       @Query("lang")lang: String,
                       @Field("old_password")old_password: String,
                       @Field("password")password: String
    ):Call<BaseResponse>
    /**
     * Multipart request that carries two image parts, one for the product and one for the bill.
     * Both are required. reasonId is a String sent as reason, and the caller can take its value
     * from the reasons call.
     */
    @Multipart
    @POST(Urls.RECLAME)
    fun retrievalOrder(@Header("Authorization") token: String,
                       @Query("lang")lang: String,
                       @Query("orderproduct_id")orderProductId:Int,
                       @Query("reason")reasonId:String,
                       @Query("notes")notes: String,
                       @Part productImage: MultipartBody.Part,
                       @Part billImage: MultipartBody.Part
                          ):Call<BaseResponse>
    /**
     * Lists reasons in the requested language without a token.
     */
    @POST(Urls.REASONS)
    fun reasons(@Query("lang")lang:String
    ): Call<ReasonResponse>
    /**
     * Confirms a phone number for the signed-in user using the code. Unlike verifyCode, it is
     * keyed by the token rather than a phone parameter, and it returns the SignUpResponse user
     * model.
     */
    @POST(Urls.CONFIRM_PHONE)
    fun confirmPhone(@Header("Authorization") token: String,
                     @Query("lang")lang: String,
                     @Query("v_code")code: String
                      ):Call<SignUpResponse>

}
