/*
 * Exposes three REST endpoints: login, admin password change and application version. Login hands
 * credential checking and token creation to LoginService and wraps the outcome through Utils.
 * Password change works only on the fixed admin account that UserInitializer seeds. It rejects a
 * new password equal to the current one, re-authenticates the current password through the
 * AuthenticationManager, then saves the newly encoded password to the UserRepository. The version
 * endpoint returns the app.version property injected at startup.
 */
package com.cytatix.scu.jwt.login;

import com.cytatix.model.response.AppVersionResponse;
import com.cytatix.scu.jwt.Utils;
import com.cytatix.scu.jwt.config.UserInitializer;
import com.cytatix.scu.jwt.user.User;
import com.cytatix.scu.jwt.user.UserRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
/**
 * Controller to handle authentication and versioning
 */
public class LoginController {

    private final UserRepository userRepository;
    private final LoginService loginService;

    private final PasswordEncoder passwordEncoder;
    private final AuthenticationManager authenticationManager;
    /**
     * The same property that UserInitializer logs at startup.
     */
    @Value("${app.version}")
    private String appVersion;

    /**
     * Constructor injection; Spring supplies all four collaborators when it creates the
     * controller.
     */
    public LoginController(UserRepository userRepository,
                          LoginService loginService,
                          PasswordEncoder passwordEncoder,
                          AuthenticationManager authenticationManager) {
        this.userRepository = userRepository;
        this.loginService = loginService;
        this.passwordEncoder = passwordEncoder;
        this.authenticationManager = authenticationManager;
    }

    @Operation(summary = "Authenticate user", description =
            " Authenticate an existing user with Username & Password.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", content = {
                    @Content(schema = @Schema(implementation = LoginResponse.class),
                            mediaType = "application/json")
            }),
            @ApiResponse(responseCode = "401", content = {
                    @Content(schema = @Schema())
            })
    })
    @PostMapping("/api/v1/authenticate")
    public ResponseEntity<LoginResponse> authenticateUser(@RequestBody LoginRequest loginRequest) {
        // Any AuthenticationException from LoginService becomes one generic "Bad Credentials"
        // reply, so the caller cannot tell an unknown username from a wrong password; other
        // exceptions are not caught here.
        try {
            UserToken userToken = loginService.authenticate(loginRequest);
            return Utils.createLoginResponse( "success",
                                                "",
                                                Utils.SUCCESS_STATUS_CODE,
                                                userToken,
                                                HttpStatus.OK);
        } catch (AuthenticationException exception) {
            // The failure reply carries body code 1, a null user token and HTTP 404.
            return Utils.createLoginResponse("error",
                                                "Bad Credentials",
                                                Utils.STATUS_CODE_1,
                                                null,
                                                HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Handle change password request
     * @param changePasswordRequest - Current and New individual passwords
     * @return - Response with status
     */
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", content = {
                    @Content(schema = @Schema(implementation = BaseResponse.class),
                            mediaType = "application/json")
            }),
            @ApiResponse(responseCode = "401", content = {
                    @Content(schema = @Schema())
            })
    })
    @PostMapping("/api/v1/changePassword")
    public ResponseEntity<BaseResponse> changePassword(@RequestBody
                                                   ChangePasswordRequest changePasswordRequest) {
        // Checked before any repository or authentication work; e.g. current "abc" and new "abc"
        // returns body code 1 at once.
        if (changePasswordRequest.getCurrentPassword().equals(changePasswordRequest.getNewPassword())) {
            return Utils.createErrorResponse("New password cannot be same as current password",
                                                Utils.STATUS_CODE_1);
        }
        // The change ignores who is calling and always targets the admin username.
        Optional<User> user = userRepository.findByUsername(UserInitializer.ADMIN);
        if (user.isPresent()) {
            try {
                // Validate Current password with authentication
                authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(UserInitializer.ADMIN,
                                                            changePasswordRequest.getCurrentPassword()));
            } catch (AuthenticationException e) {
                // A wrong current password yields body code 2, which separates it from the
                // same-password case (code 1); nothing is saved.
                return Utils.createErrorResponse("Current password does not match",
                        Utils.STATUS_CODE_2);

            }
            // Reset Password for Admin user
            user.get().setPassword(passwordEncoder.encode(changePasswordRequest.getNewPassword()));
            // Saving the loaded entity stores the new hash, and success is returned only after
            // that.
            userRepository.save(user.get());
            return Utils.createSuccessResponse();
        } else {
            // Reached only when no admin account exists; the body carries code 500, while
            // createErrorResponse still sends HTTP 404.
            return Utils.createErrorResponse("Unable to change password..",
                                                Utils.STATUS_CODE_500);
        }

    }
    @Operation(summary = "Get Version",
            description = "Returns version number of SCU Application")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", content = {
                    @Content(mediaType = "application/json",
                    schema = @Schema(implementation = AppVersionResponse.class))
            }),
            @ApiResponse(responseCode = "403", content = {
                    @Content(schema = @Schema())
            })
    })
    @GetMapping(value = "/api/v1/getAppVersion", produces = "application/json")
    public ResponseEntity<AppVersionResponse> getAppVersion() {
        // appVersion is injected once when the bean is created, so this reply stays the same until
        // a restart.
        return Utils.createSuccessVersionResponse(appVersion);
    }
}
