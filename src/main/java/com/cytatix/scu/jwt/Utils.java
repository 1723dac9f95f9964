/*
 * Builds the Spring ResponseEntity replies that LoginController returns. Each factory fills a
 * response object with a "success" or "error" status, a message and a numeric status code, then
 * pairs it with an HTTP status. The numeric codes below travel in the body, separately from the
 * HTTP status.
 */
package com.cytatix.scu.jwt;

import com.cytatix.model.response.AppVersionResponse;
import com.cytatix.scu.jwt.login.BaseResponse;
import com.cytatix.scu.jwt.login.LoginResponse;
import com.cytatix.scu.jwt.login.UserToken;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Class to build different types of responses
 */
public class Utils {
    /**
     * Body status code sent with a successful login and the version reply; the nonzero codes tell
     * callers which failure path produced an error.
     */
    public static final int SUCCESS_STATUS_CODE = 0;
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_500 = 500;

    // Build Login response
    public static ResponseEntity<LoginResponse> createLoginResponse(String status,
                                    String message,
                                    int statusCode,
                                    UserToken userToken,
                                    HttpStatus httpStatus) {
        // The caller picks both the body status code and the HTTP status, so one factory serves
        // successful and failed logins; userToken is null on failure.
        LoginResponse loginResponse = LoginResponse.builder()
                .status(status).message(message)
                .statusCode(statusCode)
                .userToken(userToken)
                .build();
        return new ResponseEntity<>(loginResponse, httpStatus);
    }


    public static ResponseEntity<BaseResponse> createSuccessResponse() {
        BaseResponse okResponse = new BaseResponse();
        okResponse.setStatus("success");
        // The message is empty rather than null, matching the version reply; statusCode is not set
        // here.
        okResponse.setMessage("");
        return ResponseEntity.ok(okResponse);
    }

    public static ResponseEntity<BaseResponse> createErrorResponse(String message,
                                                                      int statusCode) {
        BaseResponse errorResponse = new BaseResponse();
        errorResponse.setStatus("error");
        errorResponse.setStatusCode(statusCode);
        errorResponse.setMessage(message);
        // The HTTP status is fixed at 404 for every caller, so the cause travels only in the
        // body's statusCode, e.g. 1, 2 or 500.
        return new ResponseEntity<>(errorResponse, HttpStatus.NOT_FOUND);
    }

    public static ResponseEntity<AppVersionResponse> createSuccessVersionResponse(String version) {
        AppVersionResponse versionResponse = AppVersionResponse.builder().
                status("success").
                message("").statusCode(SUCCESS_STATUS_CODE)
                .version(version)
                .build();
        return new ResponseEntity<>(versionResponse, HttpStatus.OK);
    }
}
