/*
 * Gson model for a content rating with a numeric id and age, both zero when their keys are
 * missing.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {

    public int getAge() {
        return age;
    }

    public int getId() {
        return id;
    }

    @SerializedName("id")
    private int id;

    @SerializedName("age")
    private int age;
}
