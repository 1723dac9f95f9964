/*
 * Boots the Spring application, which scans this package and its subpackages for the security
 * configuration, login service and user classes.
 */
package com.cytatix.scu.jwt;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the JWT login service
 */
@SpringBootApplication
public class JwtApplication {
    public static void main(String[] args) {
        SpringApplication.run(JwtApplication.class, args);
    }
}
