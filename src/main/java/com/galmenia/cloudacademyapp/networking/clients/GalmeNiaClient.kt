/*
 * Declares the app's HTTP API as a Retrofit interface. Retrofit builds the implementation,
 * resolves each relative path against its base URL, and delivers every result as an RxJava
 * Observable decoded into the named model by the configured converter. The methods share no state,
 * so the only order between calls comes from data: ids returned by one call fill the path
 * templates of another. Methods returning a bare ResponseBody hand back the raw body unparsed. The
 * job* methods accept any URL and wrap the body in Response, so callers read status codes and
 * headers themselves.
 */
package com.galmenia.cloudacademyapp.networking.clients

import com.galmenia.cloudacademyapp.contextualquiz.model.CQSessionsResponse
import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObjectResponse
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.request.`object`.RegisterRequest
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionUploadRequest
import com.galmenia.cloudacademyapp.networking.request.`object`.social.AbstractSocialRequest
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.SessionUploadResponse
import com.galmenia.cloudacademyapp.networking.response.SubscriptionValidationResponse
import com.galmenia.cloudacademyapp.networking.response.v3.AssessmentResponse
import com.galmenia.cloudacademyapp.networking.response.v3.DashboardInfo
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ResourcePermission
import com.galmenia.cloudacademyapp.networking.response.v3.SkillItems
import com.galmenia.cloudacademyapp.networking.response.v4.MinifiedUserSkills
import com.galmenia.cloudacademyapp.networking.response.v4.UserSkills
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentData
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentResponse
import com.galmenia.cloudacademyapp.question.model.SelectedAnswerResponse
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.galmenia.core.billing.SubscriptionValidationRequest

import io.reactivex.Observable

import kotlin.jvm.JvmSuppressWildcards

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface GalmeNiaClient {

    @GET("api/v3/assessments/assignments/user-progress/")
    fun activeAssessments(@Query("status") status : String
    ): Observable<List<AssessmentResponse>>

    /**
     * The whole map becomes the request body, so the caller picks every key; the parameter name
     * username does not limit it to one field.
     */
    @POST("api/v4/auth/login/")
    fun login(@Body username: Map<String, String>
    ): Observable<NewLoginResponse>

    @FormUrlEncoded
    @POST("api/v3/auth/token/refresh/")
    fun refreshToken(@Field(value = "token") token: String
    ): Observable<NewLoginResponse>


    @GET("api/v3/auth/me/")
    fun me(
    ): Observable<NewUserResponse>


    @GET("api/v5/my-assignments/")
    fun getUserAssignments(
            @Query("status"    ) status: List<String>,
            @Query("order_by"  ) order_by: String,
            @Query("ordering"  ) ordering: String,
            @Query("page_size" ) page_size: Int,
            @Query("page"      ) page :Int
    ): Observable<AssignmentResponse>

    /**
     * Without JvmSuppressWildcards, Kotlin would write Map<String, ? extends Object> into the
     * signature that Retrofit reads by reflection. Only the keys the caller puts in the map are
     * sent.
     */
    @PATCH("api/v5/assignments/self-assignments/{assignment_id}/")
    fun updateAssignment(
            @Path("assignment_id") assignmentId: Int,
            @Body arguments : Map<String, @JvmSuppressWildcards Any>
    ): Observable<AssignmentData>

    @GET("api/v4/dashboard/user/")
    fun getDashboard(
    ): Observable<DashboardInfo>

    @GET("api/v3/quiz/saved-explanations/")
    fun getSavedExplanations(
    ): Observable<List<SingleQuestion>>

    /**
     * The bookmark is addressed by explanation id in the path, whereas saveExplanation carries the
     * id inside its map body.
     */
    @DELETE("api/quiz/explanations/{explanationId}/bookmark/")
    fun deleteSavedExplanation(
            @Path("explanationId") explanationId: Int
    ): Observable<ResponseBody>

    @POST("api/quiz/explanations/bookmarked/")
    fun saveExplanation(
            @Body explanationRequest: Map<String, Int>
    ): Observable<ResponseBody>

    @POST("api/v3/auth/login/social/")
    fun loginSocial(
            @Body socialRequest: AbstractSocialRequest
    ): Observable<NewLoginResponse>

    @POST("api/v3/auth/register/")
    fun register(
            @Body registerRequest: RegisterRequest
    ): Observable<NewLoginResponse>

    /**
     * userId is a String here, while the skill endpoints take an Int user_id.
     */
    @PATCH("api/v3/users/assessments/onboarding/{user_id}/")
    fun completeAssessment(
            @Path("user_id") userId: String,
            @Body assessmentAnswers: Map<String, @JvmSuppressWildcards Any>
    ): Observable<ResponseBody>

    @POST("api/v3/assessments/{tp_id}/sessions/")
    fun startAssessmentSession(
            @Path("tp_id") tpId: String
    ): Observable<ResponseBody>

    /**
     * A raw okhttp RequestBody skips the converter, so the caller supplies both the content type
     * and the bytes.
     */
    @POST("api/v3/sessions/lp/{lp_id}/")
    fun startLP(
            @Path("lp_id") lpID: String,
            @Body requestBody: RequestBody
    ): Observable<ResponseBody>

    /**
     * Each list value is serialized as a sequence of Ints, for example a key mapped to listOf(3,
     * 5). JvmSuppressWildcards keeps List<Int> from becoming a wildcard type in the method
     * signature.
     */
    @POST("api/v3/question-checks/{questionId}/answer/")
    fun selectAnswer(
            @Path("questionId") questionId: Int,
            @Body selectedAnswer: Map<String, @JvmSuppressWildcards List<Int>>
    ): Observable<SelectedAnswerResponse>

    /**
     * Takes the same mode and body as createQuizSession; the two differ only by the offline
     * segment in the path, and both decode to Session.
     */
    @POST("api/quiz/sessions/{quiz_mode}/")
    fun createExamQuizSession(
            @Path("quiz_mode") quizMode: String,
            @Body sessionCreationRequest: SessionCreationRequest
    ): Observable<Session>

    @POST("api/offline/quiz/sessions/{quiz_mode}/")
    fun createQuizSession(
            @Path("quiz_mode") quizMode: String,
            @Body sessionCreationRequest: SessionCreationRequest
    ): Observable<Session>

    /**
     * Posts to the same offline collection as createQuizSession but without a mode segment.
     */
    @POST("api/offline/quiz/sessions/")
    fun uploadSession(
            @Body sessionUploadRequest: SessionUploadRequest
    ): Observable<SessionUploadResponse>

    @GET("api/v3/learning-paths/{lp_id}/quizzes/{lp_step_id}/")
    fun quizSessionFromLP(
            @Path("lp_id") lpID: String,
            @Path("lp_step_id") lpStepID: String
    ): Observable<Session>

    @GET("api/quiz/config/exams/{exam_config}/")
    fun getExamInformation(
            @Path("exam_config") quizConfigId: Int?
    ): Observable<QuizResultModel>

    /**
     * Kotlin applies these defaults only at call sites, so callers name the arguments they pass.
     * A null entityId leaves configuration_id out of the query.
     */
    @GET("api/v4/quiz/sessions/")
    fun getCqSessions(
            @Query("page") page: Int = 1,
            @Query("page_size") pageSize : Int = 1,
            @Query("configuration_id") entityId: Int? = null
    ): Observable<CQSessionsResponse>

    /**
     * The fully qualified v3 Session type is needed because the imported Session from models is a
     * different class; startValidationCheck returns this same v3 type.
     */
    @GET("api/v3/sessions/{entity_type}/{entity_id}/{session_id}/")
    fun getSession(
            @Path("entity_type") entityType: String,
            @Path("entity_id") entityId: Int,
            @Path("session_id") sessionId: Int
    ): Observable<com.galmenia.cloudacademyapp.networking.response.v3.Session>

    @GET("api/v3/entities/course/{entityId}/contextual-objects/")
    fun getContextualObjects(
            @Path("entityId") entityId: String
    ): Observable<ContextualObjectResponse>

    @GET("api/quiz/questions/{questionId}/exams/")
    fun getRelatedEntities(
        @Path("questionId") questionId: Int
    ):  Observable<List<Entity>>


    @GET("api/v3/entities/{entity_type}/{entity_id}/?serializer=full")
    fun entityDetail(
        @Path("entity_type") entityType: String,
        @Path("entity_id") entityId: String
    ): Observable<Entity>

    @GET("api/v3/user-entities/{entity_type}/{entity_id}/?serializer=full")
    fun userEntityDetail(
        @Path("entity_type") entityType: String,
        @Path("entity_id") entityId: String
    ): Observable<Entity>

    /**
     * The leading slash resolves this path against the host root, dropping any path segment in the
     * base URL.
     */
    @GET("/api/v4/resources/security/{handle}/viewer/")
    fun resourceViewer(
            @Path("handle") resourceHandle: String
    ): Observable<ResourcePermission>

    @GET("api/v6/search/")
    fun newSearch(
        @Query("page_size") pageSize: Int?,
        @Query("page") page: Int?,
        @Query("product") product: String?,
        @Query("category_node_id") node: String?
    ): Observable<ProductResponse>

    /**
     * The null defaults leave unpassed filters out of the query. The Kotlin names differ from the
     * query keys: platform is sent as node, product as general_type and knowledgeGraphSlug as
     * kg_node_slug.
     */
    @GET("api/v3/entities/curation/{context}/")
    fun curation(
            @Path("context") context: String,
            @Query("node") platform: String? = null,
            @Query("general_type") product: String? = null,
            @Query("kg_node_slug") knowledgeGraphSlug: String? = null
    ) : Observable<NewCurationResponse>

    @GET("api/v3/userinteractions/{entity_type}/{entity_id}/?serializer=full")
    fun entityInteractionDetail(
        @Path("entity_type") entityType: String,
        @Path("entity_id") entityId: String
    ): Observable<InteractionResponse>

    @POST("api/v3/sessions/lab/{lab_id}/{session_id}/steps/{lab_step_id}/{lab_step_session_id}/checks/")
    fun startValidationCheck(
            @Path("lab_id") labId: Int,
            @Path("session_id") sessionId: Int,
            @Path("lab_step_id") labStepId: Int,
            @Path("lab_step_session_id") labStepSessionId: Int
    ): Observable<com.galmenia.cloudacademyapp.networking.response.v3.Session>

    /**
     * The token travels in the path, so it appears in the request URL. The reply decodes into the
     * same NewLoginResponse that login returns.
     */
    @POST("api/v3/mobile-token/{token}/redeem/")
    fun loginMagicToken(
        @Path("token") token: String
    ): Observable<NewLoginResponse>

    @PUT("/api/v3/entities/stripes/{stripeId}/cards/blacklist/")
    fun removeFromStripe(
            @Body removingEntity: Map<String, String>,
            @Path("stripeId") stripeId: String
    ): Observable<ResponseBody>

    @GET("api/v1/mobile/v2/config/")
    fun appConfiguration(): Observable<ConfigurationResponse>

    @POST("api/v1/mobile/subscription/google/")
    fun validateSubscription(
        @Body subscriptionValidationRequest: SubscriptionValidationRequest
    ): Observable<SubscriptionValidationResponse>


    @GET("api/v4/skills/users/{user_id}/{slug}/")
    fun userSkills(
            @Path("user_id") userId: Int,
            @Path("slug") slug: String,
            @Query("date_from") dateFrom: String,
            @Query("date_to") dateTo: String
    ): Observable<UserSkills>

    /**
     * Uses the same path as userSkills. Adding the minified flag changes only the query and the
     * model the body is decoded into, so the response must fit MinifiedUserSkills; the Boolean is
     * sent as true or false.
     */
    @GET("api/v4/skills/users/{user_id}/{slug}/")
    fun minifiedUserSkills(
            @Path("user_id") userId: Int,
            @Path("slug") slug: String,
            @Query("date_from") dateFrom: String,
            @Query("date_to") dateTo: String,
            @Query("minified") minified: Boolean
    ): Observable<MinifiedUserSkills>

    /**
     * nodeTypes is sent as one query value, unlike the repeated keys produced by a List parameter.
     */
    @GET("api/v4/skills/users/{user_id}/{slug}/navigation/")
    fun skillNavigation(
            @Path("user_id") userId: Int,
            @Path("slug") slug: String,
            @Query("date_from") dateFrom: String,
            @Query("date_to") dateTo: String,
            @Query("node_types") nodeTypes: String,
            @Query("minified") minified: Boolean
    ): Observable<List<SkillItems>>

    @GET
    fun jobGetRequest(
            @Url url: String
    ): Observable<Response<ResponseBody>>

    /**
     * Like jobGetRequest, but the raw RequestBody is sent unchanged with the content type the
     * caller set.
     */
    @POST
    fun jobPostRequest(
            @Url url: String,
            @Body body : RequestBody
    ): Observable<Response<ResponseBody>>

    @PUT
    fun jobPutRequest(
            @Url url: String,
            @Body body : RequestBody
    ): Observable<Response<ResponseBody>>

    /**
     * Like jobGetRequest, non-2xx replies are emitted as values rather than as errors.
     */
    @DELETE
    fun jobDeleteRequest(
            @Url url: String
    ): Observable<Response<ResponseBody>>

    @GET
    @Streaming
    fun jobFileDownload(
            @Url url: String
    ): Observable<Response<ResponseBody>>
}
