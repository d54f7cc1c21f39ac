/*
 * Declares the hotel service's endpoints as a Retrofit interface that RestAPI turns into a proxy.
 * Each method POSTs a form-encoded body whose single field, requestXML, carries the given request
 * object. Each returns an RxJava Observable of the response, which the Simple XML converter set in
 * RestAPI parses into the named response class. The call goes out only when the Observable is
 * subscribed to. Every path starts with "/", so Retrofit resolves it from the host root and drops
 * any path segment in BASE_URL.
 */
package com.sylevik.android.network;

import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.network.requests.CancelReservationRequest;
import com.sylevik.android.network.requests.GetBookingsRequest;
import com.sylevik.android.network.requests.GetCancelPolicyRequest;
import com.sylevik.android.network.requests.GetCreditLimitRequest;
import com.sylevik.android.network.requests.GetDestinationsRequest;
import com.sylevik.android.network.requests.GetHotelDetailRequest;
import com.sylevik.android.network.requests.GetRSVNInfoRequest;
import com.sylevik.android.network.requests.PaymentGatewayRequest;
import com.sylevik.android.network.requests.PaymentOptionRequest;
import com.sylevik.android.network.requests.SearchHotelRequest;
import com.sylevik.android.network.requests.VerifyLoginRequest;
import com.sylevik.android.network.requests.ViewCancelPolicyRequest;
import com.sylevik.android.network.responses.BookHotelResponse;
import com.sylevik.android.network.responses.CancelReservationResponse;
import com.sylevik.android.network.responses.GetBookingsResponse;
import com.sylevik.android.network.responses.GetCancelPolicyResponse;
import com.sylevik.android.network.responses.GetCreditLimitResponse;
import com.sylevik.android.network.responses.GetDestinationsResponse;
import com.sylevik.android.network.responses.GetHotelDetailResponse;
import com.sylevik.android.network.responses.GetRSVNInfoResponse;
import com.sylevik.android.network.responses.PaymentGatewayResponse;
import com.sylevik.android.network.responses.PaymentOptionResponse;
import com.sylevik.android.network.responses.SearchHotelResponse;
import com.sylevik.android.network.responses.VerifyLoginResponse;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface TravflexService {

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/GetDestination.php")
    Observable<GetDestinationsResponse> getDestinations(@Field(value = "requestXML") GetDestinationsRequest request);

    /**
     * getCreditLimit and verifyLogin post to the same VerifyLogin.php script. They differ only in
     * the request object sent and the response class parsed. For credit limit the request carries
     * just an RPCurrency.
     */
    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/VerifyLogin.php")
    Observable<GetCreditLimitResponse> getCreditLimit(@Field(value = "requestXML") GetCreditLimitRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/VerifyLogin.php")
    Observable<VerifyLoginResponse> verifyLogin(@Field(value = "requestXML") VerifyLoginRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/SearchHotel.php")
    Observable<SearchHotelResponse> searchHotel(@Field(value = "requestXML") SearchHotelRequest request);

    /**
     * Unlike the other endpoints, this path is under /11WS/ rather than /11WS_SP2_1/.
     */
    @FormUrlEncoded
    @POST("/11WS/ServicePHP/GetHotelDetailsInternal.php")
    Observable<GetHotelDetailResponse> getHotelDetail(@Field(value = "requestXML") GetHotelDetailRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/BookHotel.php")
    Observable<BookHotelResponse> bookHotel(@Field(value = "requestXML") BookHotelRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/MoblieApp/GetRSVNLists.php")
    Observable<GetBookingsResponse> getBookings(@Field(value = "requestXML") GetBookingsRequest request);

    /**
     * getCancelPolicy and viewCancelPolicy call two separate scripts, GetCancelpolicy.php and
     * ViewCancelPolicy.php, each with its own request and response types.
     */
    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/GetCancelpolicy.php")
    Observable<GetCancelPolicyResponse> getCancelPolicy(@Field(value = "requestXML") GetCancelPolicyRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/CancelRsvn.php")
    Observable<CancelReservationResponse> cancelBooking(@Field(value = "requestXML") CancelReservationRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/ViewCancelPolicy.php")
    Observable<ViewCancelPolicyResponse> viewCancelPolicy(@Field(value = "requestXML") ViewCancelPolicyRequest request);

    /**
     * The payment option, payment gateway and reservation info endpoints follow the same pattern:
     * one requestXML field in, one parsed XML response out.
     */
    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/PaymentOption.php")
    Observable<PaymentOptionResponse> getPaymentOptions(@Field(value = "requestXML")PaymentOptionRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/PaymentGateway.php")
    Observable<PaymentGatewayResponse> getPaymentGateway(@Field(value = "requestXML")PaymentGatewayRequest request);

    @FormUrlEncoded
    @POST("/11WS_SP2_1/ServicePHP/GetRSVNInfo.php")
    Observable<GetRSVNInfoResponse> getRSVNInfo(@Field(value = "requestXML")GetRSVNInfoRequest request);

}
