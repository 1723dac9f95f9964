/*
 * Request body for the change-password endpoint, carrying the admin's current password and the
 * desired new one.
 */
package com.cytatix.scu.jwt.login;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
/**
 * Class representing Change Password Request
 */
public
class ChangePasswordRequest {
    private String currentPassword;
    private String newPassword;
}
