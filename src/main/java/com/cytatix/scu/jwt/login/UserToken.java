/*
 * Holds the authenticated user's name, roles, issued JWT string and a resetPassword flag, returned
 * inside the login reply.
 */
package com.cytatix.scu.jwt.login;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
/**
 * Class representing User Credentials
 */
public class UserToken {
    private String username;
    private List<String> roles;
    private String jwtToken;
    private boolean resetPassword;
}
