/*
 * Checks two ActivityUtil helpers under Robolectric, which supplies android.util.Base64: reading
 * one claim from a JWT's base64url payload, and generating upload names that stay distinct over
 * many calls.
 */
package com.obvedex.college.tool.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityUtilTest {

  @Test
  public void jwtClaimIsReadFromTheBase64UrlPayload() {
    // The "~" characters put a "-" into the unpadded base64url payload, which plain base64 rejects.
    String payload = Base64.encodeToString("{\"id\":42,\"n\":\"~~~\"}".getBytes(),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    String jwt = "eyJhbGciOiJIUzI1NiJ9." + payload + ".c2ln";

    assertEquals("42", ActivityUtil.getJwtClaim(jwt, "id"));
    // A claim the payload lacks gives an empty string, not null.
    assertEquals("", ActivityUtil.getJwtClaim(jwt, "openid"));
    // A string with no dot-separated payload also gives an empty string instead of throwing.
    assertEquals("", ActivityUtil.getJwtClaim("not-a-token", "id"));
  }

  @Test
  public void uploadNamesDoNotRepeat() {
    Set<String> names = new HashSet<>();
    for (int i = 0; i < 1000; i++) {
      names.add(ActivityUtil.generateUniqueName());
    }
    // The set drops duplicates, so a size below 1000 means two of the generated names collided.
    assertEquals(1000, names.size());
  }
}
