// Stand-in for React Native's ReactFragment (com.facebook.react:react-android, not served here).
package com.facebook.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

/**
 * Unlike React Native's, this fragment passes no resume or pause to the instance manager, so no
 * activity is reported.
 */
public class ReactFragment extends Fragment {
  private String componentName;
  private Bundle launchOptions;
  private ReactRootView reactRootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      componentName = getArguments().getString("arg_component_name");
      launchOptions = getArguments().getBundle("arg_launch_options");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ReactNativeHost host = ((ReactApplication) requireActivity().getApplication()).getReactNativeHost();
    reactRootView = new ReactRootView(requireContext());
    reactRootView.startReactApplication(host.getReactInstanceManager(), componentName, launchOptions);
    return reactRootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (reactRootView != null) reactRootView.unmountReactApplication();
  }
}
