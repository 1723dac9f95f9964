/*
 * Defines the two roles a user can hold: USER and ADMIN.
 */
package com.cytatix.scu.jwt.user;

public enum Role {
    USER,
    ADMIN
}
