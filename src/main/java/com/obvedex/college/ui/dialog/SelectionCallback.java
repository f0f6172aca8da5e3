/*
 * Single-method callback that receives a DialogItem.
 */
package com.obvedex.college.ui.dialog;

public interface SelectionCallback {

    void onSelected(DialogItem item);
}
