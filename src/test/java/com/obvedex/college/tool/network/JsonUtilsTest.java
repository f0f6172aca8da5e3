/*
 * Covers reading the errcode/errmsg envelope and the data fields with JsonUtils.
 */
package com.obvedex.college.tool.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonUtilsTest {

  @Test
  public void envelopeFieldsAreReadFromTheOutermostBraces() {
    // The body is wrapped in a callback call, so the reader has to find the outer braces itself.
    String body = "cb({\"errcode\":40001,\"errmsg\":\"bad\",\"data\":{\"charge\":{\"id\":\"ch_1\"},\"url\":\"u\"}})";
    assertEquals(40001, JsonUtils.getErrorCode(body));
    assertEquals("bad", JsonUtils.getErrorMsg(body));
    assertEquals(401, JsonUtils.getErrorCode(JsonUtils.buildErrorJson(401, "")));
    // A body that is no JSON at all is a failure, not a success.
    assertEquals(-1, JsonUtils.getErrorCode("<html>502</html>"));

    // Cuts off the three-character prefix and the closing parenthesis, leaving bare JSON for the
    // data readers.
    String plain = body.substring(3, body.length() - 1);
    assertEquals("ch_1", JsonUtils.getDataObject(plain, "charge").optString("id"));
    assertEquals("u", JsonUtils.getDataString(plain, "url"));
  }
}
