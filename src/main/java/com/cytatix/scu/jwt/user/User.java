/*
 * JPA entity for a row of the users table that also serves as Spring Security's UserDetails;
 * Lombok getters supply getUsername and getPassword, and the role supplies the single authority.
 */
package com.cytatix.scu.jwt.user;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Stored user account, authenticated by Spring Security with its role as the authority
 */
@Entity
@Table(name = "users")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class User implements UserDetails {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String username;

    /**
     * Holds the encoded hash that DaoAuthenticationProvider matches with the BCrypt encoder.
     */
    private String password;

    private Role role;

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // The role's name becomes the authority text, for example USER, which LoginService copies
        // into the roles claim.
        return List.of(new SimpleGrantedAuthority(role.name()));
    }
}
