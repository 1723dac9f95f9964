/*
 * Plain holder for the username and password posted to the login endpoint and passed to
 * LoginService.
 */
package com.cytatix.scu.jwt.login;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Class representing Login Request
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LoginRequest {
    private String username;
    private String password;
}
