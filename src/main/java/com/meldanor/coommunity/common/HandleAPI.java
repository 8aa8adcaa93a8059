/*
 * Declares the server endpoints as a Retrofit interface, to be instantiated from APIClient's
 * Retrofit. Form-encoded endpoints send each argument as a named field. The search, add and
 * photo-upload endpoints instead take a MultipartBody that the caller has already assembled. Each
 * method returns a Call that the caller must enqueue or execute, and its model type is what Gson
 * fills from the JSON answer.
 */
package com.meldanor.coommunity.common;

import com.meldanor.coommunity.models.BasicModel.AppSettingsModel;
import com.meldanor.coommunity.models.CommentsModel.CommentsModel;
import com.meldanor.coommunity.models.PostModel.EventModel;
import com.meldanor.coommunity.models.PostModel.ForumModel;
import com.meldanor.coommunity.models.PostModel.PointsModel;
import com.meldanor.coommunity.models.PostModel.RouteModel;
import com.meldanor.coommunity.models.PostModel.SpotModel;
import com.meldanor.coommunity.models.ProfileModel.FollowGetModel;
import com.meldanor.coommunity.models.ProfileModel.FollowerGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileMapModel;
import com.meldanor.coommunity.models.ProfileModel.ProfilePhotoModel;
import com.meldanor.coommunity.models.ProfileModel.ProfilePostGetModel;
import com.meldanor.coommunity.models.ProfileModel.QuestionModel;
import com.meldanor.coommunity.models.ProfileModel.SignInModel;
import com.meldanor.coommunity.models.ProfileModel.UserBlockModel;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server's API. Every answer is a JSON body whose "code" is ApiResultCheck.SUCCESS or an error code.
 */
public interface HandleAPI {

    /**
     * Takes no arguments and answers with the app settings model.
     */
    @GET("api/app_setting")
    Call<AppSettingsModel> getAppSetting();

    /**
     * Takes the same five fields as login, and both answer with a SignInModel.
     */
    @FormUrlEncoded
    @POST("api/signup")
    Call<SignInModel> getSignUpAPI(@Field("social_type") String social_type, @Field("user_name") String user_name,
                                   @Field("email") String email, @Field("password") String password,
                                   @Field("facebook_id") String facebook_id);

    /**
     * Sends every field on each call, so the caller passes values for the fields that do not apply
     * to its login type.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<SignInModel> getLoginAPI(@Field("social_type") String social_type, @Field("user_name") String user_name,
                                  @Field("email") String email, @Field("password") String password,
                                  @Field("facebook_id") String facebook_id);

    @FormUrlEncoded
    @POST("api/forgot_password")
    Call<SignInModel> getForgotPasswordAPI(@Field("email") String email);

    /**
     * Here user_id, post_id and reason are ints, while most other endpoints take ids as strings.
     * Retrofit writes both as text in the form.
     */
    @FormUrlEncoded
    @POST("api/report")
    Call<SignInModel> SubmitReport(@Field("user_id") int user_id, @Field("post_id") int post_id, @Field("type") String type,
                                   @Field("reason") int reason, @Field("details") String details);

    /**
     * The answer is parsed as a SpotModel whatever the type field says.
     */
    @FormUrlEncoded
    @POST("api/favorite")
    Call<SpotModel> postFavorite(@Field("type") String type, @Field("post_id") String post_id, @Field("user_id") String user_id,
                                 @Field("kind") String kind, @Field("state") String state);

    /**
     * The points are sent for the given post and its owner, on behalf of user_id.
     */
    @FormUrlEncoded
    @POST("api/give_points")
    Call<PointsModel> givePoints(@Field("user_id") int user_id, @Field("type") String type, @Field("post_id") int post_id,
                                 @Field("owner_id") int owner_id, @Field("points") int points);

    /**
     * Each of the four search endpoints takes a prebuilt multipart body and answers with the list
     * model of its own post kind.
     */
    @POST("api/spots/search")
    Call<SpotModel> searchAllSpotsData(@Body MultipartBody body);

    @POST("api/events/search")
    Call<EventModel> searchAllEventData(@Body MultipartBody body);

    @POST("api/routes/search")
    Call<RouteModel> searchAllRoutesData(@Body MultipartBody body);

    @POST("api/forums/search")
    Call<ForumModel> searchAllFourmsData(@Body MultipartBody body);

    /**
     * The add endpoints, like search, take a multipart body, which lets the caller attach image
     * parts next to the plain fields.
     */
    @POST("api/spots/add")
    Call<SpotModel> addNewSpotData(@Body MultipartBody body);

    @POST("api/events/add")
    Call<EventModel> addNewEventData(@Body MultipartBody body);

    @POST("api/routes/add")
    Call<RouteModel> addNewRoutsData(@Body MultipartBody body);

    /**
     * page_no and page_size go as strings. GlobalVariable.defaultPageSizeComment is the page size
     * the screens use, and an answer shorter than that ends paging.
     */
    @FormUrlEncoded
    @POST("api/comments")
    Call<CommentsModel> getAllCommentsList(@Field("post_id") String post_id, @Field("type") String type,
                                           @Field("page_no") String page_no, @Field("page_size") String page_size);

    /**
     * Adds one comment by user_id to the post of the given id and type.
     */
    @FormUrlEncoded
    @POST("api/comments/add")
    Call<CommentsModel> addComment(@Field("post_id") String post_id, @Field("type") String type,
                                   @Field("user_id") String user_id, @Field("comment") String comment);

    @GET("api/faq")
    Call<QuestionModel> getAllQuestionList();

    /**
     * type selects what the server does between user_id and target_id.
     */
    @FormUrlEncoded
    @POST("api/follow")
    Call<FollowGetModel> getFollowData(@Field("user_id") String user_id, @Field("target_id") String target_id,
                                       @Field("type") String type);

    /**
     * category selects which of the user's posts are returned for the map, with viewer_id as the
     * user looking.
     */
    @FormUrlEncoded
    @POST("api/profile/map")
    Call<ProfileMapModel> getMapList(@Field("user_id") String user_id, @Field("viewer_id") String viewer_id,
                                     @Field("category") String category);

    @FormUrlEncoded
    @POST("api/profile")
    Call<ProfileGetModel> getProfileData(@Field("user_id") String user_id, @Field("viewer_id") String viewer_id);

    /**
     * This is paged by page_no and page_size, like the other list endpoints here.
     */
    @FormUrlEncoded
    @POST("api/profile/posts")
    Call<ProfilePostGetModel> getPostData(@Field("user_id") String user_id, @Field("viewer_id") String viewer_id,
                                          @Field("type") String type, @Field("page_no") String page_no,
                                          @Field("page_size") String page_size);

    /**
     * The search string filters the follow list, and the list is paged.
     */
    @FormUrlEncoded
    @POST("api/profile/follows")
    Call<FollowerGetModel> getUserFollowerData(@Field("viewer_id") String viewer_id, @Field("user_id") String user_id,
                                               @Field("type") String type, @Field("search") String search,
                                               @Field("page_no") String page_no, @Field("page_size") String page_size);

    /**
     * Blocking answers with a SignInModel, while unblocking and the block list answer with a
     * UserBlockModel.
     */
    @FormUrlEncoded
    @POST("api/block")
    Call<SignInModel> blockUser(@Field("user_id") String user_id, @Field("block_id") String block_id);

    @FormUrlEncoded
    @POST("api/unblock")
    Call<UserBlockModel> unBlockUser(@Field("user_id") String user_id, @Field("block_id") String block_id);

    @FormUrlEncoded
    @POST("api/block_list")
    Call<UserBlockModel> getBlockList(@Field("user_id") String user_id, @Field("search") String search,
                                      @Field("page_no") String page_no, @Field("page_size") String page_size);

    @FormUrlEncoded
    @POST("api/delete_post")
    Call<SignInModel> deletePost(@Field("user_id") String user_id, @Field("type") String type, @Field("post_id") String post_id);

    /**
     * The photo and any other fields travel in the caller's multipart body.
     */
    @POST("api/profile/photo")
    Call<ProfilePhotoModel> uploadProfilePhoto(@Body MultipartBody body);

    @FormUrlEncoded
    @POST("api/profile/update")
    Call<ProfileGetModel> updateProfile(@Field("user_id") String user_id, @Field("name") String name, @Field("bio") String bio);
}
