/*
 * Response body that adds the application version to the shared status, message and status code;
 * the builder goes through the constructor, which passes three fields to BaseResponse.
 */
package com.cytatix.model.response;

import com.cytatix.scu.jwt.login.BaseResponse;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Class with the application version, extends BaseResponse
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AppVersionResponse extends BaseResponse {
    @Builder
    public AppVersionResponse(String status, String message, int statusCode, String version) {
        super(status, message, statusCode);
        this.version = version;
    }

    private String version;
}
