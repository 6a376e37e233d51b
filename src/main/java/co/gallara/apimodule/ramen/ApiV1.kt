package co.gallara.apimodule.ramen

import app.core.ServerConfig
import billing.GooglePurchaseArgs
import co.gallara.apimodule.debugger.getOkHttpClient
import co.gallara.datamodel.model.account.ramen.AuthUser
import co.gallara.datamodel.model.account.ramen.ProfileData
import co.gallara.datamodel.model.account.ramen.UploadAvatarResult
import co.gallara.datamodel.model.account.ramen.UserProfileData
import co.gallara.datamodel.model.api.BaseResponse
import co.gallara.datamodel.model.api.SenderInfo
import co.gallara.datamodel.model.api.patch.ResetPasswordParameter
import co.gallara.datamodel.model.api.patch.ResetPasswordWhenLoginParameter
import co.gallara.datamodel.model.api.post.ArticleCommentParameter
import co.gallara.datamodel.model.api.post.ConfirmationEmailSetPasswordParameter
import co.gallara.datamodel.model.api.post.ForgotPasswordParameter
import co.gallara.datamodel.model.api.post.LoginParameter
import co.gallara.datamodel.model.api.post.ReadingRecordParameter
import co.gallara.datamodel.model.api.post.RedeemParameter
import co.gallara.datamodel.model.api.post.SignUpParameter
import co.gallara.datamodel.model.api.post.SurveyStatusParameter
import co.gallara.datamodel.model.article.ArticleContent
import co.gallara.datamodel.model.article.ArticlePreview
import co.gallara.datamodel.model.article.ArticlePreviews
import co.gallara.datamodel.model.article.Category
import co.gallara.datamodel.model.article.Comments
import co.gallara.datamodel.model.article.ProfileComments
import co.gallara.datamodel.model.banner.Banners
import co.gallara.datamodel.model.issue.BookWrapper
import co.gallara.datamodel.model.issue.BooksWrapper
import co.gallara.datamodel.model.plan.Payment
import co.gallara.datamodel.model.plan.ProductStatus
import co.gallara.datamodel.model.plan.SubscriptionPlan
import co.gallara.datamodel.model.record.SurveyStatus
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call returns Response rather than the bare body, so an HTTP error status does not throw.
 * Callers check isSuccessful and read BaseResponse themselves, while network failures still throw
 * from the suspend call.
 */
interface ApiV1 {
    companion object {
        /**
         * Each call builds a separate Retrofit instance, using the HTTP client that senderInfo
         * supplies.
         */
        fun create(senderInfo: SenderInfo): ApiV1 {
            return Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient(senderInfo))
                    .build().create(ApiV1::class.java)
        }

        /**
         * Keep the trailing slash. Retrofit rejects a base URL without one, and the relative paths
         * below resolve under /api/v1/ only because it is there.
         */
        private val baseUrl: String
            get() {
                return ServerConfig.url("https://api.magazine.example/api/v1/")
            }
    }

    /**
     * Sign in.
     * @param param The request body with parameters.
     * @return the signed in user if succeed.
     */
    @POST("on_board/sign_in")
    suspend fun login(@Body param: LoginParameter): Response<BaseResponse<AuthUser>>

    /**
     * Sign up an email.
     * @param param The request body with parameters.
     * @return successful with no data if succeed.
     */
    @POST("on_board/sign_up")
    suspend fun signUp(@Body param: SignUpParameter): Response<BaseResponse<Void>>

    /**
     * On-board: Set user's password with a valid url from a sent email
     * @param param The request body with parameters.
     * @return successful with a user data, including user's avatar, display name and token if succeed
     */
    @POST("on_board/email_confirmation/set_password")
    suspend fun setPassword(@Body param: ConfirmationEmailSetPasswordParameter): Response<BaseResponse<AuthUser>>

    /**
     * On-board: Make a request for resetting password with an email
     * @param param The request body with parameters.
     * @return successful with no data if succeed.
     */
    @POST("on_board/forget_password")
    suspend fun forgotPassword(@Body param: ForgotPasswordParameter): Response<BaseResponse<Void>>

    /**
     * On-board: Reset password with a valid url from sent email
     * @param param The request body with parameters.
     * @return successful with no data if succeed.
     */
    @PATCH("on_board/reset_password")
    suspend fun resetPassword(@Body param: ResetPasswordParameter): Response<BaseResponse<Void>>

    /**
     * Change display name
     * @param name The display name User try to change.
     * @return successful with no data if succeed.
     */
    @FormUrlEncoded
    @PATCH("me/profile")
    suspend fun patchProfile(@Field("display_name") name: String): Response<BaseResponse<Void>>

    /**
     * Get profile data
     */
    @GET("me/profile")
    suspend fun getProfile(): Response<BaseResponse<ProfileData>>

    /**
     * Get article categories
     * @return articles category list if succeed.
     */
    @GET("article_categories")
    suspend fun getArticleCategories(): Response<BaseResponse<List<Category>>>

    /**
     * The id is a category id from getArticleCategories, not an article id.
     */
    @GET("article_categories/{id}/articles")
    suspend fun getArticlePreviews(@Path("id") id: Int): Response<BaseResponse<List<ArticlePreview>>>

    /**
     * Get article content
     * @return article content if succeed.
     */
    @GET("articles/{id}")
    suspend fun getArticleContent(@Path("id") id: Int): Response<BaseResponse<ArticleContent>>

    /**
     * Patch article view
     * @param id The PK of article content.
     * @return successful with the latest article view number if succeed.
     */
    @PATCH("articles/{id}/page_view")
    suspend fun patchArticleView(@Path("id") id: Int): Response<BaseResponse<Int>>

    @GET("banners")
    suspend fun getBanners(): Response<BaseResponse<Banners>>

    /**
     * Reset password anytime
     * @param param The request body with parameters.
     * @return successful with no data if succeed.
     */
    @PATCH("me/reset_password")
    suspend fun resetPasswordWhenLogin(@Body param: ResetPasswordWhenLoginParameter): Response<BaseResponse<Void>>

    /**
     * Returns every magazine wrapped in BooksWrapper, while getLatestBook returns only the last
     * issue.
     */
    @GET("magazines")
    suspend fun getAllBooks(): Response<BaseResponse<BooksWrapper>>

    @GET("magazines/last_issue")
    suspend fun getLatestBook(): Response<BaseResponse<BookWrapper>>

    /**
     * The array is sent as one charge_types[] parameter per element, e.g.
     * charge_types[]=subscription. With no arguments this asks for magazine subscription plans.
     */
    @GET("pricing_models")
    suspend fun getPlans(
            @Query("charge_types[]") charge_types : Array<String> = arrayOf("subscription"),
            @Query("pricable_type") pricable_type : String = "magazine"
    ): Response<BaseResponse<List<SubscriptionPlan>>>

    @Headers("Content-Type: application/json")
    @POST("me/payments/google/sync_payments")
    suspend fun postSyncGoogleHistoryPurchases(@Body args: GooglePurchaseArgs): Response<BaseResponse<Int>>

    /**
     * Same body and header as the sync call, but the reply is a Payment.
     */
    @Headers("Content-Type: application/json")
    @POST("me/payments/google/checkout")
    suspend fun postGoogleCheckout(@Body args: GooglePurchaseArgs): Response<BaseResponse<Payment>>

    @GET("me/magazines/product_status")
    suspend fun getProductStatus(): Response<BaseResponse<ProductStatus>>

    /**
     * The id is a user id. The same id works for getUserComments.
     */
    @GET("users/{id}")
    suspend fun getUserProfile(@Path("id") id: Int): Response<BaseResponse<UserProfileData>>

    @GET("users/{id}/comments")
    suspend fun getUserComments(@Path("id") id: Int): Response<BaseResponse<ProfileComments>>

    /**
     * Shares its path with postArticleComment, and only the HTTP method tells the two apart.
     */
    @GET("articles/{id}/comments")
    suspend fun getArticleComments(@Path("id") id: Int): Response<BaseResponse<Comments>>

    /**
     * Post an article comment.
     * @param id comment article id
     * @param param The request body with the parameters.
     * @return Latest part of the comments tree if succeed.
     */
    @POST("articles/{id}/comments")
    suspend fun postArticleComment(@Path("id") id: Int, @Body param: ArticleCommentParameter): Response<BaseResponse<Comments>>

    /**
     * A reply needs both the article id and the parent comment id. It uses the same body type as a
     * top-level comment and returns Comments as well.
     */
    @POST("articles/{id}/comments/{comment_id}/replies")
    suspend fun postArticleSubComment(@Path("id") id: Int, @Path("comment_id") commentId: Int, @Body param: ArticleCommentParameter): Response<BaseResponse<Comments>>

    /**
     * Avatar upload API for API v1
     * @param avatarImageFile the uploaded image file
     */
    @Multipart
    @PATCH("me/avatar")
    suspend fun postUploadAvatar(@Part avatarImageFile: MultipartBody.Part): Response<BaseResponse<UploadAvatarResult>>

    /**
     * Callers that omit limit send limit=10.
     */
    @GET("articles")
    suspend fun getHomeArticlePreviews(@Query("limit") limit: Int = 10): Response<BaseResponse<ArticlePreviews>>

    /**
     *@param param The request body with the parameters.
     */
    @POST("me/redeem")
    suspend fun postRedeemReferralCode(@Body param: RedeemParameter): Response<BaseResponse<Void>>

    /**
     * Post a reading record.
     * @param param The request body with the parameters.
     * @return successful with no data if succeed.
     */
    @POST("me/reading_records")
    suspend fun postReadingRecord(@Body param: ReadingRecordParameter): Response<BaseResponse<Void>>

    /**
     * Get onboarding status
     * @return need onboarding if first time user else doesn't.
     */
    @GET("me/survey_status?type=magazine")
    suspend fun getSurveyStatus(): Response<BaseResponse<SurveyStatus>>

    /**
     * Post onboarding status
     * @param param The request body with parameters.
     * @return successful with no data if succeed.
     */
    @POST("me/survey_status")
    suspend fun postSurveyStatus(@Body param: SurveyStatusParameter): Response<BaseResponse<Void>>
}
