/*
 * Spring Data JPA storage for User entities keyed by Long ids.
 */
package com.cytatix.scu.jwt.user;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends  JpaRepository<User, Long> {
	
	/**
	 * Query derived from method name; empty when none matches.
	 */
	Optional<User> findByUsername(String username);
}
