/*
 * Base for fragments that mirrors the activity base: a fragment that sets layoutResId gets its
 * layout placed inside a shared root with load-state views, and its requests and response errors
 * handled in one place. onCreateView inflates the root, then onActivityCreated inflates the
 * subclass layout into it and builds stateLayout, so both steps depend on layoutResId staying the
 * same in between. onRetry routes the reload and empty buttons to hooks that subclasses override.
 */
package com.obvedex.college.core.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvedex.college.R;
import com.obvedex.college.tool.network.RequestExecutor;
import com.obvedex.college.tool.network.RequestTask;
import com.obvedex.college.tool.network.RequestThrottle;
import com.obvedex.college.tool.network.ResponseListener;
import com.obvedex.college.tool.util.StringUtil;
import com.obvedex.college.tool.util.ToastUtil;
import com.obvedex.college.tool.util.ViewSizeUtils;
import com.obvedex.college.tool.network.JsonUtils;
import com.obvedex.college.ui.b.RetryListener;
import com.obvedex.college.ui.b.ViewStateManager;
import com.obvedex.college.ui.dialog.SystemErrorDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;

// App 内 Fragment 的基类
public class BaseFragment extends Fragment implements ResponseListener, RetryListener {

    protected View rootView;

    /**
     * -1 means no shared root: onCreateView falls back to the superclass and stateLayout stays
     * null, so onResponse never changes the view.
     */
    public int layoutResId = -1;

    public ViewStateManager stateLayout; //加载时的状态

    //屏幕宽度
    protected int screenWidth = 750;

    //封装请求包及其参数
    protected RequestExecutor requestExecutor;
    RequestTask request;
    private RequestThrottle requestThrottle;

    //请求结束错误时的dialog
    SystemErrorDialog errorDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //使用 loadingLayout
        if (layoutResId != -1) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_quick_root, container, false);
            return rootView;
        }

        //使用 自定义布局
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenWidth = ViewSizeUtils.getScreenWidth(getActivity());
        // Until this runs requestThrottle is null, and sendRequest then skips the throttle check.
        requestThrottle = new RequestThrottle();

        //集成loadingLayout
        if (layoutResId != -1) {
            FrameLayout contentRootView = (FrameLayout) rootView.findViewById(R.id.view_quick_content_root);
            LayoutInflater.from(getActivity()).inflate(layoutResId, contentRootView, true);

            stateLayout = new ViewStateManager((ViewGroup) rootView);
        }
    }

    //封装请求方法
    protected void sendRequest(String url, HashMap<String, String> paramsMap, String json, int requestId, boolean needLogin, int mode, Object listener) {
        if (requestThrottle != null && requestThrottle.isThrottled(url))
            return;

        if (!StringUtil.isEmpty(json)) {
            // A non-empty json becomes the body, else paramsMap is sent; the request field holds
            // only the latest task.
            request = new RequestTask(url, requestId, needLogin, json, mode);
        } else {
            request = new RequestTask(url, paramsMap, requestId, needLogin, mode);
        }

        //确定请求方法
        requestExecutor = new RequestExecutor();
        requestExecutor.send(request, listener);
    }

    //这个回调只负责判断错误，是否要显示加载态
    @Override
    public void onResponse(String json, RequestTask request) {
        // A response that arrives after the fragment has left its activity shows nothing: there is
        // no window for the error dialog.
        if (stateLayout == null || !stateLayout.enabled || getActivity() == null)
            return;

        // Read only after the guards; e.g. 408 gives error state and toast, 500 the dialog.
        int errorCode = JsonUtils.getErrorCode(json);
        if (errorCode == 0) {
            stateLayout.showContent();
        } else {
            if (errorCode == -1 || errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                //网络失败或超时
                stateLayout.showError();

                showToast("网络不给力...");
            } else {
                //服务器错误

                if (errorDialog == null) {
                    // Built with the host activity, checked non-null above, and reused for later
                    // server errors.
                    errorDialog = new SystemErrorDialog(getActivity());
                }
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            }
        }
    }

    public void showToast(String text) {
        ToastUtil.getInstance().showSimpleToast(text);
    }

    //显示错误页的响应
    @Override
    public void onRetry(View view) {
        // Only the reload and empty-button ids act; a click on any other view is ignored.
        switch (view.getId()) {
            case R.id.tv_reload:
                this.onReLoadListener(view);
                break;

            case R.id.tv_empty_btn:
                this.onEmptyListener(view);
                break;
        }
    }

    //子类需要在此方法中，增加具体的重新请求逻辑
    public void onReLoadListener(View view) {
    }

    public void onEmptyListener(View view) {

    }
}
