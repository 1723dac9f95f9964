/*
 * Starts the whole application on an in-memory H2 database, with reset.password on and a known
 * default password, then drives the endpoints through MockMvc. Login and token helpers feed later
 * requests, so the protected endpoints are exercised with a real signed token. Each test runs in a
 * transaction that is rolled back at its end. Because MockMvc handles requests on the test thread,
 * the controller's database writes roll back too, so a changed password does not carry into
 * another test.
 */
package com.cytatix.scu.jwt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cytatix.scu.jwt.config.UserInitializer;
import com.cytatix.scu.jwt.user.User;
import com.cytatix.scu.jwt.user.UserRepository;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each job of the service, through the started application on an in-memory database
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:scu-jwt-test",
        "reset.password=true", "default.password=" + JwtApplicationTest.DEFAULT_PASSWORD})
@AutoConfigureMockMvc
@Transactional
class JwtApplicationTest {
    static final String DEFAULT_PASSWORD = "first-pass";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private UserInitializer userInitializer;
    @Value("${app.version}")
    private String appVersion;

    @Test
    void startCreatesAdminWithHashedPassword() {
        // The initializer stored an encoded value: it differs from the plain default, yet BCrypt
        // matches it.
        String stored = userRepository.findByUsername("admin").orElseThrow().getPassword();
        assertThat(stored).isNotEqualTo(DEFAULT_PASSWORD);
        assertThat(passwordEncoder.matches(DEFAULT_PASSWORD, stored)).isTrue();
    }

    @Test
    void resetAtStartRestoresDefaultPassword() throws Exception {
        User admin = userRepository.findByUsername("admin").orElseThrow();
        // Replacing the hash makes the default password fail, which the endpoint reports as 404
        // rather than 401.
        admin.setPassword(passwordEncoder.encode("changed"));
        userRepository.save(admin);
        login("admin", DEFAULT_PASSWORD).andExpect(status().isNotFound());

        // With reset.password=true, running the check again restores the default password.
        userInitializer.checkForUser();

        login("admin", DEFAULT_PASSWORD).andExpect(status().isOk());
    }

    @Test
    void loginGivesTokenOrBadCredentials() throws Exception {
        // Logging in with the default password returns statusCode 0, the USER role and
        // resetPassword true.
        login("admin", DEFAULT_PASSWORD).andExpect(status().isOk())
                .andExpect(jsonPath("$.statusCode").value(0))
                .andExpect(jsonPath("$.user.username").value("admin"))
                .andExpect(jsonPath("$.user.roles[0]").value("USER"))
                .andExpect(jsonPath("$.user.jwtToken").isNotEmpty())
                .andExpect(jsonPath("$.user.resetPassword").value(true));
        // A wrong password yields 404 with statusCode 1 and no user object.
        login("admin", "wrong").andExpect(status().isNotFound())
                .andExpect(jsonPath("$.statusCode").value(1))
                .andExpect(jsonPath("$.user").doesNotExist());
    }

    @Test
    void changePassword() throws Exception {
        String token = token("admin", DEFAULT_PASSWORD);
        // Without a token, the filter chain rejects the call with 401 before the controller runs.
        changePassword(null, DEFAULT_PASSWORD, "s3cret").andExpect(status().isUnauthorized());
        // Reusing the current password as the new one fails with statusCode 1; a wrong current
        // password fails with statusCode 2.
        changePassword(token, DEFAULT_PASSWORD, DEFAULT_PASSWORD).andExpect(status().isNotFound())
                .andExpect(jsonPath("$.statusCode").value(1));
        changePassword(token, "wrong", "s3cret").andExpect(status().isNotFound())
                .andExpect(jsonPath("$.statusCode").value(2));
        // Both failures left the default password in place.
        login("admin", DEFAULT_PASSWORD).andExpect(status().isOk());

        changePassword(token, DEFAULT_PASSWORD, "s3cret").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("success"));
        // After the change resetPassword is false, because the submitted password no longer equals
        // the default.
        login("admin", "s3cret").andExpect(status().isOk())
                .andExpect(jsonPath("$.user.resetPassword").value(false));
        login("admin", DEFAULT_PASSWORD).andExpect(status().isNotFound());
    }

    @Test
    void appVersionNeedsToken() throws Exception {
        // app.version must look like major.minor.patch, for example 1.2.3, optionally with a
        // suffix.
        assertThat(appVersion).matches("\\d+\\.\\d+\\.\\d+.*");
        mockMvc.perform(get("/api/v1/getAppVersion")).andExpect(status().isUnauthorized());
        mockMvc.perform(get("/api/v1/getAppVersion")
                        .header("Authorization", "Bearer " + token("admin", DEFAULT_PASSWORD)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.version").value(appVersion));
    }

    @Test
    void apiDocsAreOpen() throws Exception {
        // The API docs are among the permitted paths, so no token is needed; all three endpoints
        // must be documented.
        mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/api/v1/authenticate']").exists())
                .andExpect(jsonPath("$.paths['/api/v1/changePassword']").exists())
                .andExpect(jsonPath("$.paths['/api/v1/getAppVersion']").exists());
    }

    private ResultActions login(String username, String password) throws Exception {
        // The JSON is built by concatenation without escaping, so values must not contain quotes
        // or backslashes.
        return mockMvc.perform(post("/api/v1/authenticate")
                .contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}"));
    }

    private String token(String username, String password) throws Exception {
        String body = login(username, password).andReturn().getResponse().getContentAsString();
        // Reads the token from a successful login; a failed login's body has no user field, and
        // the read then throws.
        return JsonPath.read(body, "$.user.jwtToken");
    }

    private ResultActions changePassword(String token, String current, String next)
            throws Exception {
        var request = post("/api/v1/changePassword").contentType(MediaType.APPLICATION_JSON)
                .content("{\"currentPassword\":\"" + current + "\",\"newPassword\":\"" + next + "\"}");
        // A null token sends no Authorization header, which tests the unauthenticated case.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return mockMvc.perform(request);
    }
}
