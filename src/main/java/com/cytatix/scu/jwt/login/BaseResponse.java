package com.cytatix.scu.jwt.login;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Class with the status fields shared by every response
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseResponse {
    private String status;
    private String message;
    private int statusCode;
}
