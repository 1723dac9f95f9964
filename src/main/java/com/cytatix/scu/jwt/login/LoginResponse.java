/*
 * Login reply body: BaseResponse's status, message and status code plus the authenticated user's
 * token details, serialized under the JSON key "user".
 */
package com.cytatix.scu.jwt.login;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
/**
 * Class with User token, extends BaseResponse
 */
public class LoginResponse extends BaseResponse {
    /**
     * Lombok builds the builder from this constructor, which passes the common fields to
     * BaseResponse and stores userToken here.
     */
    @Builder
    public LoginResponse(String status,
                         String message,
                         int statusCode,
                         String username,
                         List<String> roles,
                         UserToken userToken) {
        super(status, message, statusCode);
        this.userToken = userToken;
    }

    @JsonProperty("user")
    private UserToken userToken;
}
