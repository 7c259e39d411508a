/*
 * Declares the ticketing HTTP API as a Retrofit interface. Each method becomes a request whose
 * relative path is resolved against the base URL the Retrofit instance was built with. @Path
 * arguments fill the braced segments, @Query arguments are appended as query parameters, and @Body
 * objects are serialized by that instance's converter. Most replies are wrapped in ResponseItem
 * with a typed payload, while abortTransaction returns a String and the two seat-booking calls
 * return BookingTransItem directly. Each method only builds a Call; nothing is sent until it is
 * executed or enqueued, and a Call can run once.
 */
package unnamed;

import java.util.ArrayList;

import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.AutoBookRequest;
import zendatia.ticketnew.android.ui.model.BookFbRequest;
import zendatia.ticketnew.android.ui.model.BookSeatRequest;
import zendatia.ticketnew.android.ui.model.BookingInfoItem;
import zendatia.ticketnew.android.ui.model.BookingSummaryRequest;
import zendatia.ticketnew.android.ui.model.BookingTransItem;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.FabProductsData;
import zendatia.ticketnew.android.ui.model.MovieItem;
import zendatia.ticketnew.android.ui.model.OrderStatusData;
import zendatia.ticketnew.android.ui.model.PendingTransItem;
import zendatia.ticketnew.android.ui.model.PendingTransRequest;
import zendatia.ticketnew.android.ui.model.PhoneBookingData;
import zendatia.ticketnew.android.ui.model.PhoneBookingRequest;
import zendatia.ticketnew.android.ui.model.RefundItem;
import zendatia.ticketnew.android.ui.model.RegionData;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.SeatItem;
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.UserItem;
import zendatia.ticketnew.android.ui.model.UserRequest;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;
import zendatia.ticketnew.android.ui.model.VerifyUserObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TicketService {

    @GET("config")
    Call<ResponseItem<ConfigItem>> getConfig();

    /**
     * The id fills REGIONID, so "12" requests venues/region/12.
     */
    @GET("venues/region/{REGIONID}")
    Call<ResponseItem<ArrayList<VenueItem>>> getVenuesByRegion(@Path("REGIONID") String id);

    @GET("venuedates/region/{regionId}/venue/{venueId}")
    Call<ResponseItem<ArrayList<VenueDateItem>>> getVenueDates(@Path("regionId") String regionId, @Path("venueId") String venueId);

    /**
     * Unlike getMovieVenues, the date goes in the query string, as in
     * venuemovies/region/1/venue/2?date=x.
     */
    @GET("venuemovies/region/{regionId}/venue/{venueId}")
    Call<ResponseItem<ArrayList<MovieItem>>> getVenueMovies(@Path("regionId") String regionId, @Path("venueId") String venueId,
                                                            @Query("date") String date);

    /**
     * All four values, the count included, are path strings, e.g. a count of 2 ends the path with
     * count/2.
     */
    @GET("seats/venue/{venueId}/event/{eventId}/level/{levelId}/count/{count}")
    Call<ResponseItem<SeatItem>> getSeats(@Path("venueId") String venueId, @Path("eventId") String eventId,
                                          @Path("levelId") String levelId, @Path("count") String count);

    /**
     * The reply body comes back as a plain String, not a ResponseItem.
     */
    @POST("abort")
    Call<String> abortTransaction(@Body AbortRequest request);

    /**
     * Returns BookingTransItem without a ResponseItem wrapper, as bookSeat does.
     */
    @POST("autobookseat")
    Call<BookingTransItem> autoBookSeat(@Body AutoBookRequest request);

    /**
     * ResponseItem is raw here, so no payload type is declared.
     */
    @POST("bookfb")
    Call<ResponseItem> bookFb(@Body BookFbRequest request);

    @POST("bookseat")
    Call<BookingTransItem> bookSeat(@Body BookSeatRequest request);

    @POST("getbookingsummary")
    Call<ResponseItem<BookingInfoItem>> getBookingSummary(@Body BookingSummaryRequest request);

    @POST("confirmpendingtrans")
    Call<ResponseItem<PendingTransItem>> confirmPendingTrans(@Body PendingTransRequest request);

    @POST("phonebooking")
    Call<ResponseItem<PhoneBookingData>> phoneBooking(@Body PhoneBookingRequest request);

    @POST("login")
    Call<ResponseItem<UserItem>> login(@Body UserRequest request);

    /**
     * The payload is a single Boolean.
     */
    @POST("verifyuser")
    Call<ResponseItem<Boolean>> verifyUser(@Body VerifyUserObject user);

    @GET("locations")
    Call<ResponseItem<ArrayList<RegionData>>> getLocations();

    @GET("movies/region/{REGIONID}")
    Call<ResponseItem<ArrayList<MovieItem>>> getMoviesByRegion(@Path("REGIONID") String id);

    @GET("moviedates/region/{REGIONID}/movie/{MOVIEID}")
    Call<ResponseItem<ArrayList<VenueDateItem>>> getMovieDates(@Path("REGIONID") String regionId, @Path("MOVIEID") String movieId);

    /**
     * Retrofit URL-encodes path values by default, so a date containing a slash is sent as %2F and
     * adds no segment.
     */
    @GET("movievenues/region/{REGIONID}/movie/{MOVIEID}/date/{DATE}")
    Call<ResponseItem<ArrayList<VenueItem>>> getMovieVenues(@Path("REGIONID") String regionId, @Path("MOVIEID") String movieId,
                                                            @Path("DATE") String date);

    /**
     * Takes the same AbortRequest body as abortTransaction but returns a RefundItem payload.
     */
    @POST("refund")
    Call<ResponseItem<RefundItem>> refund(@Body AbortRequest request);

    /**
     * Same request and reply types as confirmPendingTrans, sent to a separate endpoint.
     */
    @POST("reselectconfirmpendingtrans")
    Call<ResponseItem<PendingTransItem>> reselectPendingTrans(@Body PendingTransRequest request);

    @POST("register")
    Call<ResponseItem<UserItem>> register(@Body UserRequest request);

    /**
     * Sends the username as forgotpassword?username=..., URL-encoded by Retrofit.
     */
    @GET("forgotpassword")
    Call<ResponseItem> forgotPassword(@Query("username") String username);

    @GET("showtime/venue/{venueId}/date/{date}/movie/{movieId}")
    Call<ResponseItem<ArrayList<ShowTimeData>>> getShowTimes(@Path("venueId") String venueId, @Path("date") String date,
                                                             @Path("movieId") String movieId);

    @POST("updateprofile")
    Call<ResponseItem<UserItem>> updateProfile(@Body UserRequest request);

    /**
     * This path begins with a capital O and is sent exactly as written.
     */
    @GET("OrderStatus/userid/{userId}")
    Call<ResponseItem<ArrayList<OrderStatusData>>> getOrderStatus(@Path("userId") String userId);

    /**
     * Three ids fill the path in order: id, tid, then vid.
     */
    @GET("getpendingtransaction/id/{id}/tid/{tid}/vid/{vid}")
    Call<ResponseItem> getPendingTransaction(@Path("id") String id, @Path("tid") String tid, @Path("vid") String vid);

    @POST("userprofile")
    Call<ResponseItem<UserItem>> getUserProfile(@Body UserRequest request);

    /**
     * The body is a ready-made String and goes through the converter like the other bodies.
     */
    @POST("userdetail")
    Call<ResponseItem<UserItem>> getUserDetail(@Body String envelope);

    /**
     * The transaction and user ids are bare path segments after the venue id.
     */
    @GET("fbproductsnew/venue/{venueId}/{TRANSID}/{USERID}")
    Call<ResponseItem<FabProductsData>> getFabProducts(@Path("venueId") String venueId, @Path("TRANSID") String transactionId, @Path("USERID") String userId);
}
