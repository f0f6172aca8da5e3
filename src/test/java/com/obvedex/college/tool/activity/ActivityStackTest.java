/*
 * Exercises the shared ActivityStack singleton. The top lookup ignores finishing activities, and
 * finishAllExcept finishes and drops every entry except those of one class.
 */
package com.obvedex.college.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStackTest {

  /**
   * A distinct subclass, so one entry differs by class from the plain activities.
   */
  public static class Kept extends Activity {
  }

  @Test
  public void topSkipsFinishingPagesAndFinishAllExceptLeavesOneClass() {
    ActivityStack stack = ActivityStack.getInstance();
    stack.finishAllExcept(Kept.class); // pages earlier tests left in the shared stack
    Activity first = Robolectric.buildActivity(Activity.class).create().get();
    Activity kept = Robolectric.buildActivity(Kept.class).create().get();
    Activity last = Robolectric.buildActivity(Activity.class).create().get();
    stack.push(first);
    stack.push(kept);
    stack.push(last);
    assertSame(last, stack.getTopActivity());
    assertEquals(3, stack.size());

    last.finish();
    // last is still in the stack but finishing, so the top lookup passes over it.
    assertSame(kept, stack.getTopActivity());

    stack.finishAllExcept(Kept.class);
    assertTrue(first.isFinishing());
    assertFalse(kept.isFinishing());
    assertSame(kept, stack.getTopActivity());
    // Only kept remains, so finished entries are removed, not just marked.
    assertEquals(1, stack.size());

    stack.finishActivity(kept);
    // last was already dropped; finishing it again still leaves the stack empty.
    stack.finishActivity(last);
    assertNull(stack.getTopActivity());
  }
}
