/*
 * Receives the tapped button when a retry or empty-state button is pressed.
 */
package com.obvedex.college.ui.b;

import android.view.View;

public interface RetryListener{
    void onRetry(View button);
}
