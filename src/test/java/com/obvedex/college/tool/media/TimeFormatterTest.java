/*
 * Pins TimeFormatter's mm:ss output for strings of seconds, with and without elapsed playback
 * time.
 */
package com.obvedex.college.tool.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

  @Test
  public void secondsBecomeMinutesAndSeconds() {
    assertEquals("01:15", TimeFormatter.format("75"));
    // Fractions are dropped, not rounded: 3.6 gives 3.
    assertEquals("00:03", TimeFormatter.format("3.6"));
    assertEquals("00:00", TimeFormatter.format(null));
  }

  @Test
  public void duringPlaybackTheRemainingTimeIsShown() {
    assertEquals("00:10", TimeFormatter.format("15", 5));
    // Elapsed time beyond the length shows zero rather than a negative time.
    assertEquals("00:00", TimeFormatter.format("3", 5));
  }
}
