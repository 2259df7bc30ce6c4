// Stand-in for React Native's WritableNativeArray (com.facebook.react:react-android, not served
// here): a plain list instead of a native one.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<String> values = new ArrayList<>();

  @Override
  public void pushString(String value) {
    values.add(value);
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public String getString(int index) {
    return values.get(index);
  }
}
