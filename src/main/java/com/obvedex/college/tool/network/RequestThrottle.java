package com.obvedex.college.tool.network;

import java.util.HashMap;

/**
 * 类似「防抖」功能的类
 */

public class RequestThrottle {
  /**
   * same request interval by millis
   */
  int intervalMillis = 1500;

  HashMap<String, Long> lastRequestTimes;

  /**
   * @param tag request tag
   * @return true if the tag was recorded less than intervalMillis ago,
   * otherwise false (the time is only updated for tags already recorded)
   */
  public boolean isThrottled(String tag) {
    if (lastRequestTimes != null && lastRequestTimes.containsKey(tag)) {
      long last = lastRequestTimes.get(tag);
      long now = System.currentTimeMillis();
      // The window runs from the last accepted call. If a tag was recorded at 0 ms, a call at 1000
      // is throttled and one at 1500 passes and restarts it.
      if (now - last < intervalMillis) {
        return true; // invalid interval
      } else {
        lastRequestTimes.put(tag, now);
        return false;
      }
    } else {
      return false;
    }
  }
}
