/*
 * Checks a username and password through the AuthenticationManager, then signs an HS256 JWT
 * carrying the user's name and roles and returns it in a UserToken. It also flags whether the
 * submitted password equals the configured default, so the client can ask for a change.
 */
package com.cytatix.scu.jwt.login;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.jose.jws.MacAlgorithm;
import org.springframework.security.oauth2.jwt.JwsHeader;
import org.springframework.security.oauth2.jwt.JwtClaimsSet;
import org.springframework.security.oauth2.jwt.JwtEncoder;
import org.springframework.security.oauth2.jwt.JwtEncoderParameters;
import org.springframework.stereotype.Service;

/**
 * Service to authenticate a user and issue its signed JWT
 */
@Service
@RequiredArgsConstructor
public class LoginService {
    private static final Duration TOKEN_VALIDITY = Duration.ofHours(1);

    private final AuthenticationManager authenticationManager;
    private final JwtEncoder jwtEncoder;
    /**
     * The field is not final, so Lombok leaves it out of the constructor and Spring injects it
     * after construction.
     */
    @Value("${default.password}")
    private String defaultPassword;

    /**
     * Authenticate the credentials; a bad login throws AuthenticationException
     * @param loginRequest - Username and password
     * @return - Username, roles, JWT and whether the default password is still in use
     */
    public UserToken authenticate(LoginRequest loginRequest) {
        // Throws an AuthenticationException on an unknown user or a wrong password, so no token is
        // built for a failed login.
        Authentication authentication = authenticationManager.authenticate(
                new UsernamePasswordAuthenticationToken(loginRequest.getUsername(),
                                                        loginRequest.getPassword()));
        List<String> roles = authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .toList();
        Instant now = Instant.now();
        // Expiry is the issue time plus TOKEN_VALIDITY, 3600 seconds later; roles come from the
        // authorities, for example a single entry USER.
        JwtClaimsSet claims = JwtClaimsSet.builder()
                .subject(authentication.getName())
                .claim("roles", roles)
                .issuedAt(now)
                .expiresAt(now.plus(TOKEN_VALIDITY))
                .build();
        // HS256 in the header matches the HmacSHA256 key the encoder was built with in
        // SecurityConfig.
        String jwtToken = jwtEncoder.encode(JwtEncoderParameters.from(
                JwsHeader.with(MacAlgorithm.HS256).build(), claims)).getTokenValue();
        // resetPassword compares the raw submitted password with default.password, so it stays
        // true until the user changes away from the default.
        return UserToken.builder()
                .username(authentication.getName())
                .roles(roles)
                .jwtToken(jwtToken)
                .resetPassword(defaultPassword.equals(loginRequest.getPassword()))
                .build();
    }
}
