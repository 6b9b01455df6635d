/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only strings and maps here; React Native's JavaOnlyArray also takes numbers, booleans,
 * nulls and arrays.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBackingList.add(value);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
