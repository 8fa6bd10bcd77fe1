/*
 * The user as the user endpoints answer it. id is boxed and can be null.
 */
package com.veltaren.android.dao.model;

public class User {

    private Long id;
    private String email;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
