/*
 * Switches a screen between three states, content, empty and network error, by setting view
 * visibility so that only the chosen kind is shown. The empty and error views are found by id
 * under the given view. Content is either a quick-content view found by id or the content views
 * passed in. Taps on the error screen's reload button and the empty screen's button are passed to
 * a RetryListener, which only the second constructor or setListener installs.
 */
package com.obvedex.college.ui.b;

import android.view.View;
import android.view.ViewGroup;

import com.obvedex.college.R;
import com.obvedex.college.tool.activity.EmptyViewHolder;

public class ViewStateManager implements View.OnClickListener {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_NET_ERROR = 2;

    View emptyView;
    View errorView;

    public EmptyViewHolder stateHelper;
    /**
     * Starts as content, so a first showContent() call changes no visibility.
     */
    int state = STATE_CONTENT;
    public boolean enabled=true;


    ViewGroup parentGroup;
    View[] contentViews;
    View quickContent;

    private RetryListener listener;

    /**
     * Finds a quick-content root but leaves contentViews null and installs no click handlers; the
     * buttons do nothing until setListener is called.
     */
    public ViewStateManager(ViewGroup parentGroup) {
        this.parentGroup=parentGroup;
        quickContent = parentGroup.findViewById(R.id.view_quick_content_root);
        emptyView = parentGroup.findViewById(R.id.view_empty_root);
        errorView = parentGroup.findViewById(R.id.view_net_error_root);
        stateHelper = new EmptyViewHolder(errorView, emptyView);
    }


    /**
     * Finds no quick-content view, so here the content state shows only the given views, and that
     * array may be empty.
     */
    public ViewStateManager(View containerView, RetryListener listener, View... contentViews) {
        emptyView=containerView.findViewById(R.id.view_empty_root);
        errorView =containerView.findViewById(R.id.view_net_error_root);
        this.contentViews = contentViews;
        setListener(listener);
        stateHelper = new EmptyViewHolder(errorView, emptyView);
    }


    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showError() {
        setState(STATE_NET_ERROR);
    }


    public void showContent() {
        setState(STATE_CONTENT);
    }


    private void setState(int state) {
        // Repeating the current state is skipped. Otherwise every view is first hidden with GONE
        // and then only the target is shown again.
        if (this.state != state) {
            this.state = state;

            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            if (quickContent!=null){
                quickContent.setVisibility(View.GONE);
            }

            if (contentViews != null) {
                for (int x = 0; x < contentViews.length; x++) {
                    contentViews[x].setVisibility(View.GONE);
                }
            }

            switch (state) {
                case STATE_CONTENT:
                    if (quickContent!=null){
                        quickContent.setVisibility(View.VISIBLE);
                    }
                    if (contentViews != null) {
                        for (int x = 0; x < contentViews.length; x++) {
                            contentViews[x].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case STATE_EMPTY:
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case STATE_NET_ERROR:
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    public void setListener(RetryListener listener) {
        this.listener = listener;
        errorView.findViewById(R.id.tv_reload).setOnClickListener(this);
        emptyView.findViewById(R.id.tv_empty_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onRetry(v);
    }

}
