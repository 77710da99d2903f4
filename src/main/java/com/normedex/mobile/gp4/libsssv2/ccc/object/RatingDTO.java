package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The rating of a program: its id and the minimum age.
 */
public class RatingDTO implements Serializable {
    @SerializedName("id")
    private int id;
    /**
     * age is a primitive int, so a missing key leaves 0.
     */
    @SerializedName("age")
    private int age;
}
