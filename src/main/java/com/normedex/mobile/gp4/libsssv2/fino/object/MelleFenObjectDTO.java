/*
 * Holds a message with an optional button: text, action, button text, target uri, a duration and a
 * user audience string. It can be filled either by Gson through the annotated keys or by hand
 * through parseJson from an org.json object. The fields hint and visible are local state set by
 * callers and are never parsed.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class MelleFenObjectDTO implements Serializable {

  @SerializedName(value = "text")
  private String text;

  @SerializedName(value = "action")
  private String action;

  @SerializedName(value = "btn_text")
  private String btnText;

  @SerializedName(value = "uri")
  private String uri;

  /**
   * Gson keeps this 0 when the "duration" key is absent.
   */
  @SerializedName(value = "duration")
  private long duration = 0;

  @SerializedName(value = "user")
  private String user;

  private String hint;

  private boolean visible;

  public String getBtnText() {
    return btnText;
  }

  public String getHint() {
    return hint;
  }

  public long getDuration() {
    return duration;
  }

  public String getText() {
    return text;
  }

  public String getUri() {
    return uri;
  }

  public String getUser() {
    return user;
  }

  public boolean getVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  /**
   * Overwrites each parsed field but leaves hint and visible untouched. For a missing key,
   * optString returns "" and optLong returns 0, whereas Gson leaves the string fields null. The
   * two ways of filling the object therefore differ for absent keys.
   */
  public void parseJson(JSONObject objDto) {
    this.text = objDto.optString("text");
    this.action = objDto.optString("action");
    this.btnText = objDto.optString("btn_text");
    this.uri = objDto.optString("uri");
    this.duration = objDto.optLong("duration");
    this.user = objDto.optString("user");
  }

  /**
   * toString returns the lowercase wire value, for example GUEST gives "guest", rather than the
   * constant name. Compare these with the user string through toString, not name().
   */
  public enum USER {
    ALL("all"),
    GUEST("guest"),
    LOGIN("login");

    private final String value;

    USER(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }
}
