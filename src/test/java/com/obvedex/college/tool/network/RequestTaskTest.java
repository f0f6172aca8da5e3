/*
 * Checks how RequestTask builds its GET address from the parameter map.
 */
package com.obvedex.college.tool.network;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;

public class RequestTaskTest {

  @Test
  public void fullUrlCarriesTheQueryWithoutLocalKeys() {
    HashMap<String, String> params = new HashMap<>();
    params.put("page", "2");
    // This key stays readable through getParam but is left out of the query string.
    params.put("pid_temp321654987", "7");
    RequestTask task = new RequestTask("http://h/course", params, 1, true, 0);

    assertEquals("http://h/course?page=2", task.getFullUrl());
    assertEquals("7", task.getParam("pid_temp321654987"));
    // No parameters means no question mark.
    assertEquals("http://h/course", new RequestTask("http://h/course", null, 1, true, 0).getFullUrl());
  }
}
