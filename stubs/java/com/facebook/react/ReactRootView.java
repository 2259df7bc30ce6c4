// Stand-in for React Native's ReactRootView (com.facebook.react:react-android, not served here).
// It keeps the component name and props it was started with; nothing is rendered into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  public interface ReactRootViewEventListener {
    void onAttachedToReactInstance(ReactRootView rootView);
  }

  private ReactInstanceManager reactInstanceManager;
  private String jsModuleName;
  private Bundle appProperties;
  private ReactRootViewEventListener eventListener;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
    reactInstanceManager = manager;
    jsModuleName = moduleName;
    appProperties = initialProperties;
    manager.createReactContextInBackground();
    // The real view attaches once the context is up, after this call returns.
    post(() -> {
      if (eventListener != null && reactInstanceManager != null) eventListener.onAttachedToReactInstance(this);
    });
  }

  public void unmountReactApplication() {
    reactInstanceManager = null;
  }

  public void setAppProperties(Bundle appProperties) {
    this.appProperties = appProperties;
  }

  public Bundle getAppProperties() {
    return appProperties;
  }

  public String getJSModuleName() {
    return jsModuleName;
  }

  public void setEventListener(ReactRootViewEventListener eventListener) {
    this.eventListener = eventListener;
  }
}
