/*
 * Runs once after Spring creates this configuration bean. It logs the Java runtime and application
 * version, then makes sure an "admin" account exists in the user repository. A missing admin is
 * created with the encoded default password. An existing admin is left alone unless reset.password
 * is true, in which case its password is overwritten with the encoded default. LoginController
 * depends on this account, because its password change always targets this username.
 */
package com.cytatix.scu.jwt.config;

import com.cytatix.scu.jwt.user.Role;
import com.cytatix.scu.jwt.user.User;
import com.cytatix.scu.jwt.user.UserRepository;

import jakarta.annotation.PostConstruct;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Utility class to initialize admin user, during Postconstruct trigger
 */
@RequiredArgsConstructor
@Configuration
@Slf4j
public class UserInitializer {
    /**
     * Shared with LoginController, which looks up and re-authenticates this fixed username.
     */
    public static final String ADMIN = "admin";
    private final UserRepository userRepository;

    @Value("${app.version}")
    private String appVersion;
    /**
     * Defaults to false when the property is absent, so a normal restart keeps a changed admin
     * password.
     */
    @Value("${reset.password:false}")
    private boolean resetPassword;
    @Value("${default.password}")
    private String defaultPassword;

    private final PasswordEncoder passwordEncoder;

    /**
     * Check if the admin user exists.
     * If not, create a new admin user with the default password.
     * If it exists and reset.password is set, reset its password to the default.
     */
    @PostConstruct
    public void checkForUser() {
        log.info("PostConstruct Triggered");
        log.info("Starting application with Java Version: {}, Runtime: {} and Vendor: {}",
                System.getProperty("java.version"), System.getProperty("java.runtime.name"),
                System.getProperty("java.vendor"));

        log.info("Application Version: {}", appVersion);

        // The lookup is by exact username; its result decides between creating the account and the
        // optional reset.
        Optional<User> user = userRepository.findByUsername(ADMIN);
        if (user.isEmpty()) {
            log.info("Admin user not found");
            log.debug("New Admin user created with default password");

            // The default password is hashed with the injected encoder before saving, in this
            // branch and in the reset branch.
            User newUser = User.builder()
                    .username(ADMIN)
                    .password(passwordEncoder.encode(defaultPassword))
                    .role(Role.USER)
                    .build();
            userRepository.save(newUser);
        } else {
            log.info("Admin User found");
            if (resetPassword) {
                log.info("Resetting Password to default..");
                // Each startup that still has the flag set repeats this overwrite, undoing any
                // change made since through the change-password endpoint.
                user.get().setPassword(passwordEncoder.encode(defaultPassword));
                userRepository.save(user.get());
                log.info("Password has been Reset. Change the --reset.password " +
                        "flag to false before running again.");
            }
        }
    }
}
